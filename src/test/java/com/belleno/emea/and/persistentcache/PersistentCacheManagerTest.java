package com.belleno.emea.and.persistentcache;

import static org.junit.Assert.*;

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

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PersistentCacheManagerTest {

	@Test
	public void aRenderedPdfPageIsCachedReadBackAndPurgedWithItsFolio() throws Exception {
		ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
		FolioXmlReader reader = graph.get(FolioXmlReader.class);
		File root = new File("src/test/resources/folios/sample").getAbsoluteFile();
		Folio folio = reader.readTopLevelFolioXml(new FileInputStream(new File(root, "Folio.xml")), Uri.fromFile(root));
		Article article = folio.getArticles().get(1);
		PdfAsset page = (PdfAsset) reader.readArticleFolioXml(new FileInputStream(new File(article.getRoot(), "Folio.xml")),
				article.getRoot()).portraitTiles.get(0).asset;
		File cached = new File(graph.get(PersistentCacheUtils.class).assembleCachedFilePath(ContentType.TILE_FOREGROUND,
				new File(MainApplication.getAppContext().getCacheDir(), folio.getId()).getPath(), article.getId(), "page", page.pageNumber));

		RendererFactory renderers = graph.get(RendererFactory.class);
		assertEquals(page.size.width, render(renderers.rendererForAsset(article, page)).getBitmap().getWidth());
		// Written once its length holds still.
		for (long length = -1, i = 0; i < 100 && (length != cached.length() || length <= 0); i++, Thread.sleep(100)) {
			length = cached.length();
		}
		// A different picture in the cache file shows that the second render reads it back.
		ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_ARGB), "png", cached);
		RefCountedBitmap second = render(renderers.rendererForAsset(article, page));
		assertEquals(3, second.getBitmap().getWidth());
		assertEquals(5, second.getBitmap().getHeight());

		graph.get(PersistentCacheManager.class).createPurgeFolioTask(folio).purgeAsync(null);
		for (int i = 0; i < 1000 && cached.exists(); i++) {
			Thread.sleep(10);
		}
		assertFalse(cached.exists());
	}

	private static RefCountedBitmap render(AbstractRenderer renderer) throws Exception {
		AtomicReference<RefCountedBitmap> result = new AtomicReference<RefCountedBitmap>();
		renderer.render(new LoadPriority(ContentType.TILE_FOREGROUND, LifecycleState.IN_VIEW, LoadSubPriority.HIGH), result::set);
		for (int i = 0; i < 1000 && result.get() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(result.get());
		return result.get();
	}
}
