/*
 * Pairs a content's lifecycle callbacks with the view that displays it, so containers can drive
 * loading and layout through one object.
 */
package com.belleno.emea.and.content;

import android.view.View;

import com.belleno.emea.and.content.delegates.IContentLifecycle;

/**
 * A piece of displayable content (page asset or overlay): its lifecycle calls drive loading, and
 * getView gives the view that shows it.
 */
public interface IContent extends IContentLifecycle {
  View getView();
}
