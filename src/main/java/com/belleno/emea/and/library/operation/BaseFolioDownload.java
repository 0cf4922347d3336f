/*
 * Downloads a folio in persisted stages. It sums the bytes of uninstalled articles, checks free
 * space, checks entitlement for folios that are not free, records the totals, then starts each
 * chosen section through the subclass and blocks until all have finished. Section downloads end on
 * other threads: watchOperation's handler removes each section from _activeSections and wakes
 * doWork, and the first section failure is rethrown once all are done. setFolio must run before
 * postConstruct, which attaches this download to the folio and the DownloadManager; doWork
 * detaches it and saves the folio however it ends.
 */
package com.belleno.emea.and.library.operation;

import android.content.Context;

import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.Section;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.factories.OperationFactory;
import com.belleno.emea.and.utils.operation.Operation;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * The folio download engine: QUOTA (room for the articles not installed), ENTITLEMENT (a folio that is not free
 * must be granted by the entitlement service), METADATA (the byte totals), then DOWNLOADING its sections through the
 * subclass's hooks, and COMPLETED once every section is in. It holds the folio from its creation to its end and is
 * persisted (its id is the folio's) at each state.
 */
public abstract class BaseFolioDownload< T extends BaseFolioDownload< T > > extends Operation< FolioDownloadProgress >
{
	@Inject
	static PersistenceManager				_persistenceManager;

	@Inject
	BackgroundExecutor						_executor;

	@Inject
	OperationFactory						_operationFactory;

	@Inject
	SettingsService							_settingsService;

	@Inject
	HttpUrlConnectionFactory				_connectionFactory;

	@Inject
	Context									_context;

	@Inject
	DownloadManager							_downloadManager;

	/**
	 * The folio's id, which is also the row key, so each folio has at most one stored download.
	 */
	@DatabaseField( id = true )
	String									_id;

	/**
	 * The last stage reached, stored with the row so that a stored download shows where it
	 * stopped.
	 */
	@DatabaseField
	FolioDownloadProgress.State				_state;

	/**
	 * Set once the sections are started and queued priority requests were handed over.
	 */
	protected volatile boolean				_preDownloadComplete	= false;

	private Folio							_folio;

	private final Set< Section >			_activeSections			= new LinkedHashSet< Section >();

	private volatile Throwable				_sectionThrowable;

	protected BaseFolioDownload()
	{
		super( false );
		updateProgress( new FolioDownloadProgress( 0 ) );
	}

	/**
	 * Names the folio to download; call it before injection and postConstruct.
	 */
	public void setFolio( final Folio folio )
	{
		_folio = folio;
		// postConstruct calls into _folio, so it needs setFolio to have run first.
		_id = folio.getId();
		setOwner( folio );
	}

	public String getId()
	{
		return _id;
	}

	/**
	 * Holds the folio from now on, so it names this download as soon as the download exists, and hands the
	 * download to the DownloadManager.
	 */
	@Override
	public void postConstruct()
	{
		super.postConstruct();
		// Marks this download as the folio's state-changing operation under the operation's key.
		_folio.setCurrentStateChangingOperation( _key, this );
		_downloadManager.monitor( this );
	}

	public abstract Dao< T, String > getInternalDao() throws SQLException;

	/**
	 * Runs once the sections to download are started.
	 */
	protected abstract void preDownloadExtra();

	protected abstract boolean shouldDownloadSection( Section section );

	/**
	 * Creates and starts the section's download; it must be the section's current operation by the time
	 * watchOperation runs.
	 */
	protected abstract void downloadSection( Section section );

	protected abstract void onSectionDownloadDone( Operation< BaseSectionDownload.Progress > operation );

	protected Folio _getFolio()
	{
		return _folio;
	}

	protected Collection< Section > _getActiveSections()
	{
		synchronized( _activeSections )
		{
			// Returns a copy, so callers can iterate while section handlers keep removing entries.
			return new LinkedHashSet< Section >( _activeSections );
		}
	}

	/**
	 * Hears the end of the section's current download and lets the section go from the active ones.
	 */
	@SuppressWarnings( "unchecked" )
	protected void watchOperation( final Section section )
	{
		final Operation< BaseSectionDownload.Progress > operation = (Operation< BaseSectionDownload.Progress >) section.getCurrentStateChangingOperation();
		if( operation == null )
		{
			// A section with no operation counts as done at once, so doWork does not wait for it.
			sectionDone( section );
			return;
		}
		operation.getWorkDoneSignal().addOnce( new Signal.Handler< Operation< BaseSectionDownload.Progress > >()
		{
			@Override
			public void onDispatch( final Operation< BaseSectionDownload.Progress > op )
			{
				// Only the first failure is kept; later failures are dropped.
				if( op.getThrowable() != null && _sectionThrowable == null )
				{
					_sectionThrowable = op.getThrowable();
				}
				onSectionDownloadDone( op );
				sectionDone( section );
			}
		} );
	}

	private void sectionDone( final Section section )
	{
		synchronized( _activeSections )
		{
			_activeSections.remove( section );
			// Wakes the wait in doWork, which then checks again whether any section remains.
			_activeSections.notifyAll();
		}
	}

	protected void updateProgressState( final FolioDownloadProgress.State state )
	{
		updateProgress( getProgress().cloneForUpdate( null, null, null, null, null, state ) );
		_state = state;
		// Persisting at every stage saves the state reached; a failing save is only logged.
		persistDownload();
	}

	@Override
	protected void doWork() throws Throwable
	{
		final Folio folio = _getFolio();
		try
		{
			long totalBytes = 0;
			for( final Article article : folio.getArticles() )
			{
				// Example: uninstalled articles of 40 MB and 10 MB, an installed 30 MB one and an
				// uninstalled one with no size give 50 MB.
				if( !article.isInstalled() && article.getDownloadSize() != null )
				{
					totalBytes += article.getDownloadSize();
				}
			}

			updateProgressState( FolioDownloadProgress.State.QUOTA );
			// Space is checked in the app's files directory against the full total.
			if( _context.getFilesDir().getUsableSpace() < totalBytes )
			{
				throw new IOException( "Not enough room to download folio " + _id );
			}

			updateProgressState( FolioDownloadProgress.State.ENTITLEMENT );
			if( !folio.isFree() && !isEntitled() )
			{
				throw new SecurityException( "No entitlement for folio " + _id );
			}

			updateProgressState( FolioDownloadProgress.State.METADATA );
			updateProgress( getProgress().cloneForUpdate( totalBytes, totalBytes, null, null, null, null ) );

			for( final Section section : folio.getSections() )
			{
				if( shouldDownloadSection( section ) )
				{
					// The section joins the set before its download starts, so a download that
					// ends at once is removed only after it was added, and the wait below can end.
					synchronized( _activeSections )
					{
						_activeSections.add( section );
					}
					downloadSection( section );
				}
			}
			preDownloadExtra();

			synchronized( _activeSections )
			{
				while( !_activeSections.isEmpty() )
				{
					// Looping guards against waking while sections remain, since notifyAll fires
					// once for each finished section.
					_activeSections.wait();
				}
			}
			if( _sectionThrowable != null )
			{
				// Rethrown only after every section has ended, so no section is left running.
				throw _sectionThrowable;
			}
			// Reached only when all sections succeeded; the last progress update fills the other
			// byte fields with totalBytes.
			folio.setInstalled( _key, true );
			updateProgress( getProgress().cloneForUpdate( null, null, totalBytes, totalBytes, totalBytes, null ) );
			updateProgressState( FolioDownloadProgress.State.COMPLETED );
		}
		finally
		{
			// Runs on success and on failure alike, so the folio does not keep this download as
			// its operation once doWork ends.
			folio.setCurrentStateChangingOperation( _key, null );
			folio.persist();
		}
	}

	/**
	 * Asks the entitlement service; only HTTP 200 grants the folio.
	 */
	private boolean isEntitled() throws IOException
	{
		final String origin = _settingsService.getString( SettingsService.ENTITLEMENT_ORIGIN );
		// No configured origin, or no connection from the factory, counts as not entitled.
		final HttpURLConnection connection = origin == null ? null : _connectionFactory.createConnection( origin + "entitlement?folioId=" + _id );
		if( connection == null )
		{
			return false;
		}
		try
		{
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		}
		finally
		{
			// Disconnects even when reading the response code throws; that IOException then leaves
			// doWork.
			connection.disconnect();
		}
	}

	@SuppressWarnings( "unchecked" )
	private void persistDownload()
	{
		try
		{
			// The cast relies on subclasses passing themselves as T.
			getInternalDao().createOrUpdate( (T) this );
		}
		catch( final SQLException e )
		{
			DpsLog.e( DpsLogCategory.DATABASE, e, "Could not persist the download of folio %s", _id );
		}
	}
}
