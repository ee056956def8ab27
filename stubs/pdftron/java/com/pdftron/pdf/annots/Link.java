// Stands in for a PDF link annotation (PDFTron is not served here): an area that carries an action.
package com.pdftron.pdf.annots;

import com.pdftron.pdf.Action;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

public class Link extends Annot {
    public static final int e_none = 0;

    private final Action action;
    private int highlightingMode;

    private Link(Rect rect, Action action) {
        super(rect);
        this.action = action;
    }

    /**
     * doc is ignored in this stub; the library creates the link inside that document.
     */
    public static Link create(PDFDoc doc, Rect rect, Action action) {
        return new Link(rect, action);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && action != null && action.isValid();
    }

    public void setHighlightingMode(int highlightingMode) {
        this.highlightingMode = highlightingMode;
    }
}
