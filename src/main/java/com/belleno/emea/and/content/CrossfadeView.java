/*
 * Builds a layered view over up to three renders of one content. Each non-null layer starts
 * transparent and animates to full or zero opacity whenever its ready state changes, so a layer
 * covers the ones below it only while it has something to show. The readiness of the whole view
 * follows the page layer alone. The viewport layer is driven by hand: it enters view together with
 * this view and is sent out of range whenever this view moves to near, far or outside.
 */
package com.belleno.emea.and.content;

import android.content.Context;
import android.view.ViewGroup;

import com.belleno.emea.and.content.delegates.ContentLifecycleDelegate;

/**
 * Stacks up to three renders of one content, each fading in over the ones below once it is ready:
 * an optional thumbnail, the full page and the viewport render. The viewport render loads only in
 * view. The view is ready to display once the page is; it takes the page's layout params.
 */
public class CrossfadeView extends ContentLayout {

  private static final int FADE_MILLIS = 300;

  private final IContent _page;
  private final IContent _viewport;

  /**
   * page must be non-null because its view's layout params are read at once; thumb and viewport
   * may each be null.
   */
  public CrossfadeView(Context context, LoadPriority.ContentType contentType, IContent thumb, IContent page, IContent viewport) {
    super(context);
    _lifecycle = new ContentLifecycleDelegate(this, contentType);
    _page = page;
    _viewport = viewport;
    setLayoutParams(page.getView().getLayoutParams());
    // The array order is the stacking order, with the thumbnail at the bottom and the viewport
    // render on top, since later children draw over earlier ones.
    for (IContent layer : new IContent[] { thumb, page, viewport }) {
      if (layer != null) {
        layer.getView().setAlpha(0f);
        // The viewport layer is added directly, filling this view, because its lifecycle is
        // forwarded by hand in onInView and exitViewport below.
        if (layer == viewport) {
          addView(layer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
          addContent(layer);
        }
        layer.setOnReadyToDisplayListener(new OnReadyToDisplayListener() {
          @Override
          public void onReadyToDisplay(IContent content, boolean ready) {
            // The animation starts from the layer's current alpha, so a layer that turns unready
            // in the middle of a fade fades back out from where it is.
            content.getView().animate().alpha(ready ? 1f : 0f).setDuration(FADE_MILLIS);
            // Only the page's readiness is passed up; a ready thumbnail or viewport render alone
            // never makes this view ready.
            if (content == _page) {
              setReadyToDisplay(ready);
            }
          }
        });
      }
    }
  }

  @Override
  public void onFar(LoadSubPriority subPriority) {
    super.onFar(subPriority);
    // Near and far both mean the view is off screen, so the viewport render is told to leave.
    exitViewport();
  }

  @Override
  public void onNear(LoadSubPriority subPriority) {
    super.onNear(subPriority);
    exitViewport();
  }

  @Override
  public void onInView() {
    super.onInView();
    if (_viewport != null) {
      _viewport.onInView();
    }
  }

  @Override
  public void onExitFar() {
    super.onExitFar();
    exitViewport();
  }

  private void exitViewport() {
    // A viewport already OUTSIDE is skipped, so repeated near, far and exit calls do not send it
    // onExitFar again.
    if (_viewport != null && _viewport.getLifecycleState() != LifecycleState.OUTSIDE) {
      _viewport.onExitFar();
    }
  }
}
