/*
 * Tests FolioParse, the operation that loads each article's own manifest after FolioXmlReader has
 * read the top-level Folio.xml. The folio helpers read that manifest from a stream or a string
 * with a root Uri. parse marks every article installed, logs each article id as its
 * isArticleManifestLoaded change is dispatched, runs the operation on the calling thread, and
 * returns what the work-done signal reported, null on success. Parse failures arrive as that
 * returned throwable and are not thrown; only the top-level reader throws directly.
 */
package com.belleno.emea.and.model.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.foliomodel.ButtonOverlay;
import com.belleno.emea.and.foliomodel.HyperlinkOverlay;
import com.belleno.emea.and.foliomodel.ImageOverlay;
import com.belleno.emea.and.foliomodel.ImageSequenceOverlay;
import com.belleno.emea.and.foliomodel.MultiStateOverlay;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.foliomodel.PdfAsset;
import com.belleno.emea.and.foliomodel.ScrollableFrameOverlay;
import com.belleno.emea.and.foliomodel.Tile;
import com.belleno.emea.and.foliomodel.VideoOverlay;
import com.belleno.emea.and.foliomodel.WebviewOverlay;
import com.belleno.emea.and.foliomodel.parser.FolioReaderException;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.library.operation.FolioDownloadTest;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.PropertyChange;
import com.belleno.emea.and.utils.ModificationKey;
import com.belleno.emea.and.utils.factories.OperationFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dagger.ObjectGraph;

