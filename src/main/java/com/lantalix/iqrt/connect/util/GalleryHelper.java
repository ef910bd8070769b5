/*
 * Media queries run on a new thread for each call. Results return to the main thread through a
 * Handler, so each listener is called once on the main thread, with an empty list when the query
 * fails. The flag chooses the columns to read and is stored on every MediaModel: 0 for images, 1
 * for audio, 2 for video. addVideoToGallery passes the path on to the media scanner in
 * utils.GalleryHelper.
 */
package com.lantalix.iqrt.connect.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lantalix.iqrt.connect.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the device's pictures, videos and audio from MediaStore (newest first) off the main
 * thread and hands the list back on the main thread; adds saved files to the gallery.
 */
public class GalleryHelper {
    private static final String WIDTH = MediaStore.MediaColumns.WIDTH;
    private static final String HEIGHT = MediaStore.MediaColumns.HEIGHT;
    private static final String DURATION = MediaStore.Video.VideoColumns.DURATION;

    public interface OnMediaLoadedListener {
        void onLoaded(ArrayList<MediaModel> list);
    }

    public static void getImages(Context context, OnMediaLoadedListener listener) {
        // Images ask for path, name, width and height, with no duration.
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, listener);
    }

    public static void getVideos(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, listener);
    }

    public static void getAudios(Context context, OnMediaLoadedListener listener) {
        // Audio uses flag 1, so its projection has no width or height.
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, listener);
    }

    /** Scans the video file so that the gallery lists it. */
    public static void addVideoToGallery(Context context, String path) {
        com.lantalix.iqrt.connect.utils.GalleryHelper.notifyGallery(context, path);
    }

    private static void load(Context context, Uri uri, int flag, OnMediaLoadedListener listener) {
        // The worker thread keeps the application context, not an Activity that might be destroyed
        // before the query ends.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<MediaModel> list = query(app, uri, flag);
            main.post(() -> listener.onLoaded(list));
        }).start();
    }

    private static ArrayList<MediaModel> query(Context context, Uri uri, int flag) {
        ArrayList<MediaModel> list = new ArrayList<>();
        // DATA holds the file's path on storage, which is read as MediaModel's path.
        String data = MediaStore.MediaColumns.DATA, name = MediaStore.MediaColumns.DISPLAY_NAME;
        String[] projection = flag == 0 ? new String[]{data, name, WIDTH, HEIGHT}
                : flag == 2 ? new String[]{data, name, DURATION, WIDTH, HEIGHT}
                : new String[]{data, name, DURATION};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor ends the loop at once and gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                MediaModel model = new MediaModel();
                model.setFlag(flag);
                model.setPath(cursor.getString(cursor.getColumnIndexOrThrow(data)));
                model.setName(cursor.getString(cursor.getColumnIndexOrThrow(name)));
                // getColumnIndex returns -1 for a column not in the projection, so audio rows skip
                // the size and image rows skip the duration.
                int width = cursor.getColumnIndex(WIDTH);
                if (width >= 0) {
                    model.setWidth(cursor.getInt(width));
                    model.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(HEIGHT)));
                }
                int duration = cursor.getColumnIndex(DURATION);
                if (duration >= 0) {
                    long ms = cursor.getLong(duration);
                    model.setDurationV(ms);
                    // Minutes are not capped at 60. 125000 ms gives 125000/60000 = 2 and
                    // 125000/1000 % 60 = 5, so "02:05". 3700000 ms gives "61:40".
                    model.setDuration(String.format(Locale.getDefault(), "%02d:%02d", ms / 60000, ms / 1000 % 60));
                }
                list.add(model);
            }
        } catch (RuntimeException e) {
            // A query error ends the loop, and the rows read so far are still delivered.
            e.printStackTrace();
        }
        return list;
    }
}
