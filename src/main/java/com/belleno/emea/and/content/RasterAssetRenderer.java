/*
 * Decodes the asset's file into a ref-counted bitmap through the bitmap factory, the same way for
 * every load priority.
 */
package com.belleno.emea.and.content;

import com.belleno.emea.and.foliomodel.RasterAsset;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.image.RefCountedBitmap;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Decodes a raster image file.
 */
public class RasterAssetRenderer extends AbstractRenderer {

  private final RasterAsset _asset;

  public RasterAssetRenderer(RasterAsset asset, PrioritizedTaskScheduler<LoadPriority> scheduler, BitmapFactory bitmapFactory) {
    super(scheduler, bitmapFactory);
    _asset = asset;
  }

  @Override
  protected RefCountedBitmap renderBitmap(LoadPriority priority) throws Exception {
    RefCountedBitmap bitmap = _bitmapFactory.decodeFile(new File(_asset.uri.getPath()));
    // A null decode becomes a FileNotFoundException, so a failure reaches the caller as an
    // exception, as with the PDF renderer, and never as a null bitmap.
    if (bitmap == null) {
      throw new FileNotFoundException("Cannot decode " + _asset.uri);
    }
    return bitmap;
  }
}
