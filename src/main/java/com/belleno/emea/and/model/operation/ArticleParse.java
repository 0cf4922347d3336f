/*
 * Loads one article's manifest. It opens the Folio.xml file in the article's root directory,
 * parses it into an ArticleDescriptor with the injected reader, and applies that descriptor to the
 * article. The four injected fields are set by the inject adapter's injectMembers, so they must be
 * filled before doWork runs. FolioParse creates each instance through its operation factory, runs
 * it on its own thread and rethrows any stored throwable.
 */
package com.belleno.emea.and.model.operation;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.foliomodel.parser.FolioReaderException;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.vo.ArticleDescriptor;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.factories.StreamFactory;
import com.belleno.emea.and.utils.operation.Operation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

public class ArticleParse
    extends Operation<Void>
{
    @Inject
    FileUtils _fileUtils;

    @Inject
    FolioXmlReader _folioXmlReader;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    StreamFactory _streamFactory;

    private Article _article;

    public ArticleParse(Article article)
    {
        super(true);

        _article = article;

        setOwner(_article);
    }

    @Override
    public void doWork()
            throws FileNotFoundException,
            URISyntaxException,
            FolioReaderException,
            Throwable
    {
        try
        {
            // Get folio xml
            File folioRootDir = _article.getRoot();
            // The path is the root's absolute path plus the platform separator and the file name,
            // so a root of /data/f1 yields /data/f1/Folio.xml on a system using slashes.
            File folioFile = _fileUtils.createFile(folioRootDir.getAbsolutePath() + File.separatorChar + "Folio.xml");
            InputStream folioXmlInputStream = _streamFactory.createFileInputStream(folioFile);
            ArticleDescriptor articleDescriptor;
            try
            {
                articleDescriptor = _folioXmlReader.readArticleFolioXml(folioXmlInputStream, folioRootDir);
            }
            finally
            {
                // Closing in finally releases the file even when parsing throws; the article is
                // updated only after a successful read.
                folioXmlInputStream.close();
            }

            // _key is stored by superclass Operation
            _article.updateWith(_key, articleDescriptor);
        }
        catch (FileNotFoundException fileNotFoundException)
        {
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, fileNotFoundException, "Article manifest was not found %s", new Object[]{null});
            // Both handlers log and rethrow the same exception, so the caller still sees the
            // failure; other throwables pass through unlogged.
            throw fileNotFoundException;
        }
        catch (FolioReaderException folioReaderException)
        {
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, folioReaderException, "Exception thrown while reading folio.");
            throw folioReaderException;
        }
    }
}
