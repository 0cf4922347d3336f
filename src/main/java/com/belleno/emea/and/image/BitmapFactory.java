/*
 * Decodes or creates bitmaps, wrapping each in a RefCountedBitmap that a weak set records.
 * releaseResources takes a snapshot of that set and force-recycles every entry regardless of its
 * count, so later holders find getBitmap returning null.
 */
package com.belleno.emea.and.image;

import android.graphics.Bitmap;

import com.belleno.emea.and.utils.factories.StreamFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the application's bitmaps as {@link RefCountedBitmap}s and keeps track of them, so
 * releaseResources can free them all when the folio closes.
 */
@Singleton
public class BitmapFactory {

  @Inject
  static StreamFactory _streamFactory;

  /**
   * Weak keys let a wrapper that nothing else references drop out of the set; the synchronized
   * wrapper guards add against the copy taken in releaseResources.
   */
  private final Set<RefCountedBitmap> _bitmaps = Collections.synchronizedSet(
      Collections.newSetFromMap(new WeakHashMap<RefCountedBitmap, Boolean>()));

  @Inject
  public BitmapFactory() {
  }

  /**
   * @return the decoded image file, or null when it is missing or not an image
   */
  public RefCountedBitmap decodeFile(File file) {
    InputStream in = null;
    try {
      in = _streamFactory.createFileInputStream(file);
      return decodeStream(in);
    } catch (IOException e) {
      // A file that cannot be opened gives null; the finally block still closes any stream that
      // was opened.
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) { // NOSONAR
          // no-op
        }
      }
    }
  }

  /**
   * @return the decoded stream, or null when it holds no image
   */
  public RefCountedBitmap decodeStream(InputStream in) {
    return track(android.graphics.BitmapFactory.decodeStream(in));
  }

  /**
   * @return a new blank bitmap of the given size
   */
  public RefCountedBitmap createBitmap(int width, int height) {
    return track(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
  }

  /**
   * Recycles every bitmap made here that is still referenced.
   */
  public void releaseResources() {
    RefCountedBitmap[] bitmaps;
    synchronized (_bitmaps) {
      // Copying under the lock and recycling after it keeps the set's lock free while the bitmaps
      // are recycled.
      bitmaps = _bitmaps.toArray(new RefCountedBitmap[0]);
      _bitmaps.clear();
    }
    for (RefCountedBitmap bitmap : bitmaps) {
      bitmap.recycle();
    }
  }

  private RefCountedBitmap track(Bitmap bitmap) {
    // A failed decode returns null without tracking anything, and decodeFile and decodeStream pass
    // that null on.
    if (bitmap == null) {
      return null;
    }
    RefCountedBitmap result = new RefCountedBitmap(bitmap);
    _bitmaps.add(result);
    return result;
  }
}
