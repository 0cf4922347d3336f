/*
 * Wraps a VideoView behind the playable interface. A play-state delegate decides whether each play
 * or pause call is an actual change, and only then does the view touch the video and the playback
 * manager. The playback position lives in the view model, so it is saved on every pause and
 * survives release and recreation. Unfocus pauses but keeps the video loaded; leaving the view
 * range releases it.
 */
package com.belleno.emea.and.content.overlays;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.content.ContentLayout;
import com.belleno.emea.and.content.MediaPlaybackManager;
import com.belleno.emea.and.content.delegates.ContentPlayDelegate;
import com.belleno.emea.and.content.delegates.IPlayable;
import com.belleno.emea.and.content.overlays.binding.OverlayBindingActionService;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.foliomodel.VideoOverlay;
import com.belleno.emea.and.folioview.model.VideoOverlayViewModel;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * Plays a video: a tap plays or pauses it, it auto-starts when the overlay asks, and it pauses when
 * it loses focus, leaves the view range or the activity pauses. The position survives in the
 * view model.
 */
public class VideoOverlayView extends ContentLayout implements IOverlayView, IPlayable {

  @Inject
  MediaPlaybackManager _mediaPlaybackManager;
  @Inject
  BackgroundExecutor _executor;

  private final Article _article;
  private final VideoOverlayViewModel _viewModel;
  private final VideoView _videoView;
  /**
   * Holds the play state; its play and pause return false when nothing changes, and that result
   * gates every side effect below.
   */
  private final ContentPlayDelegate _playDelegate = new ContentPlayDelegate();
  /**
   * True once the video URI has been loaded into the VideoView; cleared by release so the next
   * play loads it again.
   */
  private boolean _videoSet;

  public VideoOverlayView(Context context, Article article, VideoOverlayViewModel viewModel, Orientation orientation,
      OverlayBindingActionService bindingService) {
    super(context);
    MainApplication.getApplication().getApplicationGraph().inject(this);
    _article = article;
    _viewModel = viewModel;
    VideoOverlay overlay = viewModel.getOverlay();
    // autoStartDelay is in seconds and is rounded to milliseconds. Auto-start posts play so that
    // it runs on the view's UI thread.
    _lifecycle = new OverlayLifecycleDelegate(this, bindingService, overlay.autoStart, Math.round(overlay.autoStartDelay * 1000), _executor) {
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
    _videoView = new VideoView(context);
    addView(_videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    setLayoutParams(IOverlayView.boundsParams(overlay, orientation));
    setClickable(true);
  }

  @Override
  public boolean performClick() {
    super.performClick();
    // The manual start is reported only while the overlay is in view.
    if (getLifecycleState() == LifecycleState.IN_VIEW) {
      ((OverlayLifecycleDelegate) _lifecycle).manuallyStart();
    }
    if (getPlayState() == PlayState.PLAYING) {
      pause();
    } else {
      play();
    }
    return true;
  }

  @Override
  public boolean play() {
    // A refused play, for example when already playing, returns early, so the video is not started
    // or registered twice.
    if (!_playDelegate.play()) {
      return false;
    }
    // The URI and the saved position are applied only on the first play after creation or release;
    // later plays resume the VideoView from where it paused.
    if (!_videoSet) {
      _videoSet = true;
      _videoView.setVideoURI(_viewModel.getOverlay().uri);
      _videoView.seekTo(_viewModel.getPosition());
    }
    _videoView.start();
    // Registration lets the playback manager pause this video when the activity pauses; pause
    // undoes it.
    _mediaPlaybackManager.register(this);
    return true;
  }

  @Override
  public boolean pause() {
    if (!_playDelegate.pause()) {
      return false;
    }
    // The position is saved before pausing, so a later release or recreation resumes from this
    // point.
    _viewModel.setPosition(_videoView.getCurrentPosition());
    _videoView.pause();
    _mediaPlaybackManager.unregister(this);
    return true;
  }

  @Override
  public void release() {
    // Pausing first saves the current position to the view model before playback stops. The
    // delegate reset returns the play state to RESET, so the next play reloads the URI and seeks
    // to that position.
    pause();
    if (_videoSet) {
      _videoSet = false;
      _videoView.stopPlayback();
    }
    _playDelegate.reset();
  }

  @Override
  public boolean reset() {
    // Read before release, because release resets the play state to RESET.
    boolean changed = getPlayState() != PlayState.RESET;
    release();
    // Zeroed after release, because the pause inside release has just saved the current position.
    _viewModel.setPosition(0);
    return changed;
  }

  @Override
  public PlayState getPlayState() {
    return _playDelegate.getPlayState();
  }

  @Override
  public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
    _playDelegate.setOnPlayStateChangedListener(listener);
  }

  @Override
  public void onUnfocus() {
    // Losing focus only pauses, keeping the video loaded for a quick resume.
    pause();
    super.onUnfocus();
  }

  @Override
  public void onExitFar() {
    // Leaving the view range releases the video but keeps the saved position.
    release();
    super.onExitFar();
  }

  @Override
  public Article getArticle() {
    return _article;
  }

  @Override
  public Overlay getData() {
    return _viewModel.getOverlay();
  }
}
