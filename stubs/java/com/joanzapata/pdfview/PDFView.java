package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;

/**
 * Stand-in for the PDF renderer library (a renderer, not rebuilt): load() keeps the file and
 * checks that it exists; nothing is drawn.
 */
public class PDFView extends View {

    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        /** Nothing is drawn, so the direction changes nothing. */
        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        public void load() {
            // The caller has no error path: a missing file leaves the view empty.
            if (!file.exists()) {
                Log.w("PDFView", "no such file: " + file);
            }
            PDFView.this.file = file;
        }
    }
}
