/*
 * Holds the version text as given; it is neither parsed nor compared, and toString returns it
 * unchanged.
 */
package com.belleno.emea.and.utils;

import java.io.Serializable;

/**
 * A dotted version number such as "1.2.0", as descriptors carry it.
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String _value;

	public Version(String value) {
		_value = value;
	}

	@Override
	public String toString() {
		return _value;
	}
}
