/*
 * Base for container contents: each lifecycle event goes first to the subclass's delegate and
 * then, in insertion order, to every child added through addContent. State queries and readiness
 * go only to the delegate, so a container's readiness does not reflect its children's. Subclasses
 * must set _lifecycle before any event or query arrives.
 */
package com.belleno.emea.and.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belleno.emea.and.content.delegates.ContentLifecycleDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the content views that hold other contents: the lifecycle goes to the subclass's
 * delegate, then to every child content.
 */
public abstract class ContentLayout extends FrameLayout implements IContent {

  /**
   * Null until a subclass assigns it. Every lifecycle and state method dereferences it.
   */
  protected ContentLifecycleDelegate _lifecycle;
  protected final List<IContent> _children = new ArrayList<IContent>();

  protected ContentLayout(Context context) {
    super(context);
  }

  /**
   * Adds a child content filling this view.
   */
  protected <T extends IContent> T addContent(T content) {
    // A child receives only the events that arrive after it is added; earlier events are not
    // replayed, so a late child can lag behind the container's state.
    _children.add(content);
    addView(content.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return content;
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public void onFar(LoadSubPriority subPriority) {
    // The delegate is updated before the children, so when a child's callback runs, the
    // container's own state already reflects the event.
    _lifecycle.onFar(subPriority);
    for (IContent child : _children) {
      child.onFar(subPriority);
    }
  }

  @Override
  public void onNear(LoadSubPriority subPriority) {
    _lifecycle.onNear(subPriority);
    for (IContent child : _children) {
      child.onNear(subPriority);
    }
  }

  @Override
  public void onInView() {
    _lifecycle.onInView();
    for (IContent child : _children) {
      child.onInView();
    }
  }

  @Override
  public void onExitFar() {
    _lifecycle.onExitFar();
    for (IContent child : _children) {
      child.onExitFar();
    }
  }

  @Override
  public void onFocus() {
    _lifecycle.onFocus();
    for (IContent child : _children) {
      child.onFocus();
    }
  }

  @Override
  public void onUnfocus() {
    _lifecycle.onUnfocus();
    for (IContent child : _children) {
      child.onUnfocus();
    }
  }

  @Override
  public LifecycleState getLifecycleState() {
    return _lifecycle.getLifecycleState();
  }

  @Override
  public boolean isFocused() {
    return _lifecycle.isFocused();
  }

  @Override
  public void setReadyToDisplay(boolean readyToDisplay) {
    // This sets readiness on the container's own delegate only; child contents report their own
    // readiness separately.
    _lifecycle.setReadyToDisplay(readyToDisplay);
  }

  @Override
  public boolean isReadyToDisplay() {
    return _lifecycle.isReadyToDisplay();
  }

  @Override
  public void setOnReadyToDisplayListener(OnReadyToDisplayListener listener) {
    _lifecycle.setOnReadyToDisplayListener(listener);
  }
}
