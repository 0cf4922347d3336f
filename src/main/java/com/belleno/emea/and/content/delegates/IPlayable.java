package com.belleno.emea.and.content.delegates;

public interface IPlayable {
  /**
   * RESET is the initial state in ContentPlayDelegate; PAUSED is reached only from PLAYING.
   */
  enum PlayState {
    RESET, PLAYING, PAUSED;
  }

  /**
   * Receives the new state, only when it differs from the previous one.
   */
  interface OnPlayStateChangedListener {
    void onPlayStateChange(PlayState newState);
  }

  /**
   * Start playing the content. 
   * @return true when play was initiated, false when playing was already run or any error occurred
   */
  boolean play();

  /**
   * Pause the playing content.
   * @return true when pause was initiated, false when pause was already runned or any error occurred
   */
  boolean pause();

  /**
   * Release the resources.
   */
  void release();

  /**
   * Reset the content.
   * @return true when the content was reset, false when it was already reset
   */
  boolean reset();

  PlayState getPlayState();
  
  void setOnPlayStateChangedListener(OnPlayStateChangedListener listener);

}
