/*
 * Gives overlay views common access to their article and overlay, plus a helper that turns overlay
 * bounds into layout params.
 */
package com.belleno.emea.and.content.overlays;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;

/**
 * A view showing one overlay of an article.
 */
public interface IOverlayView {
  Article getArticle();

  Overlay getData();

  /**
   * Layout params placing a view at the overlay's bounds for the orientation (margins = position).
   */
  static ViewGroup.MarginLayoutParams boundsParams(Overlay overlay, Orientation orientation) {
    Rect r = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
    // Without bounds for the orientation, the view fills its parent.
    if (r == null) {
      return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    // Example: bounds (10,20)–(110,70) give a 100×50 view with left margin 10 and top margin 20,
    // relative to the parent.
    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(r.width(), r.height());
    params.leftMargin = r.left;
    params.topMargin = r.top;
    return params;
  }
}
