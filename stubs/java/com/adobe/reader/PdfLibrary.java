/*
 * Stand-in for the outside PDF library that PdfManager holds (not part of this program). It does not
 * parse PDF: it "opens" the page's file (which must exist) and paints a blank white page into the
 * bitmap it is given.
 */
package com.adobe.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

public class PdfLibrary {

    private final Set<String> _openDocuments = new HashSet<String>();

    public PdfLibrary(Context context) {
    }

    /**
     * Renders page pageIndex of the PDF file into the whole target bitmap.
     */
    public synchronized void renderPage(String filePath, int pageIndex, Bitmap target) throws FileNotFoundException {
        if (!new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        _openDocuments.add(filePath);
        target.eraseColor(Color.WHITE);
    }

    /**
     * Closes the open documents.
     */
    public synchronized void releaseResources() {
        _openDocuments.clear();
    }
}
