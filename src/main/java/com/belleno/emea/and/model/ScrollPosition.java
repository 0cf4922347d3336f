/*
 * Immutable holder of one focus index, stored as given without any range check.
 */
package com.belleno.emea.and.model;

/**
 * A reading position in a folio: the index of the focused article.
 */
public class ScrollPosition {
	private final int _focusIndex;

	public ScrollPosition(int focusIndex) {
		_focusIndex = focusIndex;
	}

	public int getFocusIndex() {
		return _focusIndex;
	}
}
