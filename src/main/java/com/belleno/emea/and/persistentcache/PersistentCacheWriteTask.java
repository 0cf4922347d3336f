package com.belleno.emea.and.persistentcache;

import android.graphics.Bitmap;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.image.RefCountedBitmap;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;
import com.belleno.emea.and.utils.factories.StreamFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Writes bitmap to persistent cache.
 */
public class PersistentCacheWriteTask extends PersistentCacheAbstractTask { //NOSONAR - clone is not required.

  private RefCountedBitmap _bitmap = null;

  private ListenableFutureTask<Long> _task = null;

  private final StreamFactory _streamFactory;

  /**
   * Creates new instance with given ref counted bitmap, which is retained until the task is done.
   * 
   * @param persistentCacheManager
   * @param fileUtils
   * @param scheduler
   * @param refCountedBitmap
   * @param cacheEntry
   * @param streamFactory
   */
  public PersistentCacheWriteTask(PersistentCacheManager persistentCacheManager, FileUtils fileUtils, PrioritizedTaskScheduler<PersistentCacheTaskPriority> scheduler,
      RefCountedBitmap refCountedBitmap, PersistentCacheEntry cacheEntry, StreamFactory streamFactory) {
    super(persistentCacheManager, fileUtils, scheduler, cacheEntry);
    _bitmap = refCountedBitmap;
    if (_bitmap != null) {
      // Retained here and released only in clear, so the bitmap stays valid while the write is
      // queued even if the caller releases its own reference.
      _bitmap.retain();
    }
    _streamFactory = streamFactory;
  }

  /**
   * Schedules write task to disk.
   * 
   * @param onWriteCallback
   *          callback called when file is written to disk
   * 
   * @return future of the written file size.
   */
  public synchronized ListenableFuture<Long> writeAsync(FutureCallback<Long> onWriteCallback) {

    ListenableFutureTask<Long> writeTask = ListenableFutureTask.create(new Callable<Long>() {

      @Override
      public Long call() throws Exception {
        return write();
      }
    });

    FutureCallback<Long> taskCompletionCallBack = new FutureCallback<Long>() {

      @Override
      public void onFailure(Throwable t) {
        // Guava reports cancellation as a failure too, so a cancelled write also reaches the
        // manager with size 0.
        clear(0);
      }

      @Override
      public void onSuccess(Long assetSize) {
        clear(assetSize);
      }
    };
    // This callback releases the bitmap and notifies the manager whatever the outcome; the
    // caller's callback is optional.
    Futures.addCallback(writeTask, taskCompletionCallBack, MoreExecutors.directExecutor());
    if (onWriteCallback != null) {
      Futures.addCallback(writeTask, onWriteCallback, MoreExecutors.directExecutor());
    }
    PersistentCacheTaskPriority priority = new PersistentCacheTaskPriority(PersistentCacheTaskPriority.PersistentCacheTaskType.WRITE);
    // WRITE ranks below READ and above PURGE in PersistentCacheTaskPriority.
    _taskScheduler.schedule(writeTask, priority);
    // Because clear also locks this task, a write finishing before this line waits for writeAsync
    // to return before nulling _task.
    _task = writeTask;
    return writeTask;

  }

  /**
   * Cancels the scheduled write task and releases the bitmap; a write already running is waited for.
   */
  public synchronized void cancel() {
    if (_task != null) {
      // The task's completion callback clears, once.
      _task.cancel(true);
    } else {
      // Nothing is scheduled, so the bitmap retained in the constructor is released here.
      clear(0);
    }
  }

  /**
   * Writes bitmap as PNG to the cache entry file, creating its parent directory if needed.
   * 
   * @return size of the written file, or 0 if there is no bitmap or the write failed.
   */
  public synchronized long write() {
    long fileSize = 0;
    OutputStream fileOutputStream = null;
    // A missing bitmap logs an error and returns 0 without touching the disk.
    if (_bitmap != null && _bitmap.getBitmap() != null) {
      File parentDirectory = _fileUtils.createFile(persistentCacheEntry.getFileParentDirPath());
      if (!parentDirectory.exists()) {
        parentDirectory.mkdirs();
      }
      File outputFile = null;
      try {
        outputFile = _fileUtils.createFile(persistentCacheEntry.getFilePath());
        fileOutputStream = _streamFactory.createFileOutputStream(outputFile, false);
        // Android ignores the quality value for PNG, which is lossless.
        _bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
      } catch (Exception ex) {
        // a failed write reports size 0
        outputFile = null;
      } finally {
        if (fileOutputStream != null) {
          try {
            fileOutputStream.flush();
            fileOutputStream.close();
          } catch (IOException e) { // NOSONAR
            outputFile = null;
          }
        }
      }
      if (outputFile != null) {
        // Read from disk after the stream is closed; a file that was never created reports length
        // 0.
        fileSize = outputFile.length();
      }
    } else {
      DpsLog.e(DpsLogCategory.PERSISTENTCACHE, "_bitmap is NULL");
    }
    return fileSize;
  }

  /**
   * Release bitmap memory, clear task instance and notify the manager.
   * 
   * @param assetSize
   */
  private synchronized void clear(long assetSize) {
    // The null check lets the bitmap be released at most once even if clear runs more than once.
    if (_bitmap != null) {
      _bitmap.release();
      _bitmap = null;
    }
    _task = null;
    // The manager hears of every clear; the size is 0 on failure, cancellation or a missing
    // bitmap.
    _manager.onWriteTaskDone(PersistentCacheWriteTask.this, assetSize);
  }
}
