/*
 * Whole-folio download that supplies the hooks through which the base download starts a
 * SectionDownload for each uninstalled section and watches it. Requests to prioritise an article
 * are routed straight to the running SectionDownload of that article's section when one exists.
 * Otherwise they wait in a queue, which preDownloadExtra hands to the first active section's
 * download. When a watched section signals that its priority articles are done, the folio is
 * marked viewable and persisted on the executor. One DAO is shared by all instances, and each
 * instance with an id is put into that DAO's object cache during postConstruct.
 */
package com.belleno.emea.and.library.operation;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.Section;
import com.belleno.emea.and.persistence.ModelObjectCache;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.operation.Operation;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayDeque;

@DatabaseTable
public class FolioDownload extends BaseFolioDownload< FolioDownload >
{
	/**
	 * Created on the first getDao call and then reused by every instance.
	 */
	private static Dao< FolioDownload, String >	_dao							= null;

	/**
	 * Articles waiting to be prioritised, in request order; access is guarded by synchronizing on
	 * the deque itself.
	 */
	private ArrayDeque< Article >				_pendingPrioritizedArticleQueue	= new ArrayDeque< Article >();

	private Signal.Handler< Void >				_priorityDownloadDoneSignalHandler;

	{
		_priorityDownloadDoneSignalHandler = new Signal.Handler< Void >()
		{
			@Override
			public void onDispatch( final Void data )
			{
				// Only the first dispatch sets the folio to viewable; later dispatches find it
				// viewable and do nothing.
				if( !_getFolio().isViewable() )
				{
					_getFolio().setViewable( _key, true );

					final Folio folioToPersist = _getFolio();
					final Runnable persistFolio = new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								folioToPersist.persist();
							}
							catch( final SQLException e )
							{
								DpsLog.e( DpsLogCategory.DATABASE, e, "Error when trying to persist folio [%s] to database", folioToPersist );
							}
						}
					};

					// The database write runs on the operation's executor, not on the thread that
					// dispatched the signal; a SQLException is logged, not rethrown.
					_executor.execute( persistFolio );
				}
			}
		};
	}

	public static Dao< FolioDownload, String > getDao() throws SQLException
	{
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( FolioDownload.class );
		}

		return _dao;
	}

	@Override
	public void postConstruct()
	{
		// The cache entry is keyed by id, so a download without one is not registered.
		if( getId() != null )
		{
			try
			{
				final ModelObjectCache objectCache = (ModelObjectCache) getDao().getObjectCache();

				objectCache.silentPut( FolioDownload.class, getId(), this );
			}
			catch( final SQLException e )
			{
				DpsLog.e( DpsLogCategory.DATABASE, "The was a problem adding a FolioDownload to the database cache", e );
			}
		}

		// The base postConstruct runs only after the cache registration.
		super.postConstruct();
	}

	public boolean prioritizeArticle( final Article article )
	{
		boolean articlePrioritizeSuccess = true;

		// A request on a folio that is not yet viewable is refused and not queued.
		if( !_getFolio().isViewable() )
		{
			articlePrioritizeSuccess = false;
		}
		else
		{
			// After pre-download, an article whose section is active and driven by a running
			// SectionDownload is reprioritised directly and true is returned; every other case
			// falls through to the queue.
			if( _preDownloadComplete )
			{
				final Section articleSection = article.getSection();

				if( _getActiveSections().contains( articleSection ) )
				{
					final Operation sectionOperation = articleSection.getCurrentStateChangingOperation();

					if( sectionOperation instanceof SectionDownload && sectionOperation.isActive() )
					{
						final SectionDownload sectionDownload = ( (SectionDownload) sectionOperation );

						sectionDownload.reprioritizeArticle( article );

						return true;
					}
				}
			}

			synchronized( _pendingPrioritizedArticleQueue )
			{
				// Removing before adding moves a repeated article to the tail, so each article
				// appears once, at the position of its latest request.
				_pendingPrioritizedArticleQueue.remove( article );
				_pendingPrioritizedArticleQueue.add( article );
			}
		}

		// True whenever the folio is viewable, even when the article was only queued.
		return articlePrioritizeSuccess;
	}

	@Override
	public Dao< FolioDownload, String > getInternalDao() throws SQLException
	{
		return getDao();
	}

	@Override
	protected void preDownloadExtra()
	{
		updateProgressState( FolioDownloadProgress.State.DOWNLOADING );
		_preDownloadComplete = true;

		if( _getActiveSections().size() > 0 )
		{
			// Only the first active section in the collection's iteration order receives the
			// queued articles.
			final Section activeSection = (Section) _getActiveSections().toArray()[ 0 ];
			final SectionDownload sectionDownload = (SectionDownload) activeSection.getCurrentStateChangingOperation();

			prioritizePendingArticles( sectionDownload );
		}
	}

	@Override
	protected boolean shouldDownloadSection( final Section section )
	{
		// Installed sections are skipped, so only missing sections are fetched.
		return !section.isInstalled();
	}

	@Override
	protected void downloadSection( final Section section )
	{
		final Operation sectionDownload = _operationFactory.createSectionDownload( section );

		// The watch is set up before start, so the priority-done handler is attached before the
		// new download can run.
		watchOperation( section );

		try
		{
			sectionDownload.start( _executor );
		}
		catch( final Operation.DoubleStartException e )
		{
			DpsLog.e( DpsLogCategory.DISTRIBUTION, e );
		}
	}

	@Override
	protected void watchOperation( final Section section )
	{
		super.watchOperation( section );

		final Operation operation = section.getCurrentStateChangingOperation();
		if( operation instanceof SectionDownload )
		{
			( (SectionDownload) operation ).getPriorityDownloadDoneSignal().addOnce( _priorityDownloadDoneSignalHandler );
		}
	}

	@Override
	protected void onSectionDownloadDone( final Operation< BaseSectionDownload.Progress > operation )
	{}

	private void prioritizePendingArticles( final SectionDownload sectionDownload )
	{
		synchronized( _pendingPrioritizedArticleQueue )
		{
			// With a null section download the queued articles are not prioritised, but the clear
			// below still drops them.
			if( !_pendingPrioritizedArticleQueue.isEmpty() && sectionDownload != null )
			{
				for( final Article articleToPrioritize : _pendingPrioritizedArticleQueue )
				{
					sectionDownload.reprioritizeArticle( articleToPrioritize );
				}
			}

			_pendingPrioritizedArticleQueue.clear();
		}
	}
}
