/* Stand-in for android-pdf-viewer's OnErrorListener (its renderer is native): told when a document can't be read. */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
