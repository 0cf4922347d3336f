/*
 * Immutable, serializable rendition size that converts to and from the "WIDTHxHEIGHT" token.
 */
package com.belleno.emea.and.foliomodel;

import java.io.Serializable;

/**
 * A rendition size a folio is made for. {@link #toString()} gives the server token, e.g. "1024x768".
 */
public class TargetDimension implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int width;
    public final int height;

    public TargetDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @param token "WIDTHxHEIGHT"
     * @throws IllegalArgumentException when the token is not of that form
     */
    public static TargetDimension fromString(String token) {
        // Example: " 1024x768 " trims and splits into 1024 and 768. "1024X768" fails in parseInt
        // and "1024" fails when indexing, and both failures become an IllegalArgumentException.
        String[] parts = token.trim().split("x");
        try {
            return new TargetDimension(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid target dimension: " + token, e);
        }
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
