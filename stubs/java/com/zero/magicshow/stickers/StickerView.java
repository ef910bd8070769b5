// Stands in for the magicshow sticker view (com.zero.magicshow.stickers). Working replacement: a
// transparent layer over a picture holding drawable and text stickers, which the user drags (one
// finger) and scales (two fingers) while it is unlocked; createBitmap renders the stickers alone.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    /** One sticker: a drawable (a text sticker is drawn into one) placed by its matrix. */
    static final class Sticker {
        final Drawable drawable;
        final Matrix matrix = new Matrix();

        Sticker(Drawable drawable) {
            this.drawable = drawable;
        }

        RectF bounds() {
            RectF rect = new RectF(drawable.getBounds());
            matrix.mapRect(rect);
            return rect;
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Sticker current;
    private boolean locked;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (current != null) {
                    float s = detector.getScaleFactor();
                    current.matrix.postScale(s, s, detector.getFocusX(), detector.getFocusY());
                    invalidate();
                }
                return true;
            }
        });
    }

    /** Adds a sticker, centred in the view, and makes it the current one. */
    void addSticker(Drawable drawable) {
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        drawable.setBounds(0, 0, w, h);
        Sticker sticker = new Sticker(drawable);
        if (getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(1f, Math.min(getWidth() / 2f / w, getHeight() / 2f / h));
            sticker.matrix.postScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /** True when no sticker is on the picture. */
    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    /** A locked view ignores touches and draws no selection frame (safe on any thread). */
    public void setLocked(boolean locked) {
        this.locked = locked;
        // Callers lock it from a worker thread while rendering.
        postInvalidate();
    }

    /** The stickers alone, on a transparent bitmap of the view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStickers(canvas);
        if (!locked && current != null) {
            canvas.drawRect(current.bounds(), borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).bounds().contains(event.getX(), event.getY())) {
                        current = stickers.get(i);
                    }
                }
                if (current != null) {
                    // The touched sticker comes to the top.
                    stickers.remove(current);
                    stickers.add(current);
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return current != null;
            case MotionEvent.ACTION_MOVE:
                if (current != null && event.getPointerCount() == 1) {
                    current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }
}
