/*
 * A singleton that wraps each page asset of an article in an AssetView, using the renderer the
 * injected RendererFactory picks for that asset and the foreground-tile content type for load
 * priority.
 */
package com.belleno.emea.and.content;

import android.content.Context;

import com.belleno.emea.and.foliomodel.Asset;
import com.belleno.emea.and.model.Article;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds the content of an article's pages.
 */
@Singleton
public class ContentFactory {

  @Inject
  RendererFactory _rendererFactory;

  @Inject
  public ContentFactory() {
  }

  /**
   * @return the view of a page asset (raster or PDF page)
   */
  public IContent contentForAsset(Context context, Article article, Asset asset) {
    return new AssetView(context, _rendererFactory.rendererForAsset(article, asset), asset, LoadPriority.ContentType.TILE_FOREGROUND);
  }
}
