package com.lantalix.iqrt.connect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Drawing views to bitmaps, laying one bitmap over another, saving, and the soft preview picture.
 */
public class ImageUtils {

    /** Draws the view as it is laid out (background and padding included) into a new bitmap. */
    public static Bitmap createBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws overlay over base, stretched to base's size, into a new bitmap. */
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        return result;
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        return com.lantalix.iqrt.connect.util.ImageUtils.saveBitmap(context, bitmap);
    }

    /** A blurred copy of the picture at its own size (shrunk to an eighth, then scaled back). */
    public static Bitmap processBitmap(Context context, Bitmap source) {
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8),
                Math.max(1, source.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
