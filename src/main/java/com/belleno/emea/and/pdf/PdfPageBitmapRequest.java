/*
 * Bundles the inputs for rendering one PDF page as a bitmap; pageNum starts at -1 and zoomLevel at
 * 1 until set.
 */
package com.belleno.emea.and.pdf;

import android.graphics.Rect;

import com.belleno.emea.and.foliomodel.Dimension;
import com.belleno.emea.and.foliomodel.ScalingBehavior;

public class PdfPageBitmapRequest {
    public String filePath = null;
    public int pageNum = -1;
    public double zoomLevel = 1;
    public Rect folioViewportRect = null;
    public Rect srcRect = null;
    public Dimension declaredSize = null;
    public ScalingBehavior scalingBehavior = null;
}
