/*
 * Checked exception for configuration parsing failures, built either from an underlying cause or
 * from a message.
 */
package com.belleno.emea.and.configuration.exceptions;

public class ConfigParserException extends Exception {

// ------------------------------ FIELDS ------------------------------

	private static final long serialVersionUID = 1L;

	public ConfigParserException(Throwable t) {
        super(t);
    }

    public ConfigParserException (String message) { super(message); }
}
