/*
 * Counts the holders of a bitmap: the count starts at 1, retain and release adjust it, and
 * reaching 0 recycles the bitmap and clears it. After that, retain and release do nothing.
 */
package com.belleno.emea.and.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by several holders: it starts with one reference, each holder retains and
 * releases it, and the last release recycles it.
 */
public class RefCountedBitmap {

  private Bitmap _bitmap;
  private int _count = 1;

  public RefCountedBitmap(Bitmap bitmap) {
    _bitmap = bitmap;
  }

  public synchronized void retain() {
    if (_bitmap != null) {
      _count++;
    }
  }

  public synchronized void release() {
    // Example: created (1), retained (2), then released twice gives 0 and recycles the bitmap.
    if (_bitmap != null && --_count <= 0) {
      recycle();
    }
  }

  /**
   * Recycles the bitmap whatever the count (BitmapFactory.releaseResources).
   */
  synchronized void recycle() {
    if (_bitmap != null) {
      _bitmap.recycle();
      _bitmap = null;
    }
  }

  /**
   * @return the bitmap, or null once it has been recycled
   */
  public synchronized Bitmap getBitmap() {
    return _bitmap;
  }
}
