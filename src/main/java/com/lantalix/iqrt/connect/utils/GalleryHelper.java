package com.lantalix.iqrt.connect.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the gallery about a saved file.
 */
public class GalleryHelper {

    public static void notifyGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
