// Stands in for a PDF rectangle (PDFTron is not served here): two corners in page points, origin at the bottom left.
package com.pdftron.pdf;

public class Rect {
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;

    public Rect(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getX2() {
        return x2;
    }

    public double getY2() {
        return y2;
    }
}
