/*
 * Builds a future that walks each root's cache folder, as PersistentCacheUtils derives it, and
 * deletes it depth first while adding up the lengths of the removed files. The work is queued on
 * the shared prioritized scheduler with PURGE priority. An optional callback is attached and runs
 * on the thread that completes the future.
 */
package com.belleno.emea.and.persistentcache;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Deletes the cache folders of the given cache roots (e.g. a folio's), at the lowest priority.
 */
public class PersistentCachePurgeTask extends PersistentCacheAbstractTask {

  private final ArrayList<String> _cacheRoots;
  private final PersistentCacheUtils _persistentCacheUtils;

  /**
   * @param toBeCachedUrlList cache roots whose folios folder is removed
   */
  public PersistentCachePurgeTask(PersistentCacheManager manager, FileUtils fileUtils, PrioritizedTaskScheduler<PersistentCacheTaskPriority> scheduler,
      ArrayList<String> toBeCachedUrlList, PersistentCacheUtils persistentCacheUtils) {
    super(manager, fileUtils, scheduler, null);
    _cacheRoots = toBeCachedUrlList;
    _persistentCacheUtils = persistentCacheUtils;
  }

  /**
   * Schedules the purge.
   *
   * @return future of the number of bytes removed.
   */
  public ListenableFuture<Long> purgeAsync(FutureCallback<Long> onPurgeCallback) {
    ListenableFutureTask<Long> purgeTask = ListenableFutureTask.create(new Callable<Long>() {
      @Override
      public Long call() {
        long removed = 0;
        for (String root : _cacheRoots) {
          // Only the folder that PersistentCacheUtils derives from the root is deleted, and the
          // byte counts of all roots are summed.
          removed += delete(_fileUtils.createFile(_persistentCacheUtils.assembleCachedFolderPath(root)));
        }
        return removed;
      }
    });
    if (onPurgeCallback != null) {
      // The direct executor runs the callback on the scheduler thread that finished the task,
      // right after the result is set.
      Futures.addCallback(purgeTask, onPurgeCallback, MoreExecutors.directExecutor());
    }
    _taskScheduler.schedule(purgeTask, new PersistentCacheTaskPriority(PersistentCacheTaskPriority.PersistentCacheTaskType.PURGE));
    return purgeTask;
  }

  private static long delete(File file) {
    long removed = 0;
    // listFiles gives null for a plain file or a missing path, so those are counted by their
    // length; a missing path counts as 0.
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        removed += delete(child);
      }
    } else {
      removed = file.length();
    }
    // Children are handled before their folder, since a folder must be empty to be deleted. Folder
    // lengths are not counted. Example: a folder holding files of 100 and 50 bytes gives 150.
    file.delete();
    return removed;
  }
}
