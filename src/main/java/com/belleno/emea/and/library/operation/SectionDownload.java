/*
 * Orders a section's work through a queue of the articles not installed when the download was
 * built, in the section's article order. downloadArticles polls the queue until it is empty and
 * fetches each article through downloadArticle. reprioritizeArticle, which may be called from
 * other threads, moves a waiting article to the head; both sides lock the queue. Progress adds
 * each article's expected size against the queue's total at start.
 */
package com.belleno.emea.and.library.operation;

import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Section;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;

import java.util.LinkedList;

/**
 * Downloads a section's articles in folio order, except that a reprioritized article goes next. The first article
 * fetched is the priority one: once it is in, the priority-download-done signal fires (once).
 */
public class SectionDownload extends BaseSectionDownload
{
	/**
	 * Guarded by its own monitor, since reprioritizeArticle and the download loop touch it from
	 * different threads.
	 */
	private final LinkedList< Article >					_queue						= new LinkedList< Article >();

	private final SignalFactory.SignalImpl< Void >		_priorityDownloadDoneSignal	= new SignalFactory.SignalImpl< Void >();

	/**
	 * Read and written only from downloadArticles, so the signal fires at most once per download.
	 */
	private boolean										_priorityDownloadDone		= false;

	public SectionDownload( final Section section )
	{
		super( section );
		for( final Article article : section.getArticles() )
		{
			if( !article.isInstalled() )
			{
				_queue.add( article );
			}
		}
	}

	/**
	 * Makes the article the next one fetched, if it is still waiting.
	 */
	public void reprioritizeArticle( final Article article )
	{
		synchronized( _queue )
		{
			// remove returns false for an article already taken or never queued, so such an
			// article is not added back.
			if( _queue.remove( article ) )
			{
				_queue.addFirst( article );
			}
		}
	}

	public Signal< Void > getPriorityDownloadDoneSignal()
	{
		return _priorityDownloadDoneSignal;
	}

	@Override
	protected void downloadArticles() throws Throwable
	{
		long downloaded = 0;
		// Summed once before the loop; a reprioritized article only moves within the queue, so the
		// total still holds.
		final long total = totalBytes();
		while( true )
		{
			// Checked before each article, so a stop takes effect between parts rather than inside
			// one.
			checkForInterruption( true );
			final Article article;
			synchronized( _queue )
			{
				article = _queue.poll();
			}
			if( article == null )
			{
				break;
			}
			downloadArticle( article );
			// Adds the expected size, not the bytes read: articles of 100, unknown and 300 report
			// 100, 100 and then 400 of 400.
			downloaded += article.getDownloadSize() != null ? article.getDownloadSize() : 0;
			updateProgress( new Progress( total, downloaded ) );
			dispatchPriorityDownloadDone();
		}
		// Also when nothing was left to fetch.
		dispatchPriorityDownloadDone();
	}

	private void dispatchPriorityDownloadDone()
	{
		if( !_priorityDownloadDone )
		{
			_priorityDownloadDone = true;
			_priorityDownloadDoneSignal.dispatch( null );
		}
	}

	private long totalBytes()
	{
		long total = 0;
		synchronized( _queue )
		{
			for( final Article article : _queue )
			{
				total += article.getDownloadSize() != null ? article.getDownloadSize() : 0;
			}
		}
		return total;
	}
}
