/*
 * Builds overlay views with an OverlayFactory wired by hand from every overlay in the sample
 * folio's portrait tiles. It checks view types and sizes, links and button assets, state switching
 * and timed playback, video pausing, image sequences, frame scrolling, and a web overlay inside a
 * full FolioActivity. setUp indexes overlays and their articles by overlay id and makes the folio
 * current. show adds each view to one FrameLayout, so a test reads views back by child index in
 * the order it showed them. The main looper's clock is advanced by hand to drive timed steps.
 */
package com.belleno.emea.and.content.overlays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.content.AssetView;
import com.belleno.emea.and.content.CrossfadeView;
import com.belleno.emea.and.content.IContent;
import com.belleno.emea.and.content.MediaPlaybackManager;
import com.belleno.emea.and.content.delegates.IPlayable.PlayState;
import com.belleno.emea.and.content.overlays.web.WebOverlayJavascriptInterface;
import com.belleno.emea.and.content.overlays.web.WebOverlayView;
import com.belleno.emea.and.foliomodel.MultiStateOverlay;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.foliomodel.Tile;
import com.belleno.emea.and.foliomodel.parser.FolioXmlReader;
import com.belleno.emea.and.folioview.controller.NavigationController;
import com.belleno.emea.and.folioview.FolioActivity;
import com.belleno.emea.and.folioview.model.FolioViewModel;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.Orientation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The overlay views OverlayFactory builds from the sample folio's parsed overlays. */
@RunWith(RobolectricTestRunner.class)
public class OverlayFactoryTest {

  private static final File SAMPLE = new File("src/test/resources/folios/sample").getAbsoluteFile();
  private final Map<String, Overlay> _overlays = new HashMap<>();
  private final Map<String, Article> _articles = new HashMap<>();
  private final Map<String, Object> _data = new HashMap<>();
  /**
   * Backed by a map and handed to every view a test builds, so state one view saves is read by the
   * next view of the same overlay.
   */
  private final IOverlayDataStore _store = new IOverlayDataStore() {
    public Object getData(String key) { return _data.get(key); }
    public void setData(String key, Object value) { _data.put(key, value); }
  };
  private Folio _folio;
  private FrameLayout _root;
  private final OverlayFactory _factory = new OverlayFactory();

