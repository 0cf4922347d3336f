/*
 * Checked exception for every reading failure. Parser and reflection errors are wrapped as the
 * cause, and bad attributes get a message.
 */
package com.belleno.emea.and.foliomodel.parser;

/**
 * Thrown when a Folio.xml is malformed or lacks a required attribute.
 */
public class FolioReaderException extends Exception {
    private static final long serialVersionUID = 1L;

    public FolioReaderException(String message) {
        super(message);
    }

    public FolioReaderException(Throwable cause) {
        super(cause);
    }
}
