/*
 * Keeps the play state of a piece of content as RESET, PLAYING or PAUSED, starting at RESET. Each
 * transition returns true and notifies the listener only when the state actually changes. release
 * changes nothing.
 */
package com.belleno.emea.and.content.delegates;

public class ContentPlayDelegate implements IPlayable {

  private PlayState _state = PlayState.RESET;
  private OnPlayStateChangedListener _listener;

  @Override
  public boolean play() {
    boolean changed = false;
    if (_state != PlayState.PLAYING) {
      _state = PlayState.PLAYING;
      changed = true;
      if (_listener != null) {
        _listener.onPlayStateChange(PlayState.PLAYING);
      }
    }
    return changed;
  }

  @Override
  public boolean pause() {
    boolean changed = false;
    // Pause works only while PLAYING, so pausing from RESET returns false and keeps the state.
    if (_state == PlayState.PLAYING) {
      _state = PlayState.PAUSED;
      changed = true;
      if (_listener != null) {
        _listener.onPlayStateChange(PlayState.PAUSED);
      }
    }
    return changed;
  }

  @Override
  public void release() {
    if (_state == PlayState.PLAYING) {
      // nothing to release here
    }
  }

  @Override
  public boolean reset() {
    boolean changed = false;
    // Reset works from PLAYING or PAUSED. A second reset returns false and sends no notification.
    if (_state != PlayState.RESET) {
      _state = PlayState.RESET;
      changed = true;
      if (_listener != null) {
        _listener.onPlayStateChange(PlayState.RESET);
      }
    }
    return changed;
  }

  @Override
  public PlayState getPlayState() {
    return _state;
  }

  @Override
  public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
    _listener = listener;
  }

}
