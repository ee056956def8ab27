// Stands in for a PDF square annotation (PDFTron is not served here): a filled and/or outlined box.
package com.pdftron.pdf.annots;

import com.pdftron.pdf.Annot;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

public class Square extends Annot {
    private ColorPt interiorColor;
    private ColorPt color;
    private double opacity = 1;

    private Square(Rect rect) {
        super(rect);
    }

    /**
     * doc is ignored in this stub; the library creates the square inside that document.
     */
    public static Square create(PDFDoc doc, Rect rect) {
        return new Square(rect);
    }

    public void setInteriorColor(ColorPt color, int components) {
        this.interiorColor = color;
    }

    public void setColor(ColorPt color, int components) {
        this.color = color;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }
}
