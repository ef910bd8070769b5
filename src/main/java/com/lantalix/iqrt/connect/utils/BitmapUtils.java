package com.lantalix.iqrt.connect.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for the splicing screens.
 */
public class BitmapUtils {

    /**
     * Decodes the image file at path at its full size; called on a worker thread.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
