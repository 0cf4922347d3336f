/*
 * Holds a ranking key for load requests, used as the priority type of the prioritized task
 * scheduler that the renderers submit to.
 */
package com.belleno.emea.and.content;

import com.belleno.emea.and.content.delegates.IContentLifecycle.LifecycleState;

/**
 * Load priority of a content: the lifecycle state ranks first, then the sub-priority, then the
 * content type. A greater priority loads earlier; every priority ranks above null.
 */
public class LoadPriority implements Comparable<LoadPriority> {

  /**
   * Kind of content; an earlier constant loads earlier when state and sub-priority are equal.
   */
  public enum ContentType {
    TILE_FOREGROUND, OVERLAY_BACKGROUND, OVERLAY, OVERLAY_VIEWPORT
  }

  private final ContentType _contentType;
  private final LifecycleState _state;
  private final LoadSubPriority _subPriority;

  public LoadPriority(ContentType contentType, LifecycleState state, LoadSubPriority subPriority) {
    _contentType = contentType;
    _state = state;
    _subPriority = subPriority;
  }

  public ContentType getContentType() {
    return _contentType;
  }

  public LifecycleState getLifecycleState() {
    return _state;
  }

  public LoadSubPriority getSubPriority() {
    return _subPriority;
  }

  /**
   * Larger ordinals rank higher for state and sub-priority, but the content type is compared in
   * reverse. For example, with equal state and sub-priority, TILE_FOREGROUND (0) against OVERLAY
   * (2) gives compare(2, 0) = 1, so the tile ranks greater and loads first.
   */
  @Override
  public int compareTo(LoadPriority other) {
    if (other == null) {
      return 1;
    }
    // State, sub-priority and content type must be non-null on both sides because their ordinals
    // are read.
    int cmp = Integer.compare(_state.ordinal(), other._state.ordinal());
    if (cmp == 0) {
      cmp = Integer.compare(_subPriority.ordinal(), other._subPriority.ordinal());
    }
    if (cmp == 0) {
      cmp = Integer.compare(other._contentType.ordinal(), _contentType.ordinal());
    }
    return cmp;
  }
}
