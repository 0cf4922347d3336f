/*
 * An ImageView content that asks its renderer for a bitmap whenever a lifecycle event brings it
 * within FAR, NEAR or into view, and releases the bitmap when it exits FAR. Two fields, the held
 * bitmap and an in-flight flag, make repeated lifecycle calls start at most one render. The
 * lifecycle delegate supplies the load priority and tracks state and readiness.
 */
package com.belleno.emea.and.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belleno.emea.and.content.delegates.ContentLifecycleDelegate;
import com.belleno.emea.and.foliomodel.Asset;
import com.belleno.emea.and.image.RefCountedBitmap;

/**
 * Shows an asset (page or image) rendered by its renderer: loading starts when the view comes
 * within FAR at the lifecycle's priority, and the bitmap is dropped when it exits FAR. Sized to the
 * asset's declared size unless the parent lays it out otherwise.
 */
public class AssetView extends ImageView implements IContent {

  protected final AbstractRenderer _renderer;
  protected final ContentLifecycleDelegate _lifecycle;
  /**
   * An owned reference: it is released before being replaced or cleared in setBitmap.
   */
  private RefCountedBitmap _bitmap;
  private boolean _loading;

  public AssetView(Context context, AbstractRenderer renderer, Asset asset, LoadPriority.ContentType contentType) {
    super(context);
    _renderer = renderer;
    _lifecycle = new ContentLifecycleDelegate(this, contentType);
    // FIT_XY stretches the bitmap to the view's bounds whatever its aspect ratio.
    setScaleType(ScaleType.FIT_XY);
    if (asset.size != null) {
      // The declared size becomes the default layout size. Without a declared size the view gets
      // no params here and the parent decides.
      setLayoutParams(new ViewGroup.MarginLayoutParams(asset.size.width, asset.size.height));
    }
  }

  @Override
  public View getView() {
    return this;
  }

  private void load() {
    // A held bitmap or a render in flight means there is nothing to do. An in-flight render keeps
    // the priority it started with even if the view then moves from FAR into view.
    if (_bitmap != null || _loading) {
      return;
    }
    _loading = true;
    _renderer.render(_lifecycle.getLoadPriority(), new AbstractRenderer.OnRenderedListener() {
      @Override
      public void onRendered(RefCountedBitmap bitmap) {
        _loading = false;
        // The result is dropped and released if rendering failed, produced no bitmap, or the view
        // had already left (OUTSIDE) by the time the result reached the main thread.
        if (bitmap == null || bitmap.getBitmap() == null || getLifecycleState() == LifecycleState.OUTSIDE) {
          if (bitmap != null) {
            bitmap.release();
          }
          return;
        }
        setBitmap(bitmap);
      }
    });
  }

  private void setBitmap(RefCountedBitmap bitmap) {
    if (_bitmap != null) {
      _bitmap.release();
    }
    _bitmap = bitmap;
    setImageBitmap(bitmap == null ? null : bitmap.getBitmap());
    // Readiness follows whether a bitmap is held, so clearing the bitmap also reports the view as
    // not ready.
    setReadyToDisplay(bitmap != null);
  }

  @Override
  public void onFar(LoadSubPriority subPriority) {
    _lifecycle.onFar(subPriority);
    load();
  }

  @Override
  public void onNear(LoadSubPriority subPriority) {
    _lifecycle.onNear(subPriority);
    load();
  }

  @Override
  public void onInView() {
    _lifecycle.onInView();
    load();
  }

  @Override
  public void onExitFar() {
    _lifecycle.onExitFar();
    // Cancelling keeps a pending render's result from being delivered. Resetting _loading
    // afterwards lets the next onFar start a fresh render.
    _renderer.cancel();
    _loading = false;
    setBitmap(null);
  }

  @Override
  public void onFocus() {
    _lifecycle.onFocus();
  }

  @Override
  public void onUnfocus() {
    _lifecycle.onUnfocus();
  }

  @Override
  public LifecycleState getLifecycleState() {
    return _lifecycle.getLifecycleState();
  }

  @Override
  public boolean isFocused() {
    return _lifecycle.isFocused();
  }

  @Override
  public void setReadyToDisplay(boolean readyToDisplay) {
    _lifecycle.setReadyToDisplay(readyToDisplay);
  }

  @Override
  public boolean isReadyToDisplay() {
    return _lifecycle.isReadyToDisplay();
  }

  @Override
  public void setOnReadyToDisplayListener(OnReadyToDisplayListener listener) {
    _lifecycle.setOnReadyToDisplayListener(listener);
  }
}
