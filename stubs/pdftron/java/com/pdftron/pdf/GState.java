// Stands in for a PDF element's graphics state (PDFTron is not served here): its fill opacity.
package com.pdftron.pdf;

public class GState {
    private double fillOpacity = 1;

    public void setFillOpacity(double fillOpacity) {
        this.fillOpacity = fillOpacity;
    }
}
