package com.belleno.emea.and.persistentcache;

import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.image.RefCountedBitmap;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;
import com.belleno.emea.and.utils.factories.StreamFactory;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory class to create persistent cache tasks. All created tasks share one prioritized task scheduler running on the background executor.
 */
@Singleton
public class PersistentCacheTaskFactory {

  /**
   * Background executor for scheduling tasks.
   */
  private final BackgroundExecutor _executor;

  /**
   * Task scheduler to execute persistent cache tasks.
   */
  private final PrioritizedTaskScheduler<PersistentCacheTaskPriority> _taskScheduler;

  /**
   * Injected file utility instance.
   */
  @Inject
  FileUtils _fileUtils;

  /**
   * Injected persistent cache utility instance.
   */
  @Inject
  PersistentCacheUtils _persistentCacheUtils;

  /**
   * Injected bitmap factory to create bitmap using a stream.
   */
  @Inject
  BitmapFactory _bitmapFactory;

  /**
   * Injected stream factory for creating streams.
   */
  @Inject
  StreamFactory _streamFactory;

  /**
   * Create new instance of tasks factory.
   * 
   * @param executor
   */
  @Inject
  public PersistentCacheTaskFactory(BackgroundExecutor executor) {
    _executor = executor;
    // Built once per factory, so every read, write and purge task created here shares this one
    // scheduler on the background executor.
    _taskScheduler = new PrioritizedTaskScheduler<PersistentCacheTaskPriority>(_executor, 2);
  }

  /**
   * Creates new persistent cache read task.
   * 
   * @param manager
   * @param cacheEntry
   * @return
   */
  public PersistentCacheReadTask newReadTask(PersistentCacheManager manager, PersistentCacheEntry cacheEntry) {
    // Injected fields are set only after the constructor returns, so these factory methods pass
    // null collaborators if called before member injection has finished.
    return new PersistentCacheReadTask(manager, _fileUtils, _taskScheduler, cacheEntry, _bitmapFactory);
  }

  /**
   * Creates new persistent cache write task.
   * 
   * @param manager
   * @param refCountedBitmap
   * @param cacheEntry
   * @return
   */
  public PersistentCacheWriteTask newWriteTask(PersistentCacheManager manager, RefCountedBitmap refCountedBitmap, PersistentCacheEntry cacheEntry) {
    // The write task retains the bitmap itself, so the caller's own reference count is unaffected
    // by the task's lifetime.
    return new PersistentCacheWriteTask(manager, _fileUtils, _taskScheduler, refCountedBitmap, cacheEntry, _streamFactory);
  }

  /**
   * creates new persistent cache purge task.
   * 
   * @param manager
   * @param toBeCachedUrlList
   * @return
   */
  public PersistentCachePurgeTask newPurgeTask(PersistentCacheManager manager, ArrayList<String> toBeCachedUrlList) {
    // Only purge tasks receive the cache utilities; read and write tasks get the bitmap or stream
    // factory instead.
    return new PersistentCachePurgeTask(manager, _fileUtils, _taskScheduler, toBeCachedUrlList, _persistentCacheUtils);
  }
}
