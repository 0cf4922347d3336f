/*
 * Entry point of the disk page cache: createEntry turns an article page into paths, and read
 * decodes a cached file on the caller's thread. write hands the bitmap to a background write task,
 * and createPurgeFolioTask builds a task that deletes a folio's cache. The map of pending writes
 * is shared across threads and guarded by locking on the map itself. write adds a task and the
 * task's call to onWriteTaskDone removes it; until then read returns null, so a file still being
 * written is not decoded.
 */
package com.belleno.emea.and.persistentcache;

import android.content.Context;

import com.belleno.emea.and.content.LoadPriority.ContentType;
import com.belleno.emea.and.image.RefCountedBitmap;
import com.belleno.emea.and.model.Article;
import com.belleno.emea.and.model.Folio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps rendered pages on disk under the app's cache folder, one cache root per folio:
 * &lt;cacheDir&gt;/&lt;folio id&gt;/folios/&lt;article id&gt;/StackResources/&lt;file&gt;_page&lt;N&gt;.png (PersistentCacheUtils).
 */
@Singleton
public class PersistentCacheManager {

  @Inject
  Context _context;

  @Inject
  PersistentCacheTaskFactory _taskFactory;

  @Inject
  PersistentCacheUtils _persistentCacheUtils;

  /**
   * Writes not yet done, by file path, so a page is written once at a time.
   */
  private final Map<String, PersistentCacheWriteTask> _pendingWrites = new HashMap<String, PersistentCacheWriteTask>();

  @Inject
  public PersistentCacheManager() {
  }

  /**
   * @return the cache entry of one page of an article's asset file, or null for an article without a folio.
   */
  public PersistentCacheEntry createEntry(Article article, ContentType type, String assetFilePath, int pageNumber) {
    // A part without a folio has no cache root, so no entry can be built.
    if (article.getFolio() == null) {
      return null;
    }
    String cacheRoot = cacheRoot(article.getFolio());
    // The file name without its extension, as PersistentCacheUtils.parseUri gives it.
    String fileName = new File(assetFilePath).getName().replaceFirst("\\.[^.]*$", "");
    return new PersistentCacheEntry(_persistentCacheUtils.assembleCachedFileParentDirPath(type, cacheRoot, article.getId()),
        _persistentCacheUtils.assembleCachedFilePath(type, cacheRoot, article.getId(), fileName, pageNumber));
  }

  /**
   * Reads the cached bitmap on the caller's thread.
   *
   * @return the bitmap, or null when the entry is not cached (or its write is still pending).
   */
  public RefCountedBitmap read(PersistentCacheEntry entry) {
    // The lock is held only for the check; decoding runs outside it, so file I/O does not block
    // writers.
    synchronized (_pendingWrites) {
      if (_pendingWrites.containsKey(entry.getFilePath())) {
        return null;
      }
    }
    return _taskFactory.newReadTask(this, entry).read();
  }

  /**
   * Writes the bitmap to the entry's file in the background, unless a write of that file is pending.
   */
  public void write(RefCountedBitmap bitmap, PersistentCacheEntry entry) {
    PersistentCacheWriteTask task;
    // The check and the insert happen under one lock, so two callers writing the same path start
    // only one task. The second call returns without writing its bitmap.
    synchronized (_pendingWrites) {
      if (_pendingWrites.containsKey(entry.getFilePath())) {
        return;
      }
      task = _taskFactory.newWriteTask(this, bitmap, entry);
      _pendingWrites.put(entry.getFilePath(), task);
    }
    // Started after the lock is released, so a call to onWriteTaskDone from the task's thread does
    // not wait on this call.
    task.writeAsync(null);
  }

  /**
   * Called by a write task each time it ends (assetSize 0 when nothing was written).
   */
  public void onWriteTaskDone(PersistentCacheWriteTask task, long assetSize) {
    synchronized (_pendingWrites) {
      // Removes by value rather than by path, so only this task's entry goes; this scans the map
      // of in-flight writes.
      _pendingWrites.values().remove(task);
    }
  }

  /**
   * @return a task removing the cached pages of the folio.
   */
  public PersistentCachePurgeTask createPurgeFolioTask(Folio folio) {
    ArrayList<String> roots = new ArrayList<String>();
    roots.add(cacheRoot(folio));
    return _taskFactory.newPurgeTask(this, roots);
  }

  private String cacheRoot(Folio folio) {
    // Example: a cache dir of /data/cache and folio id "f1" give the root /data/cache/f1.
    return new File(_context.getCacheDir(), folio.getId()).getAbsolutePath();
  }
}
