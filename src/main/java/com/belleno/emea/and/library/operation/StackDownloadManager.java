/*
 * Tracks running folio downloads in a stack. monitor pushes the operation and registers a one-shot
 * work-done handler that removes it and logs its id and final state. Both the push and the removal
 * lock the deque, because the handler is called by the operation's signal rather than by monitor.
 */
package com.belleno.emea.and.library.operation;

import android.content.Context;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.operation.Operation;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the running folio downloads, the latest on top, until each one ends, and logs how each ended.
 */
public class StackDownloadManager implements DownloadManager
{
	private final Deque< BaseFolioDownload< ? > >	_downloads	= new ArrayDeque< BaseFolioDownload< ? > >();

	public StackDownloadManager( final Context context )
	{}

	@Override
	public void monitor( final BaseFolioDownload< ? > op )
	{
		synchronized( _downloads )
		{
			_downloads.push( op );
		}
		// addOnce detaches the handler after its first dispatch, so each monitored download is
		// removed and logged a single time.
		op.getWorkDoneSignal().addOnce( new Signal.Handler< Operation< FolioDownloadProgress > >()
		{
			@Override
			public void onDispatch( final Operation< FolioDownloadProgress > done )
			{
				synchronized( _downloads )
				{
					_downloads.remove( done );
				}
				DpsLog.d( DpsLogCategory.DISTRIBUTION, "Download of folio %s ended in %s", op.getId(), done.getState() );
			}
		} );
	}

}