  private static <T> T graph(Class<T> type) {
    return MainApplication.getApplication().getApplicationGraph().get(type);
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    boolean met = condition.getAsBoolean();
    // Checks before the first sleep, then up to 300 more checks at 10 ms intervals, about 3 s in
    // all.
    for (int i = 0; i < 300 && !met; i++) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
      met = condition.getAsBoolean();
    }
    assertTrue(met);
  }

  private static void idle(long millis) {
    // Advances the main looper's clock by the given time and runs the delayed tasks that fall due,
    // without real waiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Before
  public void setUp() throws Exception {
    FolioXmlReader reader = graph(FolioXmlReader.class);
    _folio = reader.readTopLevelFolioXml(new FileInputStream(new File(SAMPLE, "Folio.xml")), Uri.fromFile(SAMPLE));
    for (Article article : _folio.getArticles()) {
      File root = new File(SAMPLE, article.getId());
      // Only portrait tiles are indexed. An id that repeats across articles keeps its last overlay
      // and article.
      for (Tile tile : reader.readArticleFolioXml(new FileInputStream(new File(root, "Folio.xml")), root).portraitTiles) {
        for (Overlay overlay : tile.overlays) {
          _overlays.put(overlay.id, overlay);
          _articles.put(overlay.id, article);
        }
      }
    }
    // Navigation links and buttons act on this folio, so the tests read its scroll position.
    graph(NavigationController.class).setCurrentFolio(_folio);
    // wired as the graph would (OverlayFactory is not an entry point of its own)
    for (Field field : OverlayFactory.class.getDeclaredFields()) {
      // Each declared field receives the graph's instance of its declared type.
      field.set(_factory, graph(field.getType()));
    }
    Activity activity = Robolectric.setupActivity(Activity.class);
    _root = new FrameLayout(activity);
    activity.setContentView(_root);
  }

  /** The view of the overlay, attached, focused and in view. */
  @SuppressWarnings("unchecked")
  private <T extends IContent> T show(String id) {
    // Always portrait, so the expected sizes below come from portraitBounds.
    IContent content = _factory.contentForOverlay(_articles.get(id), _overlays.get(id), _store,
        Orientation.PORTRAIT, _root.getContext());
    _root.addView(content.getView());
    content.onFocus();
    // Focus and then in-view, so the view starts loading and any auto-play.
    content.onInView();
    return (T) content;
  }

  private static void touch(View view, int action, float y) {
    // x is fixed at 10 and only y varies; the down and event times are the same instant.
    MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  @Test
  public void eachOverlayTypeGetsItsViewSizedToItsBounds() throws Exception {
    // Pairs of overlay id and the view class the factory must build for it; each view's layout
    // size must equal its portrait bounds.
    Object[][] expected = { { "photo", AssetView.class }, { "pdf-image", CrossfadeView.class },
        { "web-link", ButtonOverlayView.class }, { "features-button", ButtonOverlayView.class },
        { "states", MultiStateOverlayView.class }, { "slideshow", MultiStateOverlayView.class },
        { "web", WebOverlayView.class }, { "video", VideoOverlayView.class },
        { "frame", ScrollableFrameOverlayView.class }, { "sequence", ImageSequenceOverlayView.class } };
    for (Object[] e : expected) {
      IContent content = show((String) e[0]);
      assertEquals(e[1], content.getClass());
      Rect bounds = _overlays.get(e[0]).portraitBounds;
      assertEquals(bounds.width(), content.getView().getLayoutParams().width);
      assertEquals(bounds.height(), content.getView().getLayoutParams().height);
    }
    // photo was shown first, so it is child 0; pdf-image, shown second, is child 1.
    AssetView photo = (AssetView) _root.getChildAt(0);
    waitFor(() -> photo.getDrawable() != null);
    // 64 is the width of the sample photo's decoded bitmap.
    assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    CrossfadeView pdf = (CrossfadeView) _root.getChildAt(1);
    waitFor(pdf::isReadyToDisplay);
  }

  @Test
  public void hyperlinksOpenTheirLinkAndButtonsShowTheirDownAsset() throws Exception {
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/"));
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    // Registers a browser for the view intent, so the link's intent resolves.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
    ButtonOverlayView web = show("web-link");
    touch(web, MotionEvent.ACTION_DOWN, 10);
    // A down and up on the same point count as a tap.
    touch(web, MotionEvent.ACTION_UP, 10);
    ShadowLooper.idleMainLooper();
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(view.getData(), started.getData());

    ButtonOverlayView navto = show("extras-link");
    touch(navto, MotionEvent.ACTION_DOWN, 10);
    // While pressed, child 0 (the up asset) is hidden and child 1 (the down asset) is shown.
    assertEquals(View.INVISIBLE, navto.getChildAt(0).getVisibility());
    assertEquals(View.VISIBLE, navto.getChildAt(1).getVisibility());
    touch(navto, MotionEvent.ACTION_UP, 10);
    ShadowLooper.idleMainLooper();
    assertEquals(View.VISIBLE, navto.getChildAt(0).getVisibility());
    // The extras link moves the folio's focus to article index 2.
    assertEquals(2, _folio.getScrollPosition().getFocusIndex());
  }

  @Test
  public void buttonsOutOfRangeRunNoBinding() {
    ButtonOverlayView button = show("features-button");
    // Leaving range first means the click runs no binding, so the focus index stays 0.
    button.onExitFar();
    button.performClick();
    assertEquals(0, _folio.getScrollPosition().getFocusIndex());
  }

  @Test
  public void multiStateShowsItsFirstStateSwitchesOnTapAndAutoPlays() throws Exception {
    MultiStateOverlayView states = show("states");
    // The first state is shown before any tap; a tap advances it from 0 to 1.
    assertEquals(0, shown(states));
    assertEquals(View.VISIBLE, states.getChildAt(0).getVisibility());
    assertEquals(View.INVISIBLE, states.getChildAt(1).getVisibility());
    states.performClick();
    assertEquals(1, shown(states));
    assertEquals(View.VISIBLE, states.getChildAt(1).getVisibility());
    // a new view of the overlay starts at the kept state
    assertEquals(1, shown((MultiStateOverlayView) show("states")));

    MultiStateOverlayView slideshow = show("slideshow");
    // Each poll advances the clock 1500 ms until state 1 shows; one more 1500 ms step must reach
    // state 2.
    waitFor(() -> { idle(1500); return shown(slideshow) == 1; });
    idle(1500);
    assertEquals(2, shown(slideshow));
  }

  @Test
  public void aTapBeforeADelayedAutoStartKeepsTheTappedState() throws Exception {
    ((MultiStateOverlay) _overlays.get("slideshow")).autoStartDelay = 0.3f;
    MultiStateOverlayView slideshow = show("slideshow");
    slideshow.performClick();
    Thread.sleep(600);
    // The real sleep passes the delay on the wall clock and the idle runs any due steps, yet the
    // tapped state 1 must remain.
    idle(2000);
    assertEquals(1, shown(slideshow));
  }

  /** The index of the one child shown. */
  private static int shown(ViewGroup group) {
    int i = 0;
    while (group.getChildAt(i).getVisibility() != View.VISIBLE) i++;
    return i;
  }

  private static <T extends View> T find(View view, Class<T> type) {
    // Depth-first, returning the first view of the type in child order.
    if (type.isInstance(view)) return type.cast(view);
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  public void webOverlayOfTheOpenFolioLoadsAndBridgesLinksAndTouches() throws Exception {
    FolioActivity activity = Robolectric.buildActivity(FolioActivity.class,
        new Intent().putExtra(FolioActivity.ARG_FOLIO_DIR, SAMPLE.getAbsolutePath())).setup().get();
    Folio folio = graph(FolioViewModel.class).getCurrentFolio();
    // One-element arrays let the lambdas store the views they find.
    WebOverlayView[] web = { null };
    waitFor(() -> (web[0] = find(activity.getWindow().getDecorView(), WebOverlayView.class)) != null
        && shadowOf(find(web[0], WebView.class)).getLastLoadedUrl() != null);
    String url = shadowOf(find(web[0], WebView.class)).getLastLoadedUrl();
    assertTrue(url, url.endsWith("features/web/index.html"));
    WebOverlayJavascriptInterface bridge = (WebOverlayJavascriptInterface) shadowOf(find(web[0], WebView.class))
        .getJavascriptInterface(WebOverlayView.JAVASCRIPT_NAME);
    // The page asks the bridge to open a navto link, which moves the focus to index 2, as the
    // extras link does.
    bridge.openInNewWindow("navto://extras");
    ShadowLooper.idleMainLooper();
    assertEquals(2, folio.getScrollPosition().getFocusIndex());
    // the focused article's auto-start overlay starts by itself
    ImageSequenceOverlayView[] sequence = { null };
    // Each poll advances 500 ms until the auto-start image sequence in the new article has moved
    // past frame 0.
    waitFor(() -> { idle(500); return (sequence[0] = find(activity.getWindow().getDecorView(),
        ImageSequenceOverlayView.class)) != null && shown(sequence[0]) > 0; });

    // the touch the page did not consume reaches the folio's gestures: a single tap shows the HUD
    assertFalse(activity.getActionBar().isShowing());
    touch(web[0], MotionEvent.ACTION_DOWN, 10);
    touch(web[0], MotionEvent.ACTION_UP, 10);
    // The bridge then reports the page's mouseup as not consumed.
    bridge.jsEvent("mouseup", 10, 10, false);
    // 500 ms lets the folio's tap detection settle before the action bar is checked.
    idle(500);
    assertTrue(activity.getActionBar().isShowing());

    // Leaving range unloads the page by loading about:blank.
    web[0].onExitFar();
    ShadowLooper.idleMainLooper();
    assertEquals("about:blank", shadowOf(find(web[0], WebView.class)).getLastLoadedUrl());
  }

  @Test
  public void videoPlaysOnTapAndPausesWithTheActivity() {
    VideoOverlayView video = show("video");
    video.performClick();
    assertEquals(PlayState.PLAYING, video.getPlayState());
    assertTrue(find(video, VideoView.class).isPlaying());
    // The playback manager pauses playing media when the activity pauses.
    graph(MediaPlaybackManager.class).onActivityPause();
    assertEquals(PlayState.PAUSED, video.getPlayState());
    assertFalse(find(video, VideoView.class).isPlaying());
  }

  @Test
  public void imageSequenceStepsAndLoopsAndFrameScrollsWithinItsContent() throws Exception {
    ImageSequenceOverlayView sequence = show("sequence");
    // Frames step every 500 ms: 0 to 1, then to 2, then back to 0, which shows the loop.
    waitFor(() -> { idle(500); return shown(sequence) == 1; });
    idle(500);
    assertEquals(2, shown(sequence));
    idle(500);
    assertEquals(0, shown(sequence));

    ScrollableFrameOverlayView frame = show("frame");
    touch(frame, MotionEvent.ACTION_DOWN, 400);
    // The finger moves from 400 to 200, so the content scrolls 200.
    touch(frame, MotionEvent.ACTION_MOVE, 300);
    touch(frame, MotionEvent.ACTION_MOVE, 200);
    assertEquals(200, frame.getScrollY());
    // A move to -2000 would scroll 2400, but scrolling stops at 500, the end of the frame's
    // content.
    touch(frame, MotionEvent.ACTION_MOVE, -2000);
    assertEquals(500, frame.getScrollY());
  }
}
