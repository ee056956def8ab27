// Stands in for the PDF library's viewer (PDFTron is not served here): a plain view that renders no page.
package com.pdftron.pdf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pdftron.pdf.tools.CustomRelativeLayout;

// It is a plain white view, and it lays each CustomRelativeLayout child over the rectangle it was
// given on its page, the page being scaled to fit the view.
public class PDFViewCtrl extends FrameLayout {
    private PDFDoc doc;

    public PDFViewCtrl(Context context) {
        this(context, null);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The library renders the document set here; this stub only keeps it so overlays can be sized
     * to its pages.
     */
    public void setDoc(PDFDoc doc) {
        this.doc = doc;
        requestLayout();
    }

    public void update(boolean all) {
        requestLayout();
        invalidate();
    }

    /** Nothing renders in the background, so there is nothing to wait for. */
    public void waitForRendering() {
    }

    /** The view box of a page rectangle: left, top, right, bottom in pixels, or null when the page is unknown. */
    private int[] boxOf(CustomRelativeLayout child) {
        Rect rect = child.getPageRect();
        Page page = doc == null || rect == null ? null : doc.getPage(child.getPageNumber());
        if (page == null || getWidth() == 0) {
            return null;
        }
        double scale = Math.min(getWidth() / page.getPageWidth(), getHeight() / page.getPageHeight());
        double left = (getWidth() - page.getPageWidth() * scale) / 2;
        double top = (getHeight() - page.getPageHeight() * scale) / 2;
        return new int[]{
                (int) Math.round(left + Math.min(rect.getX1(), rect.getX2()) * scale),
                (int) Math.round(top + (page.getPageHeight() - Math.max(rect.getY1(), rect.getY2())) * scale),
                (int) Math.round(left + Math.max(rect.getX1(), rect.getX2()) * scale),
                (int) Math.round(top + (page.getPageHeight() - Math.min(rect.getY1(), rect.getY2())) * scale)};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] box = child instanceof CustomRelativeLayout ? boxOf((CustomRelativeLayout) child) : null;
            if (box != null) {
                child.measure(MeasureSpec.makeMeasureSpec(box[2] - box[0], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(box[3] - box[1], MeasureSpec.EXACTLY));
                child.layout(box[0], box[1], box[2], box[3]);
            }
        }
    }
}
