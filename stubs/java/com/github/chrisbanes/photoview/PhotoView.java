// Stands in for PhotoView (com.github.chrisbanes.photoview). Working replacement: an ImageView
// that fits its picture and lets the user zoom it (pinch, double tap) and pan it while zoomed.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zooming here sets the whole view's scaleX/scaleY and translation, not the image matrix that
 * PhotoView uses. The cap is 4, not PhotoView's default of 3. A double tap toggles between 1x and
 * 2x instead of stepping through PhotoView's three scales.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScaleX() > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScaleX() <= 1f) {
                    return false;
                }
                float maxX = getWidth() * (getScaleX() - 1f) / 2f;
                float maxY = getHeight() * (getScaleY() - 1f) / 2f;
                setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
                setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
                return true;
            }
        });
    }

    private void zoomTo(float scale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1f) {
            setTranslationX(0f);
            setTranslationY(0f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getScaleX() > 1f && getParent() != null) {
            // While zoomed the picture keeps the gesture (a pager does not swipe away).
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
