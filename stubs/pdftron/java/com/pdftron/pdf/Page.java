// Stands in for a PDF page (PDFTron is not served here): its size in points and the annotations added to it.
package com.pdftron.pdf;

import java.util.ArrayList;
import java.util.List;

public class Page {
    private final double width;
    private final double height;
    private final List<Annot> annots = new ArrayList<>();

    Page(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public boolean isValid() {
        return width > 0 && height > 0;
    }

    public double getPageWidth() {
        return width;
    }

    public double getPageHeight() {
        return height;
    }

    public synchronized void annotPushBack(Annot annot) {
        annots.add(annot);
    }
}
