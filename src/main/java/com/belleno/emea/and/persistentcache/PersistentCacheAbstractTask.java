/*
 * Holds what every cache task needs, all set once in the constructor: the manager to report back
 * to, the FileUtils that creates File objects, the shared priority scheduler, and the entry of the
 * file concerned.
 */
package com.belleno.emea.and.persistentcache;

import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;

/**
 * Base of the persistent cache tasks: they share the manager, the file utilities and the
 * prioritized scheduler of PersistentCacheTaskFactory.
 */
public abstract class PersistentCacheAbstractTask {

  protected final PersistentCacheManager _manager;
  protected final FileUtils _fileUtils;
  protected final PrioritizedTaskScheduler<PersistentCacheTaskPriority> _taskScheduler;
  /**
   * The file the task reads or writes; null for a purge.
   */
  protected final PersistentCacheEntry persistentCacheEntry;

  protected PersistentCacheAbstractTask(PersistentCacheManager manager, FileUtils fileUtils, PrioritizedTaskScheduler<PersistentCacheTaskPriority> scheduler,
      PersistentCacheEntry cacheEntry) {
    _manager = manager;
    _fileUtils = fileUtils;
    _taskScheduler = scheduler;
    persistentCacheEntry = cacheEntry;
  }
}
