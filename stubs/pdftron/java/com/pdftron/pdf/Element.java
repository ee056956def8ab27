// Stands in for a PDF content element (PDFTron is not served here): an image drawn in its bounding box.
package com.pdftron.pdf;

public class Element {
    private final Image image;
    private final Rect bbox;
    private final GState gState = new GState();

    Element(Image image, Rect bbox) {
        this.image = image;
        this.bbox = bbox;
    }

    public Rect getBBox() {
        return bbox;
    }

    public GState getGState() {
        return gState;
    }
}