/**
 * The lazy parse of a folio read by FolioXmlReader: order, the eight overlay types of the sample
 * folio, and its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class FolioParseTest {
    /**
     * Relative to the working directory, then made absolute so that Uri.fromFile gets a full path
     * under which article folders resolve.
     */
    private static final File SAMPLE = new File("src/test/resources/folios/sample").getAbsoluteFile();

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Both FolioXmlReader and OperationFactory are taken from this graph.
     */
    private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();
    /**
     * Article ids in the order their manifests were loaded; JUnit creates a new test object for
     * each method, so the list starts empty in every test.
     */
    private final List<String> _parsed = new ArrayList<String>();

    private Folio folio(InputStream xml, File root) throws Exception {
        return _graph.get(FolioXmlReader.class).readTopLevelFolioXml(xml, Uri.fromFile(root));
    }

    private Folio folio(String xml, File root) throws Exception {
        // The inline manifest is encoded as UTF-8 bytes for the stream-based reader.
        return folio(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), root);
    }

    /** Installs the articles, runs a FolioParse from OperationFactory; the throwable its work-done signal reports. */
    private Throwable parse(Folio folio, int focus) throws Exception {
        // A single fresh key installs every article, as a finished download would.
        ModificationKey key = new ModificationKey();
        for (Article article : folio.getArticles()) {
            article.setInstalled(key, true);
            article.getChangedSignal().add(changes -> {
                for (PropertyChange<Article> change : changes) {
                    if (change.getPropertyName().equals("isArticleManifestLoaded")) {
                        _parsed.add(change.getChangedObject().getId());
                    }
                }
            });
        }
        FolioParse parse = _graph.get(OperationFactory.class).createFolioParseOperation(folio, focus);
        List<Throwable> reported = new ArrayList<Throwable>();
        parse.getWorkDoneSignal().add(operation -> reported.add(operation.getThrowable()));
        // Runnable::run executes the work inline, so the work-done signal has fired by the time
        // start returns; the size check makes sure it fired exactly once.
        parse.start(Runnable::run);
        assertEquals(1, reported.size());
        return reported.get(0);
    }

    @Test
    public void sampleFolioParsesEveryArticleWithItsOverlays() throws Exception {
        Folio folio = folio(new FileInputStream(new File(SAMPLE, "Folio.xml")), SAMPLE);

        // With focus 1, the second article is parsed first, then the one after it, then the cover
        // before it.
        assertNull(parse(folio, 1));
        assertEquals(Arrays.asList("features", "extras", "cover"), _parsed);

        // Overlay classes are collected from every portrait tile of every article. Set equality
        // requires exactly these eight, so a missing type fails and so does an extra one.
        Set<Class<?>> types = new HashSet<Class<?>>();
        for (Article article : folio.getArticles()) {
            for (Tile tile : article.getDescriptor().portraitTiles) {
                for (Overlay overlay : tile.overlays) {
                    types.add(overlay.getClass());
                }
            }
        }
        assertEquals(new HashSet<Class<?>>(Arrays.asList(ImageOverlay.class, HyperlinkOverlay.class, ButtonOverlay.class,
                MultiStateOverlay.class, WebviewOverlay.class, VideoOverlay.class, ScrollableFrameOverlay.class,
                ImageSequenceOverlay.class)), types);
        // The features article's first portrait tile has a PDF asset, and its third overlay is a
        // slideshow with three states that starts on its own.
        List<Overlay> features = folio.getArticles().get(1).getDescriptor().portraitTiles.get(0).overlays;
        assertTrue(folio.getArticles().get(1).getDescriptor().portraitTiles.get(0).asset instanceof PdfAsset);
        MultiStateOverlay slideshow = (MultiStateOverlay) features.get(2);
        assertEquals(3, slideshow.states.size());
        assertTrue(slideshow.autoStart);
    }

    @Test
    public void articlesAreParsedFocusThenWindowThenRest() throws Exception {
        // Six articles a0 to a5 whose folders cycle through cover, features and extras, so each
        // one reads a manifest that exists in the sample. portrait_only keeps their orientations
        // in agreement with the folio.
        StringBuilder xml = new StringBuilder("<folio id=\"six\" orientation=\"portrait_only\">");
        for (int i = 0; i < 6; i++) {
            xml.append("<article id=\"a").append(i).append("\" folder=\"").append(new String[]{"cover", "features", "extras"}[i % 3]).append("\"/>");
        }

        assertNull(parse(folio(xml.append("</folio>").toString(), SAMPLE), 1));
        // Focus a1 comes first, then a2 to a4 after it, and only then a0 before it and a5 at the
        // end.
        assertEquals(Arrays.asList("a1", "a2", "a3", "a4", "a0", "a5"), _parsed);
    }

    @Test
    public void malformedArticleManifestReportsFolioReaderException() throws Exception {
        // The manifest in folder "bad" stops mid-tag. The inline article has no folder attribute,
        // so the test expects it to be looked up by its id.
        Files.write(new File(_tmp.newFolder("bad"), "Folio.xml").toPath(), "<article id=\"bad\"".getBytes(StandardCharsets.UTF_8));

        Throwable reported = parse(folio("<folio id=\"t\" orientation=\"portrait_only\"><article id=\"bad\"/></folio>", _tmp.getRoot()), 0);
        // The reported throwable is put in the assertion message, so a wrong type shows what was
        // reported instead.
        assertTrue(String.valueOf(reported), reported instanceof FolioReaderException);
    }

    @Test
    public void articleOrientationsDifferentFromTheFolioReportIllegalState() throws Exception {
        // The folio declares both orientations, which the cover's manifest does not match.
        Throwable reported = parse(folio("<folio id=\"t\" orientation=\"both\"><article id=\"cover\"/></folio>", SAMPLE), 0);
        assertTrue(String.valueOf(reported), reported instanceof IllegalStateException);
    }

    @Test
    public void anArticleWhosePartDownloadFailedIsParsedOnceItIsInstalled() throws Exception {
        // The download and install run against a copy in the temporary folder, not against the
        // sample itself.
        FolioDownloadTest.copy(SAMPLE.toPath(), _tmp.getRoot().toPath().resolve("sample"));
        Folio folio = folio("<folio id=\"t\" orientation=\"portrait_only\"><article id=\"cover\"/></folio>", new File(_tmp.getRoot(), "sample"));
        Article cover = folio.getArticles().get(0);
        // The parse runs on its own thread because it blocks while the download holds the article.
        FolioParse parse = _graph.get(OperationFactory.class).createFolioParseOperation(folio, 0);
        Thread parsing = new Thread(parse);
        // The parse starts while the part download holds the article, and waits on that download.
        cover.getChangedSignal().addOnce(changes -> {
            parsing.start();
            FolioDownloadTest.waitFor(() -> parsing.getState() == Thread.State.WAITING);
        });
        // No MD5 is known for the article, so its part download fails.
        _graph.get(OperationFactory.class).createSectionDownload(cover.getSection()).run();
        // The failed download leaves the cover uninstalled, and the parse is still waiting.
        assertFalse(cover.isInstalled());

        // Installing the cover and then clearing its holder is what lets the waiting parse go on.
        ModificationKey key = new ModificationKey();
        cover.setInstalled(key, true);
        cover.setCurrentStateChangingOperation(key, null);
        // The join waits up to 5 s. cancel stops a parse that is still waiting after that, so a
        // hang makes the assertions fail instead of leaving the thread running.
        parsing.join(5000);
        parse.cancel();
        assertFalse(parsing.isAlive());
        assertTrue(cover.isArticleManifestLoaded());
    }

    @Test(expected = FolioReaderException.class)
    public void folioManifestWithoutOrientationIsRefused() throws Exception {
        // Without an orientation attribute, the reader itself throws, before any operation exists.
        folio("<folio id=\"t\"><article id=\"cover\"/></folio>", SAMPLE);
    }
}
