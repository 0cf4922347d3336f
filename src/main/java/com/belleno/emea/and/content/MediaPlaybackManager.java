/*
 * Keeps a singleton registry of playables so that all of them can be paused at once when the
 * activity pauses.
 */
package com.belleno.emea.and.content;

import com.belleno.emea.and.content.delegates.IPlayable;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Knows the media contents that are on screen, so they can be paused when the activity pauses.
 */
@Singleton
public class MediaPlaybackManager {

  /**
   * Keeps insertion order; registering the same playable twice keeps a single entry.
   */
  private final Set<IPlayable> _playables = new LinkedHashSet<IPlayable>();

  @Inject
  public MediaPlaybackManager() {
  }

  public synchronized void register(IPlayable playable) {
    _playables.add(playable);
  }

  public synchronized void unregister(IPlayable playable) {
    _playables.remove(playable);
  }

  /**
   * Pauses every playing media.
   */
  public void onActivityPause() {
    IPlayable[] playables;
    synchronized (this) {
      // The set is copied under the lock and the playables are paused outside it. A playable whose
      // pause unregisters itself, as the video overlay does, therefore never changes the set
      // during iteration.
      playables = _playables.toArray(new IPlayable[0]);
    }
    for (IPlayable playable : playables) {
      playable.pause();
    }
  }
}
