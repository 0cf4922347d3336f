/*
 * Runs library updates and folio downloads against a stub server that serves two copies of the
 * sample folio from a temporary folder: one as it is, and one rewritten as "paid", which is not
 * free. Each test starts from a reset database. It then drives operations, either made directly by
 * OperationFactory or started by taps and long presses on the LibraryActivity cover grid.
 * Background work is awaited by polling the model or the database. The tests cover listing,
 * priority download order, refusal at entitlement, a checksum failure and its retry, and
 * archiving. The static helpers copy, waitFor, cover and archive are shared with other tests;
 * FolioActivityTest uses copy.
 */
package com.belleno.emea.and.library.operation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleno.emea.and.LibraryActivity;
import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.R;
import com.belleno.emea.and.configuration.SettingsService;
import com.belleno.emea.and.folioview.FolioActivity;
import com.belleno.emea.and.library.CoverGridView;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.PropertyChange;
import com.belleno.emea.and.persistence.ApplicationOpenHelper;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.persistence.UpgradeHelper;
import com.belleno.emea.and.utils.factories.OperationFactory;
import com.belleno.emea.and.utils.operation.OperationState;

import dagger.ObjectGraph;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FolioDownloadTest {
	/**
	 * JUnit gives each test a new temporary folder and deletes it afterwards; the served folios
	 * live in it.
	 */
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	private ObjectGraph _graph;
	private OperationFactory _factory;
	private LibraryModel _library;
	private File _served;
	/**
	 * Serves the files under _served for the length of one test.
	 */
	private StubServer _server;

	/** Serves the sample folio and a copy of it that is not free. */
	@Before
	public void setUp() throws Exception {
		_graph = MainApplication.getApplication().getApplicationGraph();
		// OrmLite keeps one database helper, and so one database, for every test of the process: start from none.
		new UpgradeHelper().upgradeDatabase(_graph.get(ApplicationOpenHelper.class).getWritableDatabase(), 1, 2);
		_graph.get(PersistenceManager.class).createDao(FolioDownload.class);
		_factory = _graph.get(OperationFactory.class);
		_library = _graph.get(LibraryModel.class);
		_served = _tmp.newFolder("folios");
		// The same sample is copied twice, under the folder names sample and paid.
		copy(Paths.get("src/test/resources/folios/sample"), _served.toPath().resolve("sample"));
		copy(Paths.get("src/test/resources/folios/sample"), _served.toPath().resolve("paid"));
		Path paidXml = _served.toPath().resolve("paid/Folio.xml");
		// Each replace acts on every match, but only in the paid copy's top-level Folio.xml; its
		// article folders stay the same as the sample's.
		Files.write(paidXml, new String(Files.readAllBytes(paidXml), "UTF-8").replace("id=\"sample\"", "id=\"paid\"")
				.replace("isFree=\"true\"", "isFree=\"false\"").replace("Sample Magazine", "Paid Magazine").getBytes("UTF-8"));
		// The stub listens on the port of the configured fulfillment origin, so the app's requests
		// reach it.
		int port = Uri.parse(_graph.get(SettingsService.class).getString(SettingsService.FULFILLMENT_ORIGIN)).getPort();
		_server = StubServer.start(port, _served);
	}

	@After
	public void tearDown() {
		// Stopped after every test, so the next test's server can take the same port.
		_server.stop();
	}

	@Test
	public void libraryUpdateListsTheServedFoliosOnTheLibraryScreenAndInTheDatabase() throws Exception {
		// Starting the library screen is enough to have both served folios stored; the test waits
		// on the database, not the model.
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		waitFor(() -> Folio.getDao().countOf() == 2);
		// Lets the grid lay out the covers before they are looked up.
		ShadowLooper.idleMainLooper();
		assertNotNull(cover(activity, "Sample Magazine"));
		assertNotNull(cover(activity, "Paid Magazine"));
		assertFalse(Folio.getDao().queryForId("paid").isFree());
		assertEquals(3, Folio.getDao().queryForId("sample").getArticles().size());
	}

	@Test
	public void tappingAFolioDownloadsItWithThePrioritizedArticleNextAndOpensIt() throws Exception {
		// Runs synchronously on the test thread, so the library holds both folios when it returns.
		_factory.createLibraryUpdate().run();
		Folio folio = _library.getFolios().get("sample");
		Article cover = folio.getArticles().get(0), extras = folio.getArticles().get(2);
		// Both lists are filled from signal callbacks while the test thread reads them, so they
		// are synchronized.
		List<String> installed = Collections.synchronizedList(new ArrayList<String>());
		List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
		for (Article article : folio.getArticles()) {
			// Records the article id on each isInstalled change, in the order the changes come in.
			article.getChangedSignal().add(changes -> {
				for (PropertyChange<Article> change : changes) {
					if (change.getPropertyName().equals("isInstalled")) {
						installed.add(change.getChangedObject().getId());
					}
				}
			});
		}
		// When the first part starts, the test listens for the priority articles being in.
		cover.getChangedSignal().addOnce(changes -> {
			// Read at the cover's first change, while both the section download and the folio
			// download are running.
			SectionDownload section = (SectionDownload) cover.getSection().getCurrentStateChangingOperation();
			FolioDownload download = (FolioDownload) folio.getCurrentStateChangingOperation();
			section.getPriorityDownloadDoneSignal().add(none -> {
				// Blocks the callback's thread until the folio download has finished its first
				// phase, so the three values below are taken at that point.
				waitFor(() -> download._preDownloadComplete);
				seen.add(folio.isViewable());
				seen.add(download.getProgress().getState());
				seen.add(download.prioritizeArticle(extras));
			});
		});

		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// A tap on a folio that is not yet downloaded starts its download; the operation is read
		// straight after.
		cover(activity, "Sample Magazine").performClick();
		FolioDownload download = (FolioDownload) folio.getCurrentStateChangingOperation();
		waitFor(() -> download.getState() == OperationState.COMPLETED || download.getState() == OperationState.FAILED);

		assertNull(download.getThrowable());
		assertEquals(FolioDownloadProgress.State.COMPLETED, download.getProgress().getState());
		// The folio is viewable once the priority article is in, the download is still
		// DOWNLOADING, and prioritizing extras is accepted.
		assertEquals(List.of(true, FolioDownloadProgress.State.DOWNLOADING, true), seen);
		// Extras comes before features, though features is at index 1, because it was prioritized.
		assertEquals(List.of("cover", "extras", "features"), installed);
		for (Article article : folio.getArticles()) {
			assertTrue(article.isInstalled());
			assertTrue(new File(article.getRoot(), "Folio.xml").isFile());
		}
		assertTrue(folio.isInstalled() && folio.isViewable());
		// The operation is cleared from the folio once it is done.
		assertNull(folio.getCurrentStateChangingOperation());

		// A tap on a folio that is already installed opens it, by id.
		cover(activity, "Sample Magazine").performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("sample", opened.getStringExtra(FolioActivity.ARG_FOLIO_ID));
		FolioActivity folioActivity = Robolectric.buildActivity(FolioActivity.class, opened).setup().get();
		ShadowLooper.idleMainLooper();
		assertFalse(folioActivity.isFinishing());
	}

	@Test
	public void aFolioThatIsNotFreeIsRefusedAtEntitlement() throws Exception {
		_factory.createLibraryUpdate().run();
		Folio paid = _library.getFolios().get("paid");
		FolioDownload download = _factory.createFolioDownload(paid);
		download.run();
		// The paid folio is refused with a SecurityException, and progress stops at ENTITLEMENT.
		assertTrue(download.getThrowable() instanceof SecurityException);
		assertEquals(FolioDownloadProgress.State.ENTITLEMENT, download.getProgress().getState());
		for (Article article : paid.getArticles()) {
			// Nothing of a refused folio is written to disk.
			assertFalse(article.isInstalled() || article.getRoot().exists());
		}
		assertFalse(paid.isInstalled());
		assertNull(paid.getCurrentStateChangingOperation());
	}

	@Test
	public void aCorruptedArchiveFailsTheDownloadAndATapTakesItUpAgain() throws Exception {
		_factory.createLibraryUpdate().run();
		Path red = _served.toPath().resolve("sample/features/red.png");
		byte[] right = Files.readAllBytes(red);
		// Appending one byte changes the served file's content, so its MD5 check fails; 'right'
		// keeps the first bytes.
		Files.write(red, new byte[] { 1 }, StandardOpenOption.APPEND);
		Folio folio = _library.getFolios().get("sample");
		FolioDownload download = _factory.createFolioDownload(folio);
		download.run();
		assertTrue(download.getThrowable().getMessage().contains("MD5"));
		// The failure happens while it is DOWNLOADING, after entitlement.
		assertEquals(FolioDownloadProgress.State.DOWNLOADING, download.getProgress().getState());
		Article features = folio.getArticles().get(1);
		assertFalse(features.isInstalled());
		assertFalse(new File(features.getRoot(), "Folio.xml").exists());
		assertFalse(folio.isInstalled());
		// Not installed but still viewable, which is what lets the next tap open it.
		assertTrue(folio.isViewable());

		// Served right again: a tap opens the folio and downloads the rest.
		Files.write(red, right);
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		cover(activity, "Sample Magazine").performClick();
		// The tap both opens the folio and starts a new download, read next.
		assertEquals("sample", shadowOf(activity).getNextStartedActivity().getStringExtra(FolioActivity.ARG_FOLIO_ID));
		FolioDownload again = (FolioDownload) folio.getCurrentStateChangingOperation();
		waitFor(() -> again.getState() == OperationState.COMPLETED || again.getState() == OperationState.FAILED);
		assertEquals(FolioDownloadProgress.State.COMPLETED, again.getProgress().getState());
		for (Article article : folio.getArticles()) {
			assertTrue(article.isInstalled());
		}
	}

	@Test
	public void archivingFromALongPressResetsAndPurgesTheFolioAndInContentViewerModeRemovesIt() throws Exception {
		_factory.createLibraryUpdate().run();
		Folio folio = _library.getFolios().get("sample");
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		cover(activity, "Sample Magazine").performLongClick();
		// Robolectric clears shown dialogs between tests, so null means this long press showed
		// none.
		assertNull("a folio never downloaded offers no archive", ShadowAlertDialog.getLatestAlertDialog());
		cover(activity, "Sample Magazine").performClick();
		waitFor(() -> folio.isInstalled() && folio.getCurrentStateChangingOperation() == null);
		// A cache file made by the test, so that its removal shows the archive purged the folio's
		// cache.
		File cached = new File(MainApplication.getAppContext().getCacheDir(), "sample/folios/cover/StackResources/page_page0.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		assertTrue(cover(activity, "Sample Magazine").performLongClick());
		// Cancelling the dialog must change nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Gives any background work started by the cancel time to act before the check.
		Thread.sleep(200);
		assertTrue("cancel changes nothing", folio.isInstalled() && cached.exists());

		archive(activity, "Sample Magazine");
		waitFor(() -> !cached.exists());
		assertFalse(folio.isInstalled() || folio.isViewable() || folio.getArticles().get(0).isInstalled());
		// With an account id set, archiving resets the folio but leaves the same object in the
		// library.
		assertSame(folio, _library.getFolios().get("sample"));
		cover(activity, "Sample Magazine").performClick();
		waitFor(() -> folio.isInstalled() && folio.getCurrentStateChangingOperation() == null);

		// No account id: a content viewer, not signed in.
		java.lang.reflect.Field settings = SettingsService.class.getDeclaredField("_settings");
		// Reaches the service's private settings map by reflection to remove the account id.
		settings.setAccessible(true);
		((Map<?, ?>) settings.get(_graph.get(SettingsService.class))).remove(SettingsService.ACCOUNT_ID);
		// Without an account id, archiving removes the folio from the database, the library model
		// and the grid.
		archive(activity, "Sample Magazine");
		waitFor(() -> Folio.getDao().queryForId("sample") == null);
		ShadowLooper.idleMainLooper();
		assertFalse(folio.isInstalled() || _library.getFolios().containsKey("sample"));
		assertNull(cover(activity, "Sample Magazine"));
	}

	static void archive(LibraryActivity activity, String title) {
		// Asserts the long press was handled, checks the dialog's title is the folio title,
		// confirms with the positive button and then idles so the result reaches the screen.
		assertTrue(cover(activity, title).performLongClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The cover that the grid laid out. */
	static View cover(LibraryActivity activity, String title) {
		// Each grid row is a ViewGroup of covers whose child 1 is the title TextView; only covers
		// that are laid out can be found, and null means none matched.
		CoverGridView grid = (CoverGridView) activity.findViewById(R.id.cover_grid);
		for (int row = 0; row < grid.getChildCount(); row++) {
			ViewGroup covers = (ViewGroup) grid.getChildAt(row);
			for (int i = 0; i < covers.getChildCount(); i++) {
				ViewGroup cover = (ViewGroup) covers.getChildAt(i);
				if (title.contentEquals(((TextView) cover.getChildAt(1)).getText())) {
					return cover;
				}
			}
		}
		return null;
	}

	public interface Condition {
		/**
		 * Unlike BooleanSupplier, it may throw checked exceptions, for example from DAO queries.
		 */
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) {
		try {
			// Polls every 10 ms for up to 10 s of wall time and never advances the main looper
			// itself; the timeout AssertionError is an Error, so it passes the catch below.
			for (long end = System.currentTimeMillis() + 10000; !condition.holds(); Thread.sleep(10)) {
				assertTrue("timed out", System.currentTimeMillis() < end);
			}
		} catch (Exception e) {
			// A checked exception thrown by the condition, or an interrupted sleep, fails the test
			// as an AssertionError.
			throw new AssertionError(e);
		}
	}

	public static void copy(Path from, Path to) throws Exception {
		// The walk yields 'from' first, then each folder before its contents, so folders are made
		// before their files; the targets must not exist yet, or Files.copy throws.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// The relative path is resolved as a string, and a folder entry is copied as an
				// empty folder.
				Files.copy(file, to.resolve(from.relativize(file).toString()));
			}
		}
	}
}
