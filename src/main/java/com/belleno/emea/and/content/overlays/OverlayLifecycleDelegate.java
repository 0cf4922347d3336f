/*
 * Extends the content lifecycle with overlay-specific behavior: registering the overlay with the
 * binding-action service while it is near, far or in view, and optionally auto-starting it once it
 * comes into view. onInView creates at most one DelayedStarter. After an optional wait, that
 * starter calls onAutoStart only if it was not canceled and the content is still in view and
 * focused. Moving near or far, exiting far, or a manual start cancels that starter.
 */
package com.belleno.emea.and.content.overlays;

import com.belleno.emea.and.content.IContent;
import com.belleno.emea.and.content.LoadPriority;
import com.belleno.emea.and.content.LoadSubPriority;
import com.belleno.emea.and.content.delegates.ContentLifecycleDelegate;
import com.belleno.emea.and.content.delegates.IContentLifecycle;
import com.belleno.emea.and.content.overlays.binding.OverlayBindingActionService;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.model.Article;

import java.util.concurrent.Executor;

public class OverlayLifecycleDelegate extends ContentLifecycleDelegate
{
  private   OverlayBindingActionService _bindingService;
  private   boolean     _autoStart;
  private   int         _autoStartDelay;
  private   Executor    _executor;
  private   DelayedStarter _starter;

  /**
   * Without a binding service, auto-start defaults to on with no delay and no executor, so the
   * start runs inline during onInView.
   */
  public OverlayLifecycleDelegate(IContent content)
  {
    this(content, null, true, 0, null);
  }

  public OverlayLifecycleDelegate(IContent content, boolean autoStart)
  {
    this(content, null, autoStart, 0, null);
  }

  public OverlayLifecycleDelegate(IContent content, int autoStartDelay, Executor executor)
  {
    this(content, null, true, autoStartDelay, executor);
  }

  public OverlayLifecycleDelegate(IContent content, boolean autoStart, int autoStartDelay, Executor executor)
  {
    this(content, null, autoStart, autoStartDelay, executor);
  }

  /**
   * Supplying a binding service through this constructor turns auto-start off; only the full
   * constructor combines both.
   */
  public OverlayLifecycleDelegate(IContent content, OverlayBindingActionService bindingService)
  {
    this(content, bindingService, false, 0, null);
  }

  public OverlayLifecycleDelegate(IContent content, OverlayBindingActionService bindingService, boolean autoStart, int autoStartDelay, Executor executor)
  {
    super(content, LoadPriority.ContentType.OVERLAY);
    _bindingService = bindingService;
    _autoStart = autoStart;
    _autoStartDelay = autoStartDelay;
    _executor = executor;
  }

  @Override
  public void onInView()
  {
    // Registration comes before the base lifecycle call and repeats on every onInView, onNear and
    // onFar.
    registerWithBindingService();

    super.onInView();

    if (_autoStart && _starter == null)
    {
      if (_autoStartDelay > 0) // A delayed start always runs on the executor
      {
        _starter = new DelayedStarter(_autoStartDelay);
        _executor.execute(_starter);
      }
      else
      {
        // With no delay, the start runs on the executor when one is given, otherwise synchronously
        // inside this call.
        _starter = new DelayedStarter(0);

        if (_executor != null)
        {
          _executor.execute(_starter);
        }
        else
        {
          _starter.run();
        }
      }
    }
  }

  public void onAutoStart()
  {
    // Overridden by subclasses.
  }

  public void manuallyStart()
  {
    // Canceling only marks the pending starter, and the starter itself stays set, so a later
    // onInView creates no new one until onUnfocus clears it.
    if (_state != IContentLifecycle.LifecycleState.IN_VIEW)
    {
      throw new IllegalStateException("Overlay must be InView in order to start");
    }

    if (_starter != null)
    {
      _starter.cancel();
    }
  }

  @Override
  public void onNear(LoadSubPriority subPriority)
  {
    registerWithBindingService();
    super.onNear(subPriority);

    if (_starter != null)
    {
      _starter.cancel();
    }
  }

  @Override
  public void onFar(LoadSubPriority subPriority)
  {
    registerWithBindingService();

    super.onFar(subPriority);

    if (_starter != null)
    {
      _starter.cancel();
    }
  }

  @Override
  public void onExitFar()
  {
    super.onExitFar();

    if (_starter != null)
    {
      _starter.cancel();
    }

    unregisterWithBindingService();
  }

  @Override
  public void onUnfocus()
  {
    super.onUnfocus();
    _starter = null; // If we come back in to focus, we should start from the beginning
  }

  private void registerWithBindingService()
  {
    if (_bindingService != null)
    {
      // Assumes the content's view implements IOverlayView; any other view fails the cast.
      Article  article = ((IOverlayView)_content.getView()).getArticle();
      Overlay overlay  = ((IOverlayView)_content.getView()).getData();
      _bindingService.registerOverlay(article, overlay, _content.getView());
    }
  }

  private void unregisterWithBindingService()
  {
    if (_bindingService != null)
    {
      Article  article = ((IOverlayView)_content.getView()).getArticle();
      Overlay overlay  = ((IOverlayView)_content.getView()).getData();
      _bindingService.unregisterOverlay(article, overlay);
    }
  }

  private class DelayedStarter implements Runnable
  {
    private int _delay;
    private boolean _canceled = false;

    public DelayedStarter(int delay)
    {
      _delay = delay;
    }

    @Override
    public synchronized void run()
    {
      // The wait releases this monitor, so cancel can enter and its notifyAll ends the wait early.
      // For example, with a 500 ms delay canceled at 200 ms, the starter wakes, sees _canceled and
      // skips onAutoStart. An interrupt also ends the wait and goes straight to the checks.
      if (_delay > 0)
      {
        try
        {
          this.wait(_delay);
        }
        catch (InterruptedException ie)
        { }
      }

      if (!_canceled && _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused)
      {
        onAutoStart();
      }
    }

    public synchronized void cancel()
    {
      _canceled = true;
      this.notifyAll();
    }
  }
}
