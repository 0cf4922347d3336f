/*
 * Operation that archives a folio. It resets the folio under the operation's key and starts an
 * asynchronous cache purge for it. When the content-viewer setting is on and no user is
 * authenticated, it also removes the folio from the library. The generated members injector must
 * fill the injected fields before doWork runs, and postConstruct records the folio as the
 * operation's owner.
 */
package com.belleno.emea.and.library.operation;

import com.google.common.util.concurrent.FutureCallback;
import com.belleno.emea.and.auth.AuthenticationProvider;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.persistentcache.PersistentCacheManager;
import com.belleno.emea.and.persistentcache.PersistentCachePurgeTask;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.operation.Operation;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FolioArchive extends Operation< Void >
{
	@Inject
	AuthenticationProvider	_authenticationProvider;

	@Inject
	FileUtils				_fileUtils;

	@Inject
	LibraryModel			_libraryModel;

	@Inject
	PersistenceManager		_persistenceManager;

	@Inject
	PersistentCacheManager	_persistentCacheManager;

	@Inject
	SettingsService			_settingsService;

	private Folio			_folio;

	public FolioArchive( final Folio folio )
	{
		super( true );

		_folio = folio;
	}

	@Override
	public void postConstruct()
	{
		super.postConstruct();

		setOwner( _folio );
	}

	@Override
	protected void doWork() throws Throwable
	{
		_folio.reset( _key ); // _key is from super Operation class

		final PersistentCachePurgeTask purgeTask = _persistentCacheManager.createPurgeFolioTask( _folio );

		// The cache manager may return no task, and then nothing is purged.
		if( purgeTask != null )
		{
			// Both callbacks are empty, so doWork does not wait for the purge and ignores its
			// result or failure.
			purgeTask.purgeAsync( new FutureCallback< Long >()
			{
				@Override
				public void onSuccess( final Long result )
				{}

				@Override
				public void onFailure( final Throwable t )
				{}
			} );
		}

		if( _settingsService.isAdobeContentViewer() )
		{
			if( !_authenticationProvider.isAuthenticated() )
			{
				// Unauthenticated viewers drop the archived folio from the library entirely
				final List< Folio > folios = new ArrayList< Folio >();
				folios.add( _folio );
				_libraryModel.removeFolios( _key, folios ); // _key is from super Operation class

				// The folio's own stored record is removed first, and then the library model is
				// saved after its folio list has changed.
				_folio.unpersist();
				_libraryModel.persist();
			}
		}
	}
}
