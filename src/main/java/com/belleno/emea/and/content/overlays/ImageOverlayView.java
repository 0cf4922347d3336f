/*
 * An asset view that also reports its article and overlay. The renderer and content type are
 * passed through unchanged, so the caller decides how the asset loads and ranks, while this class
 * only places it at the overlay's bounds.
 */
package com.belleno.emea.and.content.overlays;

import android.content.Context;

import com.belleno.emea.and.content.AbstractRenderer;
import com.belleno.emea.and.content.AssetView;
import com.belleno.emea.and.content.LoadPriority;
import com.belleno.emea.and.foliomodel.Asset;
import com.belleno.emea.and.foliomodel.ImageOverlay;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Orientation;

/**
 * One asset of an image overlay (PDF page, its viewport render or its thumbnail), sized to the
 * overlay's bounds.
 */
public class ImageOverlayView extends AssetView implements IOverlayView {

  private final Article _article;
  private final ImageOverlay _overlay;

  public ImageOverlayView(Context context, Article article, ImageOverlay overlay, Asset asset, Orientation orientation,
      AbstractRenderer renderer, LoadPriority.ContentType contentType) {
    super(context, renderer, asset, contentType);
    _article = article;
    _overlay = overlay;
    // Every asset view of one image overlay gets the same bounds rectangle, so a thumbnail, page
    // and viewport render can stack exactly on top of one another.
    setLayoutParams(IOverlayView.boundsParams(overlay, orientation));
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
