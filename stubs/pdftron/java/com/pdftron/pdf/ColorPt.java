// Stands in for a PDF colour (PDFTron is not served here): red, green and blue from 0 to 1.
package com.pdftron.pdf;

public class ColorPt {
    private final double red;
    private final double green;
    private final double blue;

    public ColorPt(double red, double green, double blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
