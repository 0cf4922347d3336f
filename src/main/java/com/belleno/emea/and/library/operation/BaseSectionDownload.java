/*
 * Runs a section's download as an operation that holds the section for its whole run.
 * postConstruct claims the section with this operation's key. doWork then calls the subclass's
 * downloadArticles, marks the section installed only if that returns normally, and releases the
 * section whatever happens. Each article goes through downloadArticle, which builds a
 * PartDownload, injects it from the shared application graph, runs it on the calling thread and
 * rethrows its failure, so one failed part ends the whole section.
 */
package com.belleno.emea.and.library.operation;

import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Section;
import com.belleno.emea.and.utils.operation.Operation;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * Downloads the articles of one section, one PartDownload at a time, holding the section while it runs. The
 * section is installed once its articles are.
 */
public abstract class BaseSectionDownload extends Operation< BaseSectionDownload.Progress >
{
	/**
	 * Byte counts over the section's articles fetched so far.
	 */
	public static class Progress extends DownloadProgress
	{
		Progress( final long total, final long downloaded )
		{
			super( total );
			setBytesDownloaded( downloaded );
		}
	}

	/**
	 * Filled by static injection; downloadArticle uses it, so it must be set before the first
	 * article is fetched.
	 */
	@Inject
	static ObjectGraph		_applicationGraph;

	protected final Section	_section;

	protected BaseSectionDownload( final Section section )
	{
		super( false );
		_section = section;
		setOwner( section );
	}

	/**
	 * Holds the section, so it names this download as soon as the download exists.
	 */
	@Override
	public void postConstruct()
	{
		super.postConstruct();
		_section.setCurrentStateChangingOperation( _key, this );
	}

	@Override
	protected void doWork() throws Throwable
	{
		try
		{
			downloadArticles();
			// Reached only when downloadArticles returned without throwing, so a section with any
			// failed article stays not installed.
			_section.setInstalled( _key, true );
		}
		finally
		{
			// In finally so a failure or interruption still frees the section; _key is accepted
			// here because it is the holder's key.
			_section.setCurrentStateChangingOperation( _key, null );
		}
	}

	/**
	 * Downloads every article of the section that is not installed; throws the first part failure.
	 */
	protected abstract void downloadArticles() throws Throwable;

	/**
	 * Runs one article's download on this thread.
	 */
	protected void downloadArticle( final Article article ) throws Throwable
	{
		final PartDownload partDownload = new PartDownload( article );
		// Injection and then postConstruct must come before run, because the part needs its
		// connection, settings and stream factories in doWork.
		_applicationGraph.inject( partDownload );
		partDownload.postConstruct();
		partDownload.run();
		// The part's failure is read back from the part and rethrown, so the subclass loop stops
		// at the first failed article.
		if( partDownload.getThrowable() != null )
		{
			throw partDownload.getThrowable();
		}
	}
}
