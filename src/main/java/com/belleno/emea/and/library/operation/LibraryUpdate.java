/*
 * Brings new folios from the fulfillment catalogue into the library. doWork fetches the catalogue
 * JSON, then for each entry fetches and parses its Folio.xml, rooted at a local folder named by
 * the catalogue id, and skips folios whose parsed id LibraryModel already holds. For a new folio
 * it saves the XML to disk, applies the entry's isFree flag and each matching article's size and
 * MD5, then collects the folio. All new folios go to LibraryModel in one addFolios call and are
 * persisted after it, so a fetch or JSON failure anywhere in the loop leaves the model unchanged.
 */
package com.belleno.emea.and.library.operation;

import android.content.Context;
import android.net.Uri;

import com.google.common.io.ByteStreams;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;
import com.belleno.emea.and.utils.factories.StreamFactory;
import com.belleno.emea.and.utils.operation.Operation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Brings the folios of the fulfillment service's catalogue into the library: each folio not yet there is read from its
 * Folio.xml (kept in &lt;files&gt;/folios/&lt;catalogue id&gt;/, where its articles are later extracted), gets its price
 * state and its articles' archive sizes and MD5s from the catalogue, and is added to LibraryModel and persisted.
 */
public class LibraryUpdate extends Operation< Void >
{
	@Inject
	SettingsService				_settingsService;

	@Inject
	HttpUrlConnectionFactory	_connectionFactory;

	@Inject
	StreamFactory				_streamFactory;

	@Inject
	FolioXmlReader				_folioXmlReader;

	@Inject
	LibraryModel				_libraryModel;

	@Inject
	Context						_context;

	public LibraryUpdate()
	{
		super( false );
	}

	@Override
	protected void doWork() throws Throwable
	{
		// Paths are concatenated straight onto this value with no separator added, so the origin
		// must carry its own trailing separator.
		final String origin = _settingsService.getString( SettingsService.FULFILLMENT_ORIGIN );
		// The body is decoded as UTF-8; a missing "folios" array throws JSONException and ends the
		// update before anything is added.
		final JSONArray catalogue = new JSONObject( new String( fetch( origin + "catalogue" ), StandardCharsets.UTF_8 ) ).getJSONArray( "folios" );
		final List< Folio > newFolios = new ArrayList< Folio >();
		for( int i = 0; i < catalogue.length(); i++ )
		{
			final JSONObject entry = catalogue.getJSONObject( i );
			final String catalogueId = entry.getString( "id" );
			// Fetched even for folios already in the library, because the id tested for the skip
			// comes from parsing this XML, not from the catalogue entry.
			final byte[] folioXml = fetch( origin + "folios/" + catalogueId + "/Folio.xml" );
			// The local folder is named by the catalogue id, which need not equal the parsed folio
			// id used as the library key.
			final File folioDir = new File( _context.getFilesDir(), "folios/" + catalogueId );
			final Folio folio = _folioXmlReader.readTopLevelFolioXml( new ByteArrayInputStream( folioXml ), Uri.fromFile( folioDir ) );
			if( _libraryModel.getFolios().containsKey( folio.getId() ) )
			{
				continue;
			}
			// Created only for new folios, so a skipped entry leaves nothing on disk.
			folioDir.mkdirs();
			// Opened with append false, so a Folio.xml left by an earlier run is overwritten.
			try( OutputStream out = _streamFactory.createFileOutputStream( new File( folioDir, "Folio.xml" ), false ) )
			{
				out.write( folioXml );
			}
			// A freshly parsed folio is held by no operation, so this operation's key passes
			// checkKey.
			folio.setFree( _key, entry.getBoolean( "isFree" ) );
			final JSONArray articles = entry.getJSONArray( "articles" );
			for( int j = 0; j < articles.length(); j++ )
			{
				final JSONObject articleEntry = articles.getJSONObject( j );
				// Each catalogue article updates every folio article whose folder name equals its
				// id. A catalogue id that matches none is ignored, and folio articles absent from
				// the catalogue keep the size and MD5 parsed from the XML.
				for( final Article article : folio.getArticles() )
				{
					if( article.getRoot().getName().equals( articleEntry.getString( "id" ) ) )
					{
						// getLong and getString throw when size or md5 is missing, which aborts
						// the whole update.
						article.setDownloadInfo( _key, articleEntry.getLong( "size" ), articleEntry.getString( "md5" ) );
					}
				}
			}
			newFolios.add( folio );
		}
		if( !newFolios.isEmpty() )
		{
			// One call for the whole batch; each persist then writes the folio row and its
			// sections and articles.
			_libraryModel.addFolios( _key, newFolios );
			for( final Folio folio : newFolios )
			{
				folio.persist();
			}
		}
	}

	/**
	 * Reads the whole body into memory. A null connection or any status other than 200 becomes an
	 * IOException naming the location; once reading starts, the connection is disconnected after
	 * the stream closes, even when reading fails.
	 */
	private byte[] fetch( final String location ) throws IOException
	{
		final HttpURLConnection connection = _connectionFactory.createConnection( location );
		if( connection == null || connection.getResponseCode() != HttpURLConnection.HTTP_OK )
		{
			throw new IOException( "Cannot fetch " + location );
		}
		try( InputStream in = connection.getInputStream() )
		{
			return ByteStreams.toByteArray( in );
		}
		finally
		{
			connection.disconnect();
		}
	}
}
