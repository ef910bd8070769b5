package com.lantalix.iqrt.connect.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lantalix.iqrt.connect.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saving pictures to the public Pictures folder and decoding Base64 pictures.
 */
public class ImageUtils {

    /**
     * Writes the bitmap as PNG to Pictures/&lt;app name&gt;/IMG_&lt;time&gt;.png, tells the gallery
     * and returns the file's path (null when it could not be written).
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(App.getContext().getPicturePath(), "IMG_" + getTimeString() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        com.lantalix.iqrt.connect.utils.GalleryHelper.notifyGallery(context, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /** Decodes a Base64 picture; null when the text is no picture. */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The current time to the millisecond, for file names, e.g. 20240102030405006. */
    public static String getTimeString() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }
}
