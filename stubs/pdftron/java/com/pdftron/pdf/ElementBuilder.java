// Stands in for the PDF element builder (PDFTron is not served here). An image is drawn in the unit
// square that its (identity) transform places.
package com.pdftron.pdf;

import com.pdftron.common.Matrix2D;

public class ElementBuilder {
    public Element createImage(Image image, Matrix2D matrix) {
        return new Element(image, new Rect(0, 0, 1, 1));
    }

    public void destroy() {
    }
}
