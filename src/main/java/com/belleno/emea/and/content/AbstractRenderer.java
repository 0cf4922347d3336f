/*
 * Turns one asset into a bitmap through the subclass's renderBitmap on a shared priority
 * scheduler, with at most one wanted render per renderer at a time. An identity check under the
 * renderer's lock decides whether a finished render is still wanted. Stale results are released on
 * the worker thread, and current ones are posted to the listener on the main thread. A render that
 * throws is logged and delivered as null.
 */
package com.belleno.emea.and.content;

import android.os.Handler;
import android.os.Looper;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.foliomodel.Dimension;
import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.image.RefCountedBitmap;
import com.belleno.emea.and.utils.concurrent.PrioritizedTaskScheduler;

/**
 * Renders one asset into a bitmap on a shared prioritized scheduler and hands the result to a
 * listener on the main thread.
 */
public abstract class AbstractRenderer {

  public interface OnRenderedListener {
    /**
     * @param bitmap the rendered bitmap, owned by the listener; null when rendering failed
     */
    void onRendered(RefCountedBitmap bitmap);
  }

  /**
   * Static, so all renderers share one handler bound to the main looper.
   */
  private static final Handler _mainHandler = new Handler(Looper.getMainLooper());

  protected final PrioritizedTaskScheduler<LoadPriority> _scheduler;
  protected final BitmapFactory _bitmapFactory;
  protected Dimension _declaredSize;
  /**
   * The task whose result is still wanted, guarded by this renderer's lock. It is null when
   * nothing is pending or once a running task has claimed its result.
   */
  private Runnable _task;

  protected AbstractRenderer(PrioritizedTaskScheduler<LoadPriority> scheduler, BitmapFactory bitmapFactory) {
    _scheduler = scheduler;
    _bitmapFactory = bitmapFactory;
  }

  public void setContentDeclaredSize(Dimension size) {
    _declaredSize = size;
  }

  /**
   * Schedules a render at the given priority, replacing a pending one.
   */
  public synchronized void render(final LoadPriority priority, final OnRenderedListener listener) {
    // Cancelling first means the old task is either removed from the scheduler or, if it is
    // already running, sees _task changed and discards its work.
    cancel();
    _task = new Runnable() {
      @Override
      public void run() {
        synchronized (AbstractRenderer.this) {
          // This first check skips the render entirely for a task that was replaced after the
          // scheduler had already picked it up.
          if (_task != this) {
            return;
          }
        }
        RefCountedBitmap bitmap = null;
        try {
          bitmap = renderBitmap(priority);
        } catch (Exception e) {
          DpsLog.e(DpsLogCategory.FOLIO_VIEW, e, "Rendering failed");
        }
        final RefCountedBitmap result = bitmap;
        synchronized (AbstractRenderer.this) {
          // The render ran outside the lock, so a cancel or a new render call may have arrived in
          // the meantime. A stale bitmap is released right here because no listener will ever own
          // it.
          if (_task != this) {
            if (result != null) {
              result.release();
            }
            return;
          }
          // Clearing marks the render as no longer pending, so the next render call schedules a
          // fresh task without cancelling anything.
          _task = null;
        }
        _mainHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onRendered(result);
          }
        });
      }
    };
    _scheduler.schedule(_task, priority);
  }

  /**
   * Drops the pending render: it does not run if still waiting, and its result is never delivered.
   */
  public synchronized void cancel() {
    if (_task != null) {
      _scheduler.cancel(_task);
      _task = null;
    }
  }

  /**
   * Runs on the scheduler's thread.
   */
  protected abstract RefCountedBitmap renderBitmap(LoadPriority priority) throws Exception;
}
