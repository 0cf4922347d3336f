/*
 * Tests the on-disk cache of rendered tiles, using the second article of the sample folio and the
 * PDF page of its first portrait tile. setUp reads the folio and article manifests and works out
 * the cache file for that page under the app cache dir and the folio id. render asks a renderer
 * for the page at high in-view foreground priority and pumps the main looper until the bitmap
 * arrives. The tests write foreign PNG files over that cache file to tell a cached read from a
 * fresh render, and poll the file for writes and purges that finish on other threads.
 */
package com.belleno.emea.and.persistentcache;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.content.AbstractRenderer;
import com.belleno.emea.and.content.LoadPriority;
import com.belleno.emea.and.content.LoadPriority.ContentType;
import com.belleno.emea.and.content.LoadSubPriority;
import com.belleno.emea.and.content.RendererFactory;
import com.belleno.emea.and.content.delegates.IContentLifecycle.LifecycleState;
import com.belleno.emea.and.foliomodel.PdfAsset;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.image.RefCountedBitmap;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;
import com.belleno.emea.and.utils.factories.StreamFactory;

import dagger.ObjectGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PersistentCacheManagerTest {

	private ObjectGraph graph;
	private Folio folio;
	private Article article;
	private PdfAsset page;
	private File cached;
	private RendererFactory renderers;

	/** The sample's PDF page and the file it is cached in. */
	@Before
	public void setUp() throws Exception {
		graph = MainApplication.getApplication().getApplicationGraph();
		FolioXmlReader reader = graph.get(FolioXmlReader.class);
		File root = new File("src/test/resources/folios/sample").getAbsoluteFile();
		folio = reader.readTopLevelFolioXml(new FileInputStream(new File(root, "Folio.xml")), Uri.fromFile(root));
		article = folio.getArticles().get(1);
		page = (PdfAsset) reader.readArticleFolioXml(new FileInputStream(new File(article.getRoot(), "Folio.xml")),
				article.getRoot()).portraitTiles.get(0).asset;
		// The tests watch this path directly, so it must be the one the renderer writes to; the
		// first test shows that it is by finding the file written.
		cached = new File(graph.get(PersistentCacheUtils.class).assembleCachedFilePath(ContentType.TILE_FOREGROUND,
				new File(MainApplication.getAppContext().getCacheDir(), folio.getId()).getPath(), article.getId(), "page", page.pageNumber));
		renderers = graph.get(RendererFactory.class);
	}

	@Test
	public void aRenderedPdfPageIsCachedReadBackAndPurgedWithItsFolio() throws Exception {
		// No cache file exists yet, so the bitmap is rendered from the PDF at the page's declared
		// width.
		assertEquals(page.size.width, render(renderers.rendererForAsset(article, page)).getBitmap().getWidth());
		// Written once its length holds still.
		for (long length = -1, i = 0; i < 100 && (length != cached.length() || length <= 0); i++, Thread.sleep(100)) {
			length = cached.length();
		}
		// A different picture in the cache file shows that the second render reads it back.
		ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_ARGB), "png", cached);
		RefCountedBitmap second = render(renderers.rendererForAsset(article, page));
		// A 3 by 5 result can only come from the cache file, since the page itself renders at its
		// own width.
		assertEquals(3, second.getBitmap().getWidth());
		assertEquals(5, second.getBitmap().getHeight());

		// The purge runs asynchronously with no callback, so the loop polls for up to about 10 s
		// until the file is gone.
		graph.get(PersistentCacheManager.class).createPurgeFolioTask(folio).purgeAsync(null);
		for (int i = 0; i < 1000 && cached.exists(); i++) {
			Thread.sleep(10);
		}
		assertFalse(cached.exists());
	}

	@Test
	public void aPageShownAgainWhileItsWriteIsPendingIsRenderedAgain() throws Exception {
		// A read task built with null arguments is used only to reach its _taskScheduler. The test
		// relies on writes going through that same scheduler, so pausing it holds the page's write
		// in the queue.
		PrioritizedTaskScheduler<PersistentCacheTaskPriority> writes = graph.get(PersistentCacheTaskFactory.class).newReadTask(null, null)._taskScheduler;
		writes.pause();
		assertEquals(page.size.width, render(renderers.rendererForAsset(article, page)).getBitmap().getWidth());
		// What a write in progress has put in the file so far is not the page.
		cached.getParentFile().mkdirs();
		// This 3 by 5 picture stands in for a partly written file. Because the write is still
		// pending, the next render must ignore the file and render the page again at full width.
		ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_ARGB), "png", cached);
		assertEquals(page.size.width, render(renderers.rendererForAsset(article, page)).getBitmap().getWidth());

		// Once resumed, the queued write replaces the file with the whole page.
		writes.resume();
		for (int i = 0; i < 1000 && cachedWidth() != page.size.width; i++) {
			Thread.sleep(10);
		}
		assertEquals(page.size.width, cachedWidth());
	}

	@Test
	public void aWriteCancelledWhileRunningKeepsItsBitmapUntilItIsWritten() throws Exception {
		// writing opens when the write reaches its output stream, and go holds the write there
		// until the test releases it.
		CountDownLatch writing = new CountDownLatch(1), go = new CountDownLatch(1);
		// Blocks when the output stream is opened. An interruption becomes a FileNotFoundException
		// because that is the only checked exception the overridden signature allows.
		StreamFactory gate = new StreamFactory() {
			@Override
			public OutputStream createFileOutputStream(File file, boolean append) throws FileNotFoundException {
				writing.countDown();
				try {
					go.await();
				} catch (InterruptedException e) {
					throw new FileNotFoundException("interrupted");
				}
				return super.createFileOutputStream(file, append);
			}
		};
		RefCountedBitmap bitmap = new RefCountedBitmap(Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888));
		// The task gets its own scheduler with one slot that starts each task on a new thread, so
		// the blocked write ties up a worker and not the test thread.
		PersistentCacheWriteTask task = new PersistentCacheWriteTask(graph.get(PersistentCacheManager.class), graph.get(FileUtils.class),
				new PrioritizedTaskScheduler<PersistentCacheTaskPriority>(r -> new Thread(r).start(), 1), bitmap,
				new PersistentCacheEntry(cached.getParent(), cached.getPath()), gate);
		// The test drops its own reference at once, so the 4 by 6 file written later shows that
		// the task kept a reference of its own.
		bitmap.release();
		task.writeAsync(null);
		writing.await();
		// cancel runs on another thread because it may block behind the running write; the loop
		// waits up to about 1 s for it to be BLOCKED or finished.
		Thread cancel = new Thread(task::cancel);
		cancel.start();
		for (int i = 0; i < 100 && cancel.isAlive() && cancel.getState() != Thread.State.BLOCKED; i++) {
			Thread.sleep(10);
		}
		go.countDown();
		cancel.join();
		// Even though cancel was called, the write that was already running completes with the 4
		// by 6 bitmap.
		assertEquals(4, cachedWidth());
	}

	/** The width of the picture in the cache file, -1 while it is not whole. */
	private int cachedWidth() {
		try {
			BufferedImage image = ImageIO.read(cached);
			// ImageIO.read returns null when no reader recognises the content, and a missing file
			// throws; both count as -1.
			return image == null ? -1 : image.getWidth();
		} catch (IOException e) {
			return -1;
		}
	}

	private static RefCountedBitmap render(AbstractRenderer renderer) throws Exception {
		AtomicReference<RefCountedBitmap> result = new AtomicReference<RefCountedBitmap>();
		renderer.render(new LoadPriority(ContentType.TILE_FOREGROUND, LifecycleState.IN_VIEW, LoadSubPriority.HIGH), result::set);
		// Checks up to 1000 times at 10 ms intervals, idling the main looper each time so that
		// results posted to the main thread are delivered under Robolectric.
		for (int i = 0; i < 1000 && result.get() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(result.get());
		return result.get();
	}
}
