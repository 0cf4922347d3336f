/*
 * Tests the folio model against its database and its change signals under Robolectric. newFolio
 * builds a folio that has not been persisted, with three articles: two in section "s1" and one
 * with no section. The first test persists it, empties the DAO object caches so the read comes
 * from the database, and checks the object graph rebuilt from the rows. The other tests drive
 * Article and Folio state with ModificationKey values and check what the signals dispatch and what
 * reset and a database upgrade clear.
 */
package com.belleno.emea.and.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.foliomodel.SupportedOrientations;
import com.belleno.emea.and.model.vo.ArticleDescriptor;
import com.belleno.emea.and.model.vo.FolioDescriptor;
import com.belleno.emea.and.persistence.ApplicationOpenHelper;
import com.belleno.emea.and.persistence.UpgradeHelper;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.utils.ModificationKey;
import com.belleno.emea.and.utils.operation.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolioTest {

	/**
	 * Each call builds a new folio with id "f1" rooted at /tmp/f1, and the persistence tests query
	 * that id back. Articles a0 and a1 get section "s1" and a2 gets a null section, which the
	 * first test expects to come back as a second section named "default".
	 */
	private static Folio newFolio() {
		FolioDescriptor descriptor = new FolioDescriptor();
		descriptor.id = "f1";
		descriptor.root = new File("/tmp/f1");
		descriptor.orientation = SupportedOrientations.PORTRAIT_ONLY;
		for (int i = 0; i < 3; i++) {
			ArticleDescriptor article = new ArticleDescriptor();
			article.id = "a" + i;
			article.section = i < 2 ? "s1" : null;
			article.md5 = "md5-" + i;
			descriptor.articleDescriptors.add(article);
		}
		return new Folio(descriptor);
	}

	/**
	 * Without this, queryForId could return the instances already in memory, and the assertNotSame
	 * check on the read folio would fail.
	 */
	private static void clearCaches() throws Exception {
		Folio.getDao().clearObjectCache();
		Article.getDao().clearObjectCache();
		Section.getDao().clearObjectCache();
	}

	@Test
	public void persistedFolioReadsBackWithPartsAndScrollPositionAndUnpersistRemovesIt() throws Exception {
		Folio folio = newFolio();
		// Focus index 2 is the last article; it is stored with the folio and checked after the
		// read.
		folio.setScrollPosition(new ScrollPosition(2));
		folio.persist();
		clearCaches();

		Folio read = Folio.getDao().queryForId("f1");
		assertNotSame(folio, read);
		assertEquals("f1", read.getId());
		assertEquals(2, read.getScrollPosition().getFocusIndex());
		assertSame(SupportedOrientations.PORTRAIT_ONLY, read.getSupportedOrientations());
		// Two sections: "s1" holding a0 and a1, and the one made for a2's null section.
		assertEquals(2, read.getSections().size());
		assertEquals(3, read.getArticles().size());
		for (int i = 0; i < 3; i++) {
			Article article = read.getArticles().get(i);
			assertEquals("a" + i, article.getId());
			assertEquals(i, article.getIndex());
			assertEquals("md5-" + i, article.getMd5());
			// An article's root is the folio root joined with its id, so a1 resolves to
			// /tmp/f1/a1.
			assertEquals(new File("/tmp/f1/a" + i), article.getRoot());
			assertSame(read, article.getFolio());
			assertSame(article, read.getPartsMap().get("a" + i));
			// i < 2 picks section 0 for a0 and a1 and section 1 for a2, so the test expects "s1"
			// to come first in the section list.
			assertSame(read.getSections().get(i < 2 ? 0 : 1), article.getSection());
		}
		assertEquals("default", read.getArticles().get(2).getSection().getName());
		assertEquals(read.getArticles().subList(0, 2), read.getSections().get(0).getArticles());

		// The counts below cover whole tables and not just rows for "f1", so unpersist must also
		// remove the articles and sections.
		read.unpersist();
		clearCaches();
		assertNull(Folio.getDao().queryForId("f1"));
		assertEquals(0, Article.getDao().countOf());
		assertEquals(0, Section.getDao().countOf());
	}

	@Test
	public void operationHoldingAnArticleIsTheOnlyOtherKeyThatChangesIt() {
		Article article = newFolio().getArticles().get(0);
		final List<String> changes = new ArrayList<String>();
		// The handler records only the first change of each dispatch: its property name, plus "+"
		// or "-" for whether the article was installed at that moment.
		article.getChangedSignal().add(new Signal.Handler<List<PropertyChange<Article>>>() {
			@Override
			public void onDispatch(List<PropertyChange<Article>> data) {
				changes.add(data.get(0).getPropertyName() + (data.get(0).getChangedObject().isInstalled() ? "+" : "-"));
			}
		});
		// doWork is empty because the operation is never started; it serves only as the object
		// that holds the article.
		Operation<Void> download = new Operation<Void>(false) {
			@Override
			protected void doWork() {}
		};
		ModificationKey downloadKey = new ModificationKey();
		// From here on, only downloadKey may change the article. The first recorded change is
		// currentStateChangingOperation with installed still false.
		article.setCurrentStateChangingOperation(downloadKey, download);
		try {
			// A fresh key is not the holder's, so this call must throw and record nothing.
			article.setInstalled(new ModificationKey(), true);
			fail("a key other than the holder's changed the article");
		} catch (IllegalStateException expected) {
		}
		article.setInstalled(downloadKey, true);
		// Clearing the holder dispatches currentStateChangingOperation again, this time with
		// installed true, hence the "+".
		article.setCurrentStateChangingOperation(downloadKey, null);
		assertNull(article.getCurrentStateChangingOperation());

		ArticleDescriptor parsed = new ArticleDescriptor();
		parsed.orientations = SupportedOrientations.PORTRAIT_ONLY;
		// With no holder left, any key is accepted; updateWith marks the manifest as loaded and
		// keeps the same descriptor object.
		article.updateWith(new ModificationKey(), parsed);
		assertTrue(article.isArticleManifestLoaded());
		assertSame(parsed, article.getDescriptor());
		assertEquals("[currentStateChangingOperation-, isInstalled+, currentStateChangingOperation+, isArticleManifestLoaded+]",
				changes.toString());
	}

	@Test
	public void scrollPositionSignalsOnlyChangesAndResetDropsInstalledStateAndManifests() {
		Folio folio = newFolio();
		final List<Integer> positions = new ArrayList<Integer>();
		folio.getScrollPositionChangedSignal().add(new Signal.Handler<com.belleno.emea.and.signal.ChangeSignalMessage<ScrollPosition>>() {
			@Override
			public void onDispatch(com.belleno.emea.and.signal.ChangeSignalMessage<ScrollPosition> data) {
				positions.add(data.getNewValue().getFocusIndex());
			}
		});
		// The second call with an equal value dispatches nothing, so setting 1, 1, 0 records [1,
		// 0].
		folio.setScrollPosition(new ScrollPosition(1));
		folio.setScrollPosition(new ScrollPosition(1));
		folio.setScrollPosition(new ScrollPosition(0));
		assertEquals("[1, 0]", positions.toString());

		ModificationKey key = new ModificationKey();
		folio.setInstalled(key, true);
		folio.setViewable(key, true);
		Article article = folio.getArticles().get(1);
		article.setInstalled(key, true);
		article.updateWith(key, new ArticleDescriptor());
		// One key serves for every call because no operation holds the folio or the article. reset
		// must clear installed and viewable on the folio, and installed and manifest state on the
		// article.
		folio.reset(key);
		assertEquals(false, folio.isInstalled() || folio.isViewable() || article.isInstalled()
				|| article.isArticleManifestLoaded());
	}

	@Test
	public void upgradeDropsTheTablesWhichComeBackEmpty() throws Exception {
		newFolio().persist();
		ApplicationOpenHelper helper = MainApplication.getApplication().getApplicationGraph().get(ApplicationOpenHelper.class);
		// Upgrading from version 1 to 2 drops the tables. The test expects them to come back
		// empty, so neither the folio nor its articles survive.
		new UpgradeHelper().upgradeDatabase(helper.getWritableDatabase(), 1, 2);
		clearCaches();
		assertNull(Folio.getDao().queryForId("f1"));
		assertEquals(0, Article.getDao().countOf());
	}
}
