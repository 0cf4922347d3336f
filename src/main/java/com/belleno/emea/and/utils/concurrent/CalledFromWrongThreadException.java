package com.belleno.emea.and.utils.concurrent;

/**
 * An exception to be thrown when a certain function or method is called from a wrong thread.
 *
 */
public class CalledFromWrongThreadException extends RuntimeException {
    private static final long serialVersionUID = -2198043386254966905L;

    /**
     * Unchecked, since it extends RuntimeException, so callers need not declare or catch it.
     */
    public CalledFromWrongThreadException(String detailMessage) {
        super(detailMessage);
    }
}
