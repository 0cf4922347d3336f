package com.belleno.emea.and.content.delegates;

import com.belleno.emea.and.content.IContent;
import com.belleno.emea.and.content.LoadPriority;
import com.belleno.emea.and.content.LoadSubPriority;

/**
 * The ContentLifecycleDelegate class is a delegate class used to handles the
 * basic lifecycle of content (the various vertical apparition from far to
 * within view) as well as if content is focused or not.
 *
 * To notify a change in the lifecycle or the focus state, only a simple call to
 * the corresponding method needs to be done.
 *
 * The lifecycle methods, the getters and the ready to display accessors are synchronized.
 */
public class ContentLifecycleDelegate implements IContentLifecycle {

  // --- PROTECTED MEMBERS ---

  protected LoadPriority _loadPriority;
  /**
   * Starts OUTSIDE with a null load priority until the first onFar, onNear or onInView.
   */
  protected LifecycleState _state = LifecycleState.OUTSIDE;
  protected boolean _isFocused = false;
  protected OnReadyToDisplayListener _readyToDisplayListener = null;
  protected boolean _readyToDisplay = false;

  protected final IContent _content;
  protected final LoadPriority.ContentType _contentType;

  // --- PUBLIC METHODS ---

  public ContentLifecycleDelegate(IContent content, LoadPriority.ContentType contentType) {
    _content = content;
    _contentType = contentType;
  }

  // --- INTERFACE IMPLEMENTATION ---

  @Override
  public synchronized void onFar(LoadSubPriority subPriority) {
    // The state is set before updateLoadPriority because that method compares against _state.
    _state = LifecycleState.FAR;
    updateLoadPriority(subPriority);
  }

  @Override
  public synchronized void onNear(LoadSubPriority subPriority) {
    _state = LifecycleState.NEAR;
    updateLoadPriority(subPriority);
  }

  @Override
  public synchronized void onInView() {
    _state = LifecycleState.IN_VIEW;
    // Content in view always gets the HIGHEST sub-priority.
    updateLoadPriority(LoadSubPriority.HIGHEST);
  }

  @Override
  public synchronized void onExitFar() {
    _state = LifecycleState.OUTSIDE;
    // Leaving FAR clears the priority, so getLoadPriority returns null until the content comes
    // back.
    _loadPriority = null;
  }

  @Override
  public synchronized void onFocus() {
    _isFocused = true;
  }

  @Override
  public synchronized void onUnfocus() {
    _isFocused = false;
  }

  // --- GETTERS ---

  @Override
  public synchronized LifecycleState getLifecycleState() {
    return _state;
  }

  @Override
  public synchronized boolean isFocused() {
    return _isFocused;
  }

  @Override
  public synchronized void setReadyToDisplay(boolean ready) {
    // The listener fires only on a real change; setting the same value twice gives no callback. It
    // is called while this object's lock is held.
    if (_readyToDisplay != ready) {
      _readyToDisplay = ready;
      if (_readyToDisplayListener != null) {
        _readyToDisplayListener.onReadyToDisplay(_content, ready);
      }
    }
  }

  public synchronized LoadPriority getLoadPriority() {
    return _loadPriority;
  }

  @Override
  public synchronized void setOnReadyToDisplayListener(OnReadyToDisplayListener listener) {
    _readyToDisplayListener = listener;
  }

  @Override
  public synchronized boolean isReadyToDisplay() {
    return _readyToDisplay;
  }

  // --- PROTECTED METHODS ---

  protected void updateLoadPriority(LoadSubPriority subPriority) {
    // A new LoadPriority is built only when some part differs, so an unchanged priority keeps the
    // same instance.
    if (_loadPriority == null 
        || _loadPriority.getContentType() != _contentType
        || _loadPriority.getLifecycleState() != _state
        || _loadPriority.getSubPriority() != subPriority) {
      _loadPriority = new LoadPriority(_contentType, _state, subPriority);
    }
  }

}
