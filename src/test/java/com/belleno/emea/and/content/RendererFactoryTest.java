/*
 * Checks that RendererFactory renders a PDF page's content and that releaseResources drops renders
 * still queued. One render is first awaited until ready. The factory's private PDF scheduler is
 * then blocked by a task waiting on a latch, three renders are queued behind it, resources are
 * released, and the latch is opened. None of the three may become ready.
 */
package com.belleno.emea.and.content;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.foliomodel.PdfAsset;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

/** Page contents rendered through RendererFactory, and its release. */
@RunWith(RobolectricTestRunner.class)
public class RendererFactoryTest {

  private static final File SAMPLE = new File("src/test/resources/folios/sample").getAbsoluteFile();

  @Test
  public void releaseResourcesCancelsPendingRenders() throws Exception {
    RendererFactory factory = MainApplication.getApplication().getApplicationGraph().get(RendererFactory.class);
    ContentFactory contents = MainApplication.getApplication().getApplicationGraph().get(ContentFactory.class);
    FolioXmlReader reader = MainApplication.getApplication().getApplicationGraph().get(FolioXmlReader.class);
    // The sample folio's second article, whose folder is features.
    Article article = reader.readTopLevelFolioXml(new FileInputStream(new File(SAMPLE, "Folio.xml")), Uri.fromFile(SAMPLE))
        .getArticles().get(1);
    File root = new File(SAMPLE, "features");
    // The first portrait tile of that article holds the PdfAsset page.
    PdfAsset page = (PdfAsset) reader.readArticleFolioXml(new FileInputStream(new File(root, "Folio.xml")), root).portraitTiles.get(0).asset;
    Context context = RuntimeEnvironment.getApplication();

    // A page renders when in view
    IContent shown = contents.contentForAsset(context, article, page);
    shown.onInView();
    // Polls up to 300 times at 10 ms, about 3 s, idling the main looper so the finished render is
    // delivered.
    for (int i = 0; i < 300 && !shown.isReadyToDisplay(); i++) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(shown.isReadyToDisplay());

    // Renders waiting behind a busy PDF scheduler never run after releaseResources
    Field field = RendererFactory.class.getDeclaredField("_pdfScheduler");
    field.setAccessible(true);
    @SuppressWarnings("unchecked")
    PrioritizedTaskScheduler<LoadPriority> scheduler = (PrioritizedTaskScheduler<LoadPriority>) field.get(factory);
    CountDownLatch busy = new CountDownLatch(1);
    // The blocking task ends quietly when interrupted.
    scheduler.schedule(() -> { try { busy.await(); } catch (InterruptedException e) { } }, null);
    IContent[] pending = new IContent[3];
    for (int i = 0; i < pending.length; i++) {
      pending[i] = contents.contentForAsset(context, article, page);
      pending[i].onInView();
    }
    // Released while the blocker still holds the scheduler, so the three renders are still queued.
    factory.releaseResources();
    busy.countDown();
    // The sleep and idle give any render that still ran time to post its result, so the asserts
    // below can see it.
    Thread.sleep(200);
    ShadowLooper.idleMainLooper();
    for (IContent content : pending) {
      assertFalse(content.isReadyToDisplay());
    }
  }
}
