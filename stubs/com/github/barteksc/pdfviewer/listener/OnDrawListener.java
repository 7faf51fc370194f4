/* Stand-in for android-pdf-viewer's OnDrawListener (its renderer is native): told each time the view is drawn. */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
