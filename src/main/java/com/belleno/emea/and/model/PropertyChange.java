/*
 * Immutable pair of a changed object and the name of the changed property; both are set once and
 * only read back.
 */
package com.belleno.emea.and.model;

/**
 * One changed property of a model object, named like its getter without "get" (e.g. "isInstalled").
 */
public class PropertyChange<T> {
	private final T _changedObject;
	private final String _propertyName;

	public PropertyChange(T changedObject, String propertyName) {
		_changedObject = changedObject;
		_propertyName = propertyName;
	}

	public T getChangedObject() {
		return _changedObject;
	}

	public String getPropertyName() {
		return _propertyName;
	}
}
