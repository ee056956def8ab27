// Stands in for a PDF stamp annotation (PDFTron is not served here): a box drawn with an appearance form.
package com.pdftron.pdf.annots;

import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;
import com.pdftron.sdf.Obj;

public class RubberStamp extends Annot {
    private Obj appearance;

    private RubberStamp(Rect rect) {
        super(rect);
    }

    /**
     * doc is ignored in this stub; the library creates the stamp inside that document.
     */
    public static RubberStamp create(PDFDoc doc, Rect rect) {
        return new RubberStamp(rect);
    }

    public void setAppearance(Obj appearance) {
        this.appearance = appearance;
    }
}
