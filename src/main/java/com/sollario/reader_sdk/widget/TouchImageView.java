/*
 * Lets the user zoom the image with a pinch, bounded between its resting size and 4x, drag it
 * while zoomed, and double-tap to return to rest; a single tap is reported as a click. The first
 * pinch step switches the view to a matrix that starts from whatever the current scale type was
 * drawing. Later steps and drags change only that matrix. The remembered scale type is non-null
 * exactly while zoomed, and the setScaleType override and resetZoom both rely on it.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that can be pinched to zoom (up to 4x), dragged while zoomed, and double-tapped back
 * to its own scale type. A single tap is a click.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Non-null only while zoomed: the scale type to put back on reset.
     */
    private ScaleType mRestScaleType;
    /**
     * The product of all applied pinch factors, kept within [1, MAX_ZOOM]; 1 means unzoomed.
     */
    private float mZoom = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                startZoom();
                // Clamps the step so mZoom stays in [1, 4]: at mZoom 3 a pinch factor of 2 becomes
                // min(2, 4/3) ≈ 1.33, giving exactly 4.
                float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
                mZoom *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At rest a drag is left unhandled, so the image does not pan away from its scale
                // type.
                if (mZoom <= 1f) {
                    return false;
                }
                mMatrix.postTranslate(-dx, -dy);
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    private void startZoom() {
        if (mRestScaleType == null) {
            mRestScaleType = getScaleType();
            // Copies the matrix the old scale type was drawing with, so the first scale step
            // starts from the visible image rather than from identity.
            mMatrix.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
    }

    /** Back to the unzoomed image. */
    public void resetZoom() {
        if (mRestScaleType != null) {
            mZoom = 1f;
            super.setScaleType(mRestScaleType);
            mRestScaleType = null;
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // While zoomed, a new non-matrix type is only remembered and is applied by resetZoom, so
        // the zoom in progress is not discarded.
        if (mRestScaleType != null && scaleType != ScaleType.MATRIX) {
            mRestScaleType = scaleType;
            return;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mZoom > 1f || mScaleDetector.isInProgress()) {
            // Stops a scrolling parent from taking the drag while zoomed or pinching.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
