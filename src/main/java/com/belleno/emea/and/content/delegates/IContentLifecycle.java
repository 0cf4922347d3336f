package com.belleno.emea.and.content.delegates;

import com.belleno.emea.and.content.IContent;
import com.belleno.emea.and.content.LoadSubPriority;

/**
 * Interface used to make content aware of the user interaction. This interface is used
 * to notify the content about anything related to the various lifecycle
 * of a content.
 *
 * The enum LifecycleState defines the various state that a content can be in.
 */
public interface IContentLifecycle {

  /**
   * The content passed back is the one the delegate was built with.
   */
  public static interface OnReadyToDisplayListener {
    /**
     * Callback to let listeners know when content is ready to be displayed
     * (because it has been loaded).
     */
    void onReadyToDisplay(IContent content, boolean readyToDisplay);
  }

  /**
   * Enum used to compute the level of priority a content should get for it's
   * loading.
   */
  static enum LifecycleState {
    /**
     * The order runs from farthest to in view; ContentLifecycleDelegate stores the current state
     * in its LoadPriority. onExitFar returns to OUTSIDE and clears the priority.
     */
    OUTSIDE, FAR, NEAR, IN_VIEW
  }

  /**
   * Called right before entering the FAR state.
   */
  void onFar(LoadSubPriority subPriority);

  /**
   * Called right before entering the NEAR state.
   */
  void onNear(LoadSubPriority subPriority);

  /**
   * Called right before entering the IN_VIEW state.
   */
  void onInView();

  /**
   * Called right after exiting the FAR state.
   */
  void onExitFar();

  /**
   * Called right before getting user focus.
   */
  void onFocus();

  /**
   * Called right before losing user focus.
   */
  void onUnfocus();

  /**
   * @return the current lifecycle state of this content.
   */
  LifecycleState getLifecycleState();

  /**
   * @return the focus state of the content
   */
  boolean isFocused();

  /**
   * Set the ready to display state. This should set to true by the implementor
   * when the content is ok to expose content to be displayed.
   */
  void setReadyToDisplay(boolean readyToDisplay);

  /**
   * @return true if this Content is ready to be displayed.
   */
  boolean isReadyToDisplay();

  /**
   * Set the listener
   *
   * @param listener listener that is notified when content is ready to be displayed
   * (because it's been fully loaded).
   */
  void setOnReadyToDisplayListener(OnReadyToDisplayListener listener);

}
