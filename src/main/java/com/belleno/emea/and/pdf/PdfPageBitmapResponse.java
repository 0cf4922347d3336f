/*
 * Carries a page render result; status and pageNum start at -1.
 */
package com.belleno.emea.and.pdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PdfPageBitmapResponse{
	public int status = -1;
	public int pageNum = -1;
	public Bitmap bitmap = null;
	public Rect cropBox = null;
}
