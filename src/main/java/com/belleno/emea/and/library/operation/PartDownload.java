/*
 * Installs one article. doWork holds the article, downloads its zip beside the article folder
 * while hashing it, compares the MD5, unpacks the zip into the folder and marks the article
 * installed. Progress is reported at each stage against the article's expected download size,
 * through download, validation and extraction counts. Whatever the outcome, the zip is deleted,
 * the article released and the removed signal dispatched, so a failed part leaves no archive and
 * no holder behind. Failures leave doWork as exceptions, which BaseSectionDownload reads back
 * through getThrowable.
 */
package com.belleno.emea.and.library.operation;

import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;
import com.belleno.emea.and.utils.factories.StreamFactory;
import com.belleno.emea.and.utils.operation.Operation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

/**
 * Downloads one article's archive from the fulfillment service
 * (&lt;FulfillmentOrigin&gt;folios/&lt;folio folder&gt;/&lt;article folder&gt;.zip), checks its MD5 against the article's, extracts
 * it into the article folder and marks the article installed. The article is held while this runs; the removed signal
 * fires when it lets go.
 */
public class PartDownload extends Operation< PartDownload.Progress >
{
	/**
	 * Byte counts of one part download.
	 */
	public static class Progress extends DownloadProgress
	{
		Progress( final long total, final long downloaded, final long validated, final long extracted )
		{
			super( total );
			setBytesDownloaded( downloaded );
			setBytesValidated( validated );
			setBytesExtracted( extracted );
		}
	}

	/**
	 * Shared by the download and extraction loops; the download checks for interruption once per
	 * buffer of this size.
	 */
	private static final int	BUFFER_SIZE	= 8192;

	@Inject
	HttpUrlConnectionFactory	_connectionFactory;

	@Inject
	SettingsService				_settingsService;

	@Inject
	StreamFactory				_streamFactory;

	private final Article		_article;

	PartDownload( final Article article )
	{
		super( false );
		_article = article;
		setOwner( article );
	}

	@Override
	protected void doWork() throws Throwable
	{
		// Held for the whole run, so keyed changes carrying another operation's key are refused
		// until the finally block releases it.
		_article.setCurrentStateChangingOperation( _key, this );
		final File root = _article.getRoot();
		// The zip sits next to the article folder, not inside it: a root of folios/f1/a1 gives
		// folios/f1/a1.zip, so extraction never writes into the archive's own folder.
		final File archive = new File( root.getParentFile(), root.getName() + ".zip" );
		try
		{
			// An article with no known size reports a total of 0.
			final long total = _article.getDownloadSize() != null ? _article.getDownloadSize() : 0;
			final String md5 = download( archive, total );
			// Reported once more with the file's length, which counts every byte written.
			updateProgress( new Progress( total, archive.length(), 0, 0 ) );
			// equalsIgnoreCase lets an upper-case expected MD5 match the lower-case hex from
			// download; a null expected MD5 becomes the text "null", which no 32-digit hex string
			// equals.
			if( !md5.equalsIgnoreCase( String.valueOf( _article.getMd5() ) ) )
			{
				throw new IOException( "MD5 mismatch for article " + _article.getId() );
			}
			// The whole archive counts as validated at once, because the hash was built while
			// downloading.
			updateProgress( new Progress( total, archive.length(), archive.length(), 0 ) );
			extract( archive, root, total );
			// Reached only after a full extraction; any exception above leaves the article not
			// installed.
			_article.setInstalled( _key, true );
		}
		finally
		{
			// Deleted on success too, since its content is already in the article folder.
			archive.delete();
			_article.setCurrentStateChangingOperation( _key, null );
			// Dispatched last, after the release, so a handler finds the article no longer held.
			_removedSignal.dispatch( this );
		}
	}

	/**
	 * @return the hex MD5 of the downloaded bytes
	 */
	private String download( final File archive, final long total ) throws Throwable
	{
		// The URL reuses local folder names: a folio folder f1 and an article folder a1 give
		// <origin>folios/f1/a1.zip.
		final File folioDir = _article.getRoot().getParentFile();
		final String location = _settingsService.getString( SettingsService.FULFILLMENT_ORIGIN ) + "folios/" + folioDir.getName() + "/" + _article.getRoot().getName()
				+ ".zip";
		final HttpURLConnection connection = _connectionFactory.createConnection( location );
		if( connection == null || connection.getResponseCode() != HttpURLConnection.HTTP_OK )
		{
			throw new IOException( "Cannot download " + location );
		}
		// The zip is written into the folio folder, which may not exist yet.
		folioDir.mkdirs();
		final MessageDigest digest = _streamFactory.getMD5Digest();
		long downloaded = 0;
		// Both streams are closed before the connection is disconnected, including when a read or
		// write fails.
		try( InputStream in = connection.getInputStream(); OutputStream out = _streamFactory.createFileOutputStream( archive, false ) )
		{
			final byte[] buffer = new byte[ BUFFER_SIZE ];
			int read;
			while( ( read = in.read( buffer ) ) != -1 )
			{
				// Checked once per buffer, so a request to stop is seen while bytes are still
				// arriving.
				checkForInterruption( true );
				out.write( buffer, 0, read );
				digest.update( buffer, 0, read );
				downloaded += read;
				updateProgress( new Progress( total, downloaded, 0, 0 ) );
			}
		}
		finally
		{
			connection.disconnect();
		}
		// BigInteger(1, …) reads the digest as unsigned and %032x pads to 32 digits, so a digest
		// whose first byte is 0x0a prints starting "0a" instead of losing the leading zero.
		return String.format( "%032x", new BigInteger( 1, digest.digest() ) );
	}

	private void extract( final File archive, final File root, final long total ) throws Throwable
	{
		long extracted = 0;
		try( ZipInputStream zip = _streamFactory.createZipInputStream( _streamFactory.createFileInputStream( archive ) ) )
		{
			final byte[] buffer = new byte[ BUFFER_SIZE ];
			ZipEntry entry;
			while( ( entry = zip.getNextEntry() ) != null )
			{
				// Entry names are resolved against the article folder; directory entries only
				// create folders.
				final File file = new File( root, entry.getName() );
				if( entry.isDirectory() )
				{
					file.mkdirs();
					continue;
				}
				// Parent folders are made for each file, because directory entries may be missing
				// or come later in the archive.
				file.getParentFile().mkdirs();
				try( OutputStream out = _streamFactory.createFileOutputStream( file, false ) )
				{
					int read;
					// read returns -1 at the end of the current entry, not of the archive.
					while( ( read = zip.read( buffer ) ) != -1 )
					{
						out.write( buffer, 0, read );
						extracted += read;
					}
				}
				// Reported after each file. The count is uncompressed bytes while total is the
				// archive size, so it can pass total: a 1 000-byte zip holding 3 000 bytes ends at
				// 3 000 of 1 000.
				updateProgress( new Progress( total, archive.length(), archive.length(), extracted ) );
			}
		}
	}
}
