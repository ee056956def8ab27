// Stands in for the PDF library's overlay layout (PDFTron is not served here): a RelativeLayout that
// PDFViewCtrl lays over a rectangle of a page.
package com.pdftron.pdf.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Rect;

public class CustomRelativeLayout extends RelativeLayout {
    private Rect pageRect;
    private int pageNumber;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRect(PDFViewCtrl viewCtrl, Rect rect, int pageNumber) {
        this.pageRect = rect;
        this.pageNumber = pageNumber;
        viewCtrl.requestLayout();
    }

    public Rect getPageRect() {
        return pageRect;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
