/* Stand-in for android-pdf-viewer's PDFView (its renderer is native): reads the document, checks it is a PDF and counts its pages; it renders none. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pages are found by matching page objects in the raw bytes, and load posts the count to the main
 * thread, where it sets pageCount, keeps the draw listener only on success and calls invalidate so
 * onDraw runs.
 */
public class PDFView extends View {
    // A page object is "/Type /Page"; the page tree nodes are "/Type /Pages".
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;
    private OnDrawListener drawListener;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0 && drawListener != null) {
            // The library calls this listener for each drawn page with that page's size; this stub
            // calls it once per draw with the whole view's size and page 0.
            drawListener.onLayerDrawn(canvas, getWidth(), getHeight(), 0);
        }
    }

    static int countPages(byte[] document) throws IOException {
        String text = new String(document, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("Not a PDF document");
        }
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
        if (pages == 0) {
            throw new IOException("No page found in the PDF document");
        }
        return pages;
    }

    public class Configurator {
        private final InputStream stream;
        private OnDrawListener onDraw;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDraw = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        // No page is rendered, so no page error can arise.
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        /** Reads the whole stream on the calling thread, then tells the listeners on the main thread. */
        public void load() {
            int pages;
            Throwable error = null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                pages = countPages(out.toByteArray());
            } catch (IOException e) {
                pages = 0;
                error = e;
            }
            final int count = pages;
            final Throwable failure = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pageCount = count;
                    drawListener = failure == null ? onDraw : null;
                    if (failure != null) {
                        if (onError != null) {
                            onError.onError(failure);
                        }
                    } else if (onLoad != null) {
                        onLoad.loadComplete(count);
                    }
                    invalidate();
                }
            });
        }
    }
}
