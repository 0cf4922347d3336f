/*
 * Holds one child state view per state and shows exactly one of them. Every state change goes
 * through showState, which saves the index in the data store and tracks it. A slideshow runs as a
 * self-rescheduling task that ends itself when it is no longer the current _slideshow. stop
 * therefore needs only to clear that field and remove the activity-pause handler that play added.
 * Taps, losing focus and leaving range all stop it.
 */
package com.belleno.emea.and.content.overlays;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.analytics.TrackerService;
import com.belleno.emea.and.analytics.overlays.OverlayTracker;
import com.belleno.emea.and.content.ContentLayout;
import com.belleno.emea.and.content.overlays.binding.OverlayBindingActionService;
import com.belleno.emea.and.foliomodel.MultiStateOverlay;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.ActivityLifecycleService;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * Shows one state at a time, the first at start (or the one kept in the data store). A tap stops
 * the slideshow and shows the next state; auto-play steps through the states every
 * autoTransitionDuration, loopCount times round (-1: forever), and stops when the activity pauses.
 */
public class MultiStateOverlayView extends ContentLayout implements IOverlayView {

  /**
   * Creates the slideshow task of a view.
   */
  public static class PlaySlideshowTaskFactory {
    /**
     * Each run first checks that it is still the view's current slideshow. After stop, or after a
     * new task replaces it, a pending run returns without effect, so no explicit cancel is needed.
     */
    Runnable createTask(final MultiStateOverlayView view) {
      return new Runnable() {
        // Counts how many times the slideshow has wrapped back to state 0.
        private int _loops = 0;

        @Override
        public void run() {
          if (view._slideshow != this) {
            return;
          }
          int next = (view._current + 1) % view._children.size();
          // Example with 3 states and loopCount 1: going from state 2 to 0 makes _loops 1, which
          // is not above 1, so it continues. The next wrap makes it 2 and stops on state 2. With
          // loopCount 0 it stops at the first wrap; with -1 it never stops.
          if (next == 0 && view._overlay.loopCount >= 0 && ++_loops > view._overlay.loopCount) {
            view.stop();
            return;
          }
          view.showState(next);
          // The next step is scheduled one transition period later on the UI thread.
          view._threadUtils.runOnUiThread(this, view.transitionMillis());
        }
      };
    }
  }

  @Inject
  BackgroundExecutor _executor;

  private final Article _article;
  private final MultiStateOverlay _overlay;
  private final IOverlayDataStore _dataStore;
  private final ActivityLifecycleService _activityLifecycleService;
  private final PlaySlideshowTaskFactory _taskFactory;
  private final ThreadUtils _threadUtils;
  private final OverlayTracker _tracker;
  /**
   * -1 means no state is shown yet, so the first showState has nothing to hide.
   */
  private int _current = -1;
  /**
   * Non-null exactly while a slideshow is running; its identity is what ends old task runs.
   */
  private Runnable _slideshow;

  private final Signal.Handler<Activity> _pauseHandler = new Signal.Handler<Activity>() {
    @Override
    public void onDispatch(Activity activity) {
      // The stop is sent to the UI thread so that it does not race with the slideshow task running
      // there.
      _threadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          stop();
        }
      });
    }
  };

  public MultiStateOverlayView(Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Context context, Orientation orientation,
      OverlayFactory overlayFactory, ActivityLifecycleService activityLifecycleService, PlaySlideshowTaskFactory taskFactory,
      SignalFactory signalFactory, ThreadUtils threadUtils, OverlayBindingActionService bindingService, TrackerService trackerService) {
    super(context);
    // Injection must come first, because _executor is passed to the lifecycle delegate just below.
    MainApplication.getApplication().getApplicationGraph().inject(this);
    _article = article;
    _overlay = overlay;
    _dataStore = dataStore;
    _activityLifecycleService = activityLifecycleService;
    _taskFactory = taskFactory;
    _threadUtils = threadUtils;
    _tracker = new OverlayTracker(trackerService, overlay.id);
    // autoStartDelay is in seconds and is rounded to milliseconds; for example, 0.5 becomes 500.
    _lifecycle = new OverlayLifecycleDelegate(this, bindingService, overlay.autoStart, Math.round(overlay.autoStartDelay * 1000), _executor) {
      @Override
      public void onAutoStart() {
        _threadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            play();
          }
        });
      }
    };
    for (MultiStateOverlay.State state : overlay.states) {
      // Every state view starts hidden, and the state chosen below is the only one made visible.
      addContent(overlayFactory.createStateView(context, article, state, dataStore, orientation, _tracker)).setVisibility(View.INVISIBLE);
    }
    Object kept = dataStore == null ? null : dataStore.getData(overlay.id);
    if (!_children.isEmpty()) {
      // A kept value is used only if it is an Integer below the state count; for example, a kept 5
      // with 3 states falls back to 0. This initial showState also writes the value back to the
      // store and tracks it.
      showState(kept instanceof Integer && (Integer) kept < _children.size() ? (Integer) kept : 0);
    }
    setLayoutParams(IOverlayView.boundsParams(overlay, orientation));
    setClickable(overlay.tapEnabled);
  }

  /**
   * index must be within _children. Saving it in the store lets a recreated view reopen on the
   * same state.
   */
  public void showState(int index) {
    if (_current >= 0) {
      _children.get(_current).getView().setVisibility(View.INVISIBLE);
    }
    _current = index;
    _children.get(index).getView().setVisibility(View.VISIBLE);
    if (_dataStore != null) {
      _dataStore.setData(_overlay.id, index);
    }
    _tracker.trackEvent("state " + index);
  }

  /**
   * Starts the slideshow from the shown state.
   */
  public void play() {
    // Playing again while running, or with fewer than two states, does nothing. The pause handler
    // is added here and removed only by stop, so the two stay paired.
    if (_slideshow == null && _children.size() > 1) {
      _slideshow = _taskFactory.createTask(this);
      _activityLifecycleService.getActivityPausedSignal().add(_pauseHandler);
      // The first state change comes after a full transition period, not immediately.
      _threadUtils.runOnUiThread(_slideshow, transitionMillis());
    }
  }

  public void stop() {
    if (_slideshow != null) {
      _slideshow = null;
      _activityLifecycleService.getActivityPausedSignal().remove(_pauseHandler);
    }
  }

  private long transitionMillis() {
    // autoTransitionDuration is in seconds; 2.5 gives 2500 ms.
    return Math.round(_overlay.autoTransitionDuration * 1000);
  }

  @Override
  public boolean performClick() {
    super.performClick();
    if (getLifecycleState() == LifecycleState.IN_VIEW) {
      ((OverlayLifecycleDelegate) _lifecycle).manuallyStart();
    }
    // A tap always ends the slideshow before stepping to the next state; for example, state 2 of 3
    // goes to 0.
    stop();
    if (!_children.isEmpty()) {
      showState((_current + 1) % _children.size());
    }
    return true;
  }

  @Override
  public void onExitFar() {
    // Stopping before the lifecycle call goes on removes the pause handler and makes any pending
    // slideshow run return without effect.
    stop();
    super.onExitFar();
  }

  @Override
  public void onUnfocus() {
    stop();
    super.onUnfocus();
  }

  @Override
  public Article getArticle() {
    return _article;
  }

  @Override
  public Overlay getData() {
    return _overlay;
  }
}
