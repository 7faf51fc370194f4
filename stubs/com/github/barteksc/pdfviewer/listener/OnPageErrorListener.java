/* Stand-in for android-pdf-viewer's OnPageErrorListener (its renderer is native): told when a page can't be rendered. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
