// Stands in for a PDF annotation (PDFTron is not served here): its rectangle, id and border.
package com.pdftron.pdf;

public class Annot {
    public static class BorderStyle {
        private double width = 1;

        public void setWidth(double width) {
            this.width = width;
        }
    }

    private final Rect rect;
    private String uniqueId;
    private BorderStyle borderStyle = new BorderStyle();

    protected Annot(Rect rect) {
        this.rect = rect;
    }

    public boolean isValid() {
        return rect != null;
    }

    public void setUniqueID(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }
}
