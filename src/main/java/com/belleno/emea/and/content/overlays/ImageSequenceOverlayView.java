/*
 * Plays a frame sequence by showing one child at a time. The self-rescheduling _step runnable
 * advances frames on the view's message queue. _playing gates both the queued step and restarts,
 * and stop clears it and removes pending steps. Taps and auto-start both end in play or stop, and
 * losing focus or leaving range stops playback before the lifecycle call goes on.
 */
package com.belleno.emea.and.content.overlays;

import android.content.Context;
import android.view.View;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.content.AssetView;
import com.belleno.emea.and.content.ContentLayout;
import com.belleno.emea.and.content.LoadPriority;
import com.belleno.emea.and.content.RendererFactory;
import com.belleno.emea.and.foliomodel.Asset;
import com.belleno.emea.and.foliomodel.ImageSequenceOverlay;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * Shows the frames of an image sequence one at a time: playing steps through them at
 * framesPerSecond and stops at the last one unless it loops. A tap plays or stops it; it
 * auto-starts when the overlay asks.
 */
public class ImageSequenceOverlayView extends ContentLayout implements IOverlayView {

  @Inject
  RendererFactory _rendererFactory;
  @Inject
  BackgroundExecutor _executor;

  private final Article _article;
  private final ImageSequenceOverlay _overlay;
  /**
   * Index into _children of the frame currently shown.
   */
  private int _current = 0;
  /**
   * Checked by _step, so a step that was already queued or running when stop was called does
   * nothing.
   */
  private boolean _playing;

  private final Runnable _step = new Runnable() {
    @Override
    public void run() {
      if (!_playing) {
        return;
      }
      // Example with 3 frames at frame 2: looping wraps to (2+1)%3 = 0; not looping, 3 < 3 fails,
      // so playback ends on the last frame.
      if (_current + 1 < _children.size() || _overlay.loop) {
        showFrame((_current + 1) % _children.size());
        // The delay is one frame period; for example, 12 frames per second gives round(1000/12) =
        // 83 ms.
        postDelayed(this, Math.round(1000 / _overlay.framesPerSecond));
      } else {
        _playing = false;
      }
    }
  };

  public ImageSequenceOverlayView(Article article, ImageSequenceOverlay overlay, Context context, Orientation orientation) {
    super(context);
    // Injection must happen first, because _executor is passed to the lifecycle delegate and
    // _rendererFactory is used for the frames below.
    MainApplication.getApplication().getApplicationGraph().inject(this);
    _article = article;
    _overlay = overlay;
    // autoStartDelay is in seconds; 1.5 becomes 1500 ms. Auto-start posts play so that it runs on
    // the view's UI thread.
    _lifecycle = new OverlayLifecycleDelegate(this, overlay.autoStart, Math.round(overlay.autoStartDelay * 1000), _executor) {
      @Override
      public void onAutoStart() {
        post(new Runnable() {
          @Override
          public void run() {
            play();
          }
        });
      }
    };
    // Each frame becomes its own asset view. Only the first one added, when the child count has
    // just reached one, starts visible.
    for (Asset frame : overlay.frames) {
      addContent(new AssetView(context, _rendererFactory.rendererForAsset(article, frame), frame, LoadPriority.ContentType.OVERLAY))
          .setVisibility(_children.size() == 1 ? View.VISIBLE : View.INVISIBLE);
    }
    setLayoutParams(IOverlayView.boundsParams(overlay, orientation));
    setClickable(true);
  }

  /**
   * Hides the current frame before showing the new one, so exactly one frame is visible; index
   * must be within _children.
   */
  private void showFrame(int index) {
    _children.get(_current).getView().setVisibility(View.INVISIBLE);
    _current = index;
    _children.get(index).getView().setVisibility(View.VISIBLE);
  }

  /**
   * Plays from the shown frame, from the first when the last is shown.
   */
  public void play() {
    // Empty or single-frame sequences never play. If the last frame is showing, playback restarts
    // at frame 0 before the first delay.
    if (!_playing && _children.size() > 1) {
      _playing = true;
      if (_current == _children.size() - 1) {
        showFrame(0);
      }
      postDelayed(_step, Math.round(1000 / _overlay.framesPerSecond));
    }
  }

  public void stop() {
    _playing = false;
    // Removing the callback drops a pending step; clearing the flag also stops a step that is
    // already running.
    removeCallbacks(_step);
  }

  @Override
  public boolean performClick() {
    super.performClick();
    // The manual start is reported only while the overlay is in view.
    if (getLifecycleState() == LifecycleState.IN_VIEW) {
      ((OverlayLifecycleDelegate) _lifecycle).manuallyStart();
    }
    if (_playing) {
      stop();
    } else {
      play();
    }
    return true;
  }

  @Override
  public void onUnfocus() {
    // Playback stops before the lifecycle call goes on, so no further frame steps are posted after
    // focus is lost.
    stop();
    super.onUnfocus();
  }

  @Override
  public void onExitFar() {
    stop();
    super.onExitFar();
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
