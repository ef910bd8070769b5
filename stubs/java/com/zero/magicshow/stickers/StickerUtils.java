// Stands in for com.zero.magicshow.stickers.StickerUtils. Working replacement: adds a drawable
// sticker or a text sticker (colour, typeface, alpha) to a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public final class StickerUtils {

    private StickerUtils() {
    }

    public static void addDrawableSticker(StickerView stickerView, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(stickerView.getContext(), drawableRes);
        if (drawable != null) {
            stickerView.addSticker(drawable.mutate());
        }
    }

    /** alpha is the preview's 0..1 opacity. */
    public static void addTextSticker(StickerView stickerView, String text, int color, Typeface typeface, float alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                stickerView.getResources().getDisplayMetrics()));
        stickerView.addSticker(new TextDrawable(text, paint));
    }

    /** A single line of text drawn at its measured size. */
    static final class TextDrawable extends Drawable {
        private final String text;
        private final Paint paint;

        TextDrawable(String text, Paint paint) {
            this.text = text;
            this.paint = paint;
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) Math.ceil(paint.measureText(text));
        }

        @Override
        public int getIntrinsicHeight() {
            Paint.FontMetrics fm = paint.getFontMetrics();
            return (int) Math.ceil(fm.descent - fm.ascent);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawText(text, getBounds().left, getBounds().top - paint.getFontMetrics().ascent, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
