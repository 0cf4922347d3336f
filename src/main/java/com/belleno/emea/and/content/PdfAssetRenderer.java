/*
 * Produces a bitmap for one PDF page on the scheduler's worker. Non-viewport renders first try the
 * persistent cache entry keyed by article, content type, file path and page number, and are
 * written back after a fresh render. Viewport renders skip the cache and are scaled to the
 * viewport width while keeping the declared aspect ratio.
 */
package com.belleno.emea.and.content;

import android.graphics.Rect;

import com.belleno.emea.and.MainApplication;
import com.belleno.emea.and.foliomodel.PdfAsset;
import com.belleno.emea.and.folioview.controller.FolioViewUtils;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.image.RefCountedBitmap;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.pdf.PdfManager;
import com.belleno.emea.and.persistentcache.PersistentCacheEntry;
import com.belleno.emea.and.persistentcache.PersistentCacheManager;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;
import com.belleno.emea.and.utils.concurrent.ThreadUtils;

/**
 * Renders a PDF page through the PDF library at its declared size. Pages are kept in the
 * persistent cache and read back from it; the viewport ("in editorial") variant is rendered at the
 * folio viewport's width and not cached.
 */
public class PdfAssetRenderer extends AbstractRenderer {

  private final Article _page;
  private final PdfAsset _asset;
  private final PdfManager _pdfManager;
  private final boolean _ineditorial;
  private final FolioViewUtils _folioViewUtils;
  private final FileUtils _fileUtils;

  public PdfAssetRenderer(Article page, PdfAsset asset, PrioritizedTaskScheduler<LoadPriority> scheduler, PdfManager pdfManager,
      boolean ineditorial, FolioViewUtils folioViewUtils, ThreadUtils threadUtils, BitmapFactory bitmapFactory, FileUtils fileUtils) {
    super(scheduler, bitmapFactory);
    _page = page;
    _asset = asset;
    _pdfManager = pdfManager;
    _ineditorial = ineditorial;
    _folioViewUtils = folioViewUtils;
    _fileUtils = fileUtils;
  }

  @Override
  protected RefCountedBitmap renderBitmap(LoadPriority priority) throws Exception {
    String path = _fileUtils.createFile(_asset.uri.getPath()).getAbsolutePath();
    PersistentCacheManager cache = null;
    PersistentCacheEntry entry = null;
    // Only non-viewport renders read or write the cache; viewport renders always render fresh.
    if (!_ineditorial) {
      cache = MainApplication.getApplication().getApplicationGraph().get(PersistentCacheManager.class);
      entry = cache.createEntry(_page, priority.getContentType(), path, _asset.pageNumber);
      // createEntry may return null, and then nothing is read or written for this render.
      RefCountedBitmap cached = entry == null ? null : cache.read(entry);
      if (cached != null) {
        return cached;
      }
    }
    int width = _declaredSize.width;
    int height = _declaredSize.height;
    Rect viewport = _ineditorial ? _folioViewUtils.getViewportRect() : null;
    // Example: a declared size of 1024×768 with a viewport 2048 wide gives height 768*2048/1024 =
    // 1536 and width 2048. Multiplying before dividing keeps precision, and the floor of 1 keeps a
    // very flat page from getting a zero-height bitmap.
    if (viewport != null && viewport.width() > 0) {
      height = Math.max(1, height * viewport.width() / width);
      width = viewport.width();
    }
    RefCountedBitmap bitmap = _bitmapFactory.createBitmap(width, height);
    try {
      _pdfManager.getPdfLibrary().renderPage(path, _asset.pageNumber, bitmap.getBitmap());
    } catch (Exception e) {
      bitmap.release();
      throw e;
    }
    // The cache is written only after a successful render, so a failed page never lands in it.
    if (entry != null) {
      cache.write(bitmap, entry);
    }
    return bitmap;
  }
}
