/*
 * Runs FolioActivity under Robolectric on the sample folio on disk and checks how it lays out
 * articles and overlays, how it reacts to swipes, drags, taps, the menu, the TOC and navto/goto
 * URIs, how it refuses a folio it cannot read, and how it saves the folio on pause. Every test
 * starts the activity from an intent, by folder or by library id. It then reaches the objects the
 * activity works with, such as the current folio and the NavigationController, through the
 * application's object graph. The current folio is read only after the activity is created,
 * because that is when the view model holds it. Parsing runs in the background, so the tests poll
 * while advancing the paused main looper.
 */
package com.belleno.emea.and.folioview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.belleno.emea.and.content.delegates.IContentLifecycle.LifecycleState.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belleno.emea.and.LibraryActivity;
import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.R;
import com.belleno.emea.and.content.IContent;
import com.belleno.emea.and.content.delegates.IContentLifecycle;
import com.belleno.emea.and.content.overlays.MultiStateOverlayView;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.folioview.controller.NavigationController;
import com.belleno.emea.and.folioview.model.FolioViewModel;
import com.belleno.emea.and.folioview.toc.TocActivity;
import com.belleno.emea.and.folioview.view.ArticleView;
import com.belleno.emea.and.folioview.view.FolioView;
import com.belleno.emea.and.library.model.LibraryModel;
import com.belleno.emea.and.library.operation.FolioDownloadTest;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.FolioPart;
import com.belleno.emea.and.model.ScrollPosition;
import com.belleno.emea.and.utils.ModificationKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** FolioActivity started as an outside app or the library starts it, on the sample folio. */
@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest {

    /**
     * Resolved against the working directory, so the tests expect to run from the module root; the
     * absolute path is what goes into the intent extra.
     */
    private static final File SAMPLE = new File("src/test/resources/folios/sample").getAbsoluteFile();

    /**
     * The tests rely on this lookup giving the same view model and controller instances the
     * running activity uses, so state changed by one side is seen by the other.
     */
    private static <T> T graph(Class<T> type) {
        return MainApplication.getApplication().getApplicationGraph().get(type);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 500 times, about 5 s: each try sleeps 10 ms of real time for the
        // background work, then advances the main looper by 10 ms so the callbacks it posts to the
        // main thread run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The condition is checked once more, so the test fails here if it still does not hold
        // after the last try.
        assertTrue(condition.getAsBoolean());
    }

    private static ActivityController<FolioActivity> start(Intent intent) {
        // setup() takes the activity through create, start, resume and making it visible, so its
        // views are laid out on return.
        return Robolectric.buildActivity(FolioActivity.class, intent).setup();
    }

    private static Intent folioDir(File dir) {
        return new Intent().putExtra(FolioActivity.ARG_FOLIO_DIR, dir.getAbsolutePath());
    }

    /** Opens the sample folio and waits until every article is parsed and shown. */
    private static ActivityController<FolioActivity> openSample() throws InterruptedException {
        return open(SAMPLE);
    }

    private static ActivityController<FolioActivity> open(File dir) throws InterruptedException {
        ActivityController<FolioActivity> controller = start(folioDir(dir));
        // Read only after the activity is created, since starting it is what puts this folio in
        // the view model.
        Folio folio = graph(FolioViewModel.class).getCurrentFolio();
        // Done only when every article's manifest is loaded; an article list with no entries would
        // pass at once.
        waitFor(() -> { for (Article a : folio.getArticles()) if (!a.isArticleManifestLoaded()) return false; return true; });
        // The extra 100 ms lets layout and other main-thread work queued by the last load finish
        // before the test inspects views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // Depth-first and pre-order, so matches are added in tree order; the tests rely on this,
        // for example that index 0 is the first article.
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    private static void touch(Activity activity, long down, int action, float x, long at) {
        // The arguments are down time, event time, action, x, y and meta state; y is fixed at 200,
        // so only x moves.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, 200, 0);
        // Delivered straight to the activity's onTouchEvent, not dispatched through the view tree.
        activity.onTouchEvent(event);
        // Returns the event to its pool, so it must not be used after this line.
        event.recycle();
    }

    @Test
    public void showsTheFolioFromItsFolder() throws Exception {
        FolioActivity activity = openSample().get();
        assertFalse(activity.isFinishing());
        Folio folio = graph(FolioViewModel.class).getCurrentFolio();
        assertEquals("sample", folio.getId());
        List<View> articles = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ArticleView.class, articles);
        // The sample folio has three articles.
        assertEquals(3, articles.size());
        // The first article: its page and its four overlays laid out in its scroll view
        ViewGroup content = (ViewGroup) ((ViewGroup) ((ArticleView) articles.get(0)).getScrollView()).getChildAt(0);
        assertEquals(5, content.getChildCount());
        View page = content.getChildAt(0);
        assertTrue(page.getWidth() > 0);
        assertEquals(articles.get(0).getWidth(), page.getWidth());
        // The page's height follows its width in a 1024:768 ratio; for example, a width of 480
        // gives round(640.0) = 640.
        assertEquals(Math.round(1024f * page.getWidth() / 768), page.getHeight());
    }

    @Test
    public void overlaysAndWhatTheyHoldScaleWithThePage() throws Exception {
        FolioActivity activity = openSample().get();
        List<View> states = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), MultiStateOverlayView.class, states);
        View multiState = states.get(0);
        // The state image is the first child of the overlay's first child.
        View stateImage = ((ViewGroup) ((ViewGroup) multiState).getChildAt(0)).getChildAt(0);
        assertEquals(multiState.getWidth(), stateImage.getWidth());
        float pageWidth = ((View) multiState.getParent()).getWidth();
        // Scaling is done through scaleX, not the layout width, so the drawn width is width ×
        // scaleX; on a page 480 wide the expected value is 264 × 480 / 768 = 165, within 1 px.
        assertEquals(264 * pageWidth / 768, multiState.getWidth() * multiState.getScaleX(), 1f);
    }

    @Test
    public void swipingMovesTheFolioToTheNextArticle() throws Exception {
        FolioActivity activity = openSample().get();
        Folio folio = graph(FolioViewModel.class).getCurrentFolio();
        long t = SystemClock.uptimeMillis();
        // A leftward swipe from x 300 to 50 within 150 ms; every event shares the same down time
        // t.
        touch(activity, t, MotionEvent.ACTION_DOWN, 300, t);
        touch(activity, t, MotionEvent.ACTION_MOVE, 200, t + 50);
        touch(activity, t, MotionEvent.ACTION_MOVE, 50, t + 100);
        touch(activity, t, MotionEvent.ACTION_UP, 50, t + 150);
        // Runs the main-thread work the swipe posted, so the scroll position has moved before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, folio.getScrollPosition().getFocusIndex());
        // The focused article's content is in view and focused, its neighbours near, the rest far
        List<View> articles = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ArticleView.class, articles);
        // Indexed by article: with focus on article 1, articles 0 and 2 are its neighbours.
        IContentLifecycle.LifecycleState[] states = {NEAR, IN_VIEW, NEAR};
        for (int i = 0; i < 3; i++) {
            // The same path as in the first test: the first child of the scroll view's content
            // container is the page.
            IContent page = (IContent) ((ViewGroup) ((ArticleView) articles.get(i)).getScrollView().getChildAt(0)).getChildAt(0);
            assertEquals(states[i], page.getLifecycleState());
            assertEquals(i == 1, page.isFocused());
        }
    }

    @Test
    public void leavingAnArticleCancelsItsOverlaysDelayedAutoStart() throws Exception {
        // The sample with a 1 s delay on the features article's slideshow
        Path copy = Files.createTempDirectory("folio").resolve("sample");
        // Works on a copy in a fresh temporary folder, so the edit never reaches the shared sample
        // resources.
        FolioDownloadTest.copy(SAMPLE.toPath(), copy);
        Path xml = copy.resolve("features/Folio.xml");
        // Adds the delay to every autoStart="true" in the features article's Folio.xml only.
        Files.write(xml, new String(Files.readAllBytes(xml), "UTF-8").replace("autoStart=\"true\"", "autoStart=\"true\" autoStartDelay=\"1\"").getBytes("UTF-8"));
        FolioActivity activity = open(copy.toFile()).get();
        Folio folio = graph(FolioViewModel.class).getCurrentFolio();
        List<View> states = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), MultiStateOverlayView.class, states);
        // The second MultiStateOverlayView in tree order is taken as the features slideshow.
        View slideshow = states.get(1);
        // Focused, left and focused again within the delay, then tapped to its second slide
        for (int index : new int[] {1, 2, 1}) folio.setScrollPosition(new ScrollPosition(index));
        slideshow.performClick();
        // Both real time and looper time pass the 1 s delay, so a pending auto start has every
        // chance to run before the check requires the slide picked by the tap to still show.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, ((ViewGroup) slideshow).getChildAt(1).getVisibility());
    }

    @Test
    public void aLayoutPassKeepsADragAcrossArticles() throws Exception {
        FolioActivity activity = openSample().get();
        List<View> folioViews = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), FolioView.class, folioViews);
        View folioView = folioViews.get(0);
        long t = SystemClock.uptimeMillis();
        touch(activity, t, MotionEvent.ACTION_DOWN, 300, t);
        touch(activity, t, MotionEvent.ACTION_MOVE, 200, t + 50);
        // The drag stops without ACTION_UP, so the gesture is still in progress when the layout
        // pass happens.
        touch(activity, t, MotionEvent.ACTION_MOVE, 150, t + 100);
        int x = folioView.getScrollX();
        assertTrue(x > 0);
        // The layout pass runs while the looper idles; the scroll offset reached by the drag must
        // come through it unchanged.
        folioView.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(x, folioView.getScrollX());
    }

    @Test
    public void hudMenuTocBackHomeAndAbout() throws Exception {
        ActivityController<FolioActivity> controller = openSample();
        FolioActivity activity = controller.get();
        Folio folio = graph(FolioViewModel.class).getCurrentFolio();
        // A single tap shows the HUD, a second hides it
        assertFalse(activity.getActionBar().isShowing());
        for (boolean shown : new boolean[] {true, false}) {
            long t = SystemClock.uptimeMillis();
            // A tap is a down and an up at the same x, 20 ms apart.
            touch(activity, t, MotionEvent.ACTION_DOWN, 100, t);
            touch(activity, t, MotionEvent.ACTION_UP, 100, t + 20);
            // Advances 500 ms of looper time so any callbacks delayed after the tap run before
            // visibility is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(shown, activity.getActionBar().isShowing());
        }
        RoboMenu menu = new RoboMenu(activity);
        // The activity fills the menu itself; 'back' is kept and checked again later, so its
        // visibility reflects later state changes.
        activity.onCreateOptionsMenu(menu);
        MenuItem back = menu.findItem(R.id.back_button);
        assertNotNull(menu.findItem(R.id.toc_button));
        // Hidden because no reading position has been saved yet.
        assertFalse(back.isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        CharSequence about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        // The expected message is the folio id and the first article's local storage id on two
        // lines; focus is still at index 0 here.
        assertEquals("Folio ID: sample\nArticle ID: " + folio.getArticles().get(0).getLocalStorageId(), about.toString());

        // TOC lists the titles; choosing the second moves the folio there and saves the position
        activity.onOptionsItemSelected(menu.findItem(R.id.toc_button));
        // Under Robolectric, startActivity is only recorded, so the TOC is built by hand from the
        // recorded intent.
        Intent tocIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TocActivity.class.getName(), tocIntent.getComponent().getClassName());
        ActivityController<TocActivity> tocController = Robolectric.buildActivity(TocActivity.class, tocIntent).setup();
        TocActivity toc = tocController.get();
        assertEquals(3, toc.getListAdapter().getCount());
        assertEquals("Cover", toc.getListAdapter().getItem(0));
        // The arguments are view, position and id; the view is not needed here.
        toc.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(toc.isFinishing());
        assertEquals(1, folio.getScrollPosition().getFocusIndex());
        assertTrue(back.isVisible());
        tocController.pause().stop().destroy();
        // The TOC is torn down and the folio activity paused and resumed, as it would be on
        // returning to it.
        controller.pause().resume();

        // Back returns to the saved position and hides the back item
        activity.onOptionsItemSelected(back);
        ShadowLooper.idleMainLooper();
        assertEquals(0, folio.getScrollPosition().getFocusIndex());
        assertFalse(back.isVisible());

        // Home opens the library and finishes this activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(LibraryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tocLeavesOutHiddenArticlesAndNavigatesToTheChosenOne() throws Exception {
        FolioActivity activity = openSample().get();
        Folio folio = graph(FolioViewModel.class).getCurrentFolio();
        // Changed on the live model before the TOC is built; the TOC is started with no intent and
        // reads the folio from the shared model.
        folio.getArticles().get(1).getDescriptor().hideFromToc = true;
        TocActivity toc = Robolectric.buildActivity(TocActivity.class).setup().get();
        // Three articles minus the hidden one.
        assertEquals(2, toc.getListAdapter().getCount());
        assertEquals("Extras", toc.getListAdapter().getItem(1));
        // Row 1 of the shortened list is the third article, so focus goes to index 2, not 1: the
        // row maps to the article, not to its index.
        toc.getListView().performItemClick(null, 1, 1);
        assertEquals(2, folio.getScrollPosition().getFocusIndex());
    }

    @Test
    public void navToSavesThePositionGoToDoesNotAndUnknownArticlesAreIgnored() throws Exception {
        openSample();
        Folio folio = graph(FolioViewModel.class).getCurrentFolio();
        NavigationController navigation = graph(NavigationController.class);
        // No article with that id, so nothing moves and nothing is saved.
        navigation.handleNavToUri(Uri.parse("navto://nothing"));
        assertEquals(0, folio.getScrollPosition().getFocusIndex());
        // goto moves focus to 1 but saves no position to go back to.
        navigation.handleGoToUri(Uri.parse("goto://features"));
        assertEquals(1, folio.getScrollPosition().getFocusIndex());
        assertFalse(navigation.canGoToPreviousReadingPosition());
        // navto saves position 1 before moving to 2.
        navigation.handleNavToUri(Uri.parse("navto://extras"));
        assertEquals(2, folio.getScrollPosition().getFocusIndex());
        // Returns to 1; after this there is nothing left to go back to.
        navigation.goToLastSavedPosition();
        assertEquals(1, folio.getScrollPosition().getFocusIndex());
        assertFalse(navigation.canGoToPreviousReadingPosition());
    }

    @Test
    public void finishesWithoutAReadableFolio() throws Exception {
        // Finished in onCreate, the framework would not resume it
        assertTrue(Robolectric.buildActivity(FolioActivity.class).create().get().isFinishing());
        // An empty folder: it has no Folio.xml.
        File dir = Files.createTempDirectory("folio").toFile();
        assertTrue(Robolectric.buildActivity(FolioActivity.class, folioDir(dir)).create().get().isFinishing());
        // A Folio.xml that is cut short and cannot be parsed.
        Files.write(new File(dir, "Folio.xml").toPath(), "<folio".getBytes());
        assertTrue(Robolectric.buildActivity(FolioActivity.class, folioDir(dir)).create().get().isFinishing());
    }

    @Test
    public void showsALibraryFolioById() throws Exception {
        // Parsed directly from the sample's Folio.xml, with the sample folder's URI as the base.
        Folio folio = graph(FolioXmlReader.class).readTopLevelFolioXml(new FileInputStream(new File(SAMPLE, "Folio.xml")), Uri.fromFile(SAMPLE));
        // Every part is marked installed before the folio goes into the library; each call gets a
        // new ModificationKey.
        for (Object part : folio.getPartsMap().values()) ((FolioPart<?>) part).setInstalled(new ModificationKey(), true);
        graph(LibraryModel.class).addFolios(new ModificationKey(), Collections.singletonList(folio));
        // Opened by id alone, with no folder.
        FolioActivity activity = start(new Intent().putExtra(FolioActivity.ARG_FOLIO_ID, "sample")).get();
        assertFalse(activity.isFinishing());
        assertSame(folio, graph(FolioViewModel.class).getCurrentFolio());
        // Waits until the last article's manifest is loaded.
        waitFor(() -> folio.getArticles().get(2).isArticleManifestLoaded());
    }

    @Test
    public void pausingPersistsTheFolio() throws Exception {
        ActivityController<FolioActivity> controller = start(folioDir(SAMPLE));
        // Not waited on: the position is changed and the activity paused before parsing need be
        // done.
        Folio folio = graph(FolioViewModel.class).getCurrentFolio();
        folio.setScrollPosition(new ScrollPosition(2));
        controller.pause();
        waitFor(() -> {
            try {
                // The DAO's object cache is cleared on each try so the query reads the database;
                // 'read != folio' makes sure the live object did not simply come back from the
                // cache.
                Folio.getDao().clearObjectCache();
                Folio read = Folio.getDao().queryForId("sample");
                return read != null && read != folio && read.getScrollPosition().getFocusIndex() == 2;
            } catch (Exception e) {
                // A failing query counts as not yet saved, and the poll goes on.
                return false;
            }
        });
    }
}
