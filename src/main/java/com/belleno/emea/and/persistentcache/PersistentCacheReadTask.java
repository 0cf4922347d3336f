/*
 * Decodes one cached page synchronously on the calling thread. The entry's path is turned into a
 * File through FileUtils, and that file is passed to the app's BitmapFactory only when it names a
 * regular file.
 */
package com.belleno.emea.and.persistentcache;

import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.image.RefCountedBitmap;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;

import java.io.File;

/**
 * Reads a cached bitmap back from its entry file.
 */
public class PersistentCacheReadTask extends PersistentCacheAbstractTask {

  private final BitmapFactory _bitmapFactory;

  public PersistentCacheReadTask(PersistentCacheManager manager, FileUtils fileUtils, PrioritizedTaskScheduler<PersistentCacheTaskPriority> scheduler,
      PersistentCacheEntry cacheEntry, BitmapFactory bitmapFactory) {
    super(manager, fileUtils, scheduler, cacheEntry);
    _bitmapFactory = bitmapFactory;
  }

  /**
   * Decodes the entry file on the caller's thread.
   *
   * @return the bitmap, or null when the file is absent or unreadable.
   */
  public RefCountedBitmap read() {
    File file = _fileUtils.createFile(persistentCacheEntry.getFilePath());
    // isFile is false for a missing path or a folder, and both give null.
    return file.isFile() ? _bitmapFactory.decodeFile(file) : null;
  }
}
