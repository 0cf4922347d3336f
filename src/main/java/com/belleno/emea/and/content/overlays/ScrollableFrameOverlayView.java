/*
 * Shows a content asset at its own size inside a frame sized to the overlay's bounds. Dragging
 * moves the view's scroll offset, kept between zero and content size minus frame size. The gesture
 * detector turns raw touches into scroll distances. Touches also ask the parent not to intercept,
 * so the drag stays with this view.
 */
package com.belleno.emea.and.content.overlays;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.content.AssetView;
import com.belleno.emea.and.content.ContentLayout;
import com.belleno.emea.and.content.LoadPriority;
import com.belleno.emea.and.content.RendererFactory;
import com.belleno.emea.and.content.delegates.ContentLifecycleDelegate;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.foliomodel.ScrollableFrameOverlay;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;

import javax.inject.Inject;

/**
 * A frame of the overlay's bounds in which dragging scrolls the larger content asset, within its
 * edges.
 */
public class ScrollableFrameOverlayView extends ContentLayout implements IOverlayView {

  @Inject
  RendererFactory _rendererFactory;

  private final Article _article;
  private final ScrollableFrameOverlay _overlay;
  /**
   * Kept because its width and height, the frame size, set the scroll limits.
   */
  private final ViewGroup.MarginLayoutParams _frame;
  private final GestureDetector _gestureDetector;

  public ScrollableFrameOverlayView(Context context, Article article, ScrollableFrameOverlay overlay, Orientation orientation) {
    super(context);
    MainApplication.getApplication().getApplicationGraph().inject(this);
    _article = article;
    _overlay = overlay;
    _lifecycle = new ContentLifecycleDelegate(this, LoadPriority.ContentType.OVERLAY);
    _frame = IOverlayView.boundsParams(overlay, orientation);
    setLayoutParams(_frame);
    AssetView content = new AssetView(context, _rendererFactory.rendererForAsset(article, overlay.content), overlay.content,
        LoadPriority.ContentType.OVERLAY);
    // The content is added at its declared size rather than the frame size, which is what leaves
    // room to scroll.
    _children.add(content);
    addView(content, new LayoutParams(overlay.content.size.width, overlay.content.size.height));
    _gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // dx and dy are the distance moved since the last callback. Example: content 1000 wide in
        // a 400-wide frame allows up to 600, so scrollX 580 plus dx 50 gives 630, clamped to 600.
        // Content narrower than the frame stays at 0.
        scrollTo(clamp(getScrollX() + dx, _overlay.content.size.width - _frame.width),
            clamp(getScrollY() + dy, _overlay.content.size.height - _frame.height));
        return true;
      }
    });
  }

  private static int clamp(float value, int max) {
    // The value is clamped first and then truncated toward zero; a negative max yields 0 because
    // the lower bound is applied last.
    return (int) Math.max(0, Math.min(value, max));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (getParent() != null) {
      // Ancestors are asked not to intercept, so a drag inside the frame is not taken over by an
      // enclosing scrolling container.
      getParent().requestDisallowInterceptTouchEvent(true);
    }
    return _gestureDetector.onTouchEvent(event);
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
