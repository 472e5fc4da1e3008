/*
 * The view draws through mMatrix. fitImage resets it to a centred fit whenever the drawable or the
 * view size changes, and sets mScale back to 1. Each touch goes to a scale detector, which keeps
 * mScale between 1 and MAX_SCALE and scales about the pinch focus, and to a tap detector. A move
 * with one finger then translates the matrix while mScale is above 1. After every scale or pan,
 * keepInView shifts the image so that it is centred or fills the view to its edges.
 */
package com.sollezo.intruderdetect.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the photo page: the image is fitted to the view, a pinch zooms it (up to
 * MAX_SCALE times the fitted size), one finger pans it while zoomed, and a single tap is a click.
 * While zoomed it keeps the touches from the pager around it.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private Matrix mMatrix;
    /**
     * This is relative to the fitted size, not the image's pixels: 1 means fitted.
     */
    private float mScale = 1f;
    private float mLastX, mLastY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at mScale 3.5 a pinch factor of 1.5 would give 5.25, which is clamped
                // to 4. The matrix is then scaled by 4 / 3.5 ≈ 1.14, because postScale multiplies
                // the scale already applied.
                float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = scale / mScale;
                mScale = scale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Shows the whole image, centred, at the largest size that fits. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // When the layout gives a source, the ImageView constructor can call setImageDrawable
        // before mMatrix is assigned. The size checks keep the division from using zero and skip
        // views not yet laid out.
        if (mMatrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 400x300 image in a 1000x500 view gives min(2.5, 1.67) = 1.67. The image
        // becomes about 667x500 and moves about 167 px right to be centred.
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        mMatrix.setScale(fit, fit);
        mMatrix.postTranslate((getWidth() - fit * drawable.getIntrinsicWidth()) / 2,
                (getHeight() - fit * drawable.getIntrinsicHeight()) / 2);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    /** Centres a side smaller than the view, and leaves no gap at the edges of a larger one. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF r = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Gives the image's current bounds in view coordinates.
        mMatrix.mapRect(r);
        mMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    /**
     * Returns how far to move one axis. A span that fits is centred: -50..900 in 1000 moves by 75
     * to 25..975. A larger span closes the gap at an edge: 20..1220 moves by -20, and -300..900
     * moves by 100 to -200..1000.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // The parent resets this request at each new ACTION_DOWN. At the fitted size it is not
        // made, so a swipe still reaches the parent.
        if ((mScale > 1f || mScaleDetector.isInProgress()) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning happens during a pinch or with more than one finger, so only the
                // scale detector moves the image then. mLastX and mLastY still update below, so
                // the next pan step starts from the current point without a jump.
                if (mScale > 1f && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepInView();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on panning from where it is
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(stay);
                mLastY = event.getY(stay);
                break;
            default:
                break;
        }
        // Returning true claims each gesture from its ACTION_DOWN, so the detectors see the whole
        // sequence.
        return true;
    }
}
