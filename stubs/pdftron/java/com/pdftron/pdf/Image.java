// Stands in for a PDF image (PDFTron is not served here): the bitmap it was made from.
package com.pdftron.pdf;

import android.graphics.Bitmap;

public class Image {
    private final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static Image create(PDFDoc doc, Bitmap bitmap) {
        return new Image(bitmap);
    }
}
