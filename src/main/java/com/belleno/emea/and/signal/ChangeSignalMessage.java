/*
 * Immutable wrapper set once in the constructor; the new value may be null.
 */
package com.belleno.emea.and.signal;

/**
 * The payload of a value-change signal: the value after the change.
 */
public class ChangeSignalMessage<T> {
	private final T _newValue;

	public ChangeSignalMessage(T newValue) {
		_newValue = newValue;
	}

	public T getNewValue() {
		return _newValue;
	}
}
