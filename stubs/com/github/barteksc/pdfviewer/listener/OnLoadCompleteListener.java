/* Stand-in for android-pdf-viewer's OnLoadCompleteListener (its renderer is native): told the page count once a document is read. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
