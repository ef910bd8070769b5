/*
 * Drives the android.hardware.Camera API to show a live preview on a TextureView. openCamera opens
 * the default camera, turns the preview by 90 degrees and starts it, either at once or through
 * this class's own SurfaceTextureListener callback once the surface exists. setFlashEnabled,
 * takePicture and release all work on the one shared camera field and do nothing while it is null,
 * so openCamera has to run first. takePicture writes a JPEG into the cache folder and passes its
 * path to the listener. release stops and frees the camera and detaches the listener from the
 * view.
 */
package com.lantalix.iqrt.connect.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The back camera with its preview on a TextureView: flash on/off, a picture saved as a JPEG file
 * in the app's cache folder, release.
 */
public class CameraController implements TextureView.SurfaceTextureListener {
    private final Activity activity;
    private final TextureView textureView;
    /**
     * Null before openCamera, after release, or when Camera.open failed or found no camera; every
     * public method checks it before use.
     */
    private Camera camera;
    private OnPictureTakenListener listener;

    public interface OnPictureTakenListener {
        void onPictureTaken(String picturePath);
    }

    public CameraController(Activity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
    }

    public void setOnPictureTakenListener(OnPictureTakenListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the camera at once; the preview starts as soon as the TextureView has its surface.
     */
    public void openCamera() {
        // A second call keeps the camera already open instead of opening it twice, which the
        // camera service would refuse.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() with no id gives the first back-facing camera, or null when there is
            // none; a camera held by another app throws, and the catch leaves the field null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (camera == null) {
            return;
        }
        // Turns only the on-screen preview by 90 degrees, so a portrait screen shows the back
        // camera's landscape image upright; the saved JPEG bytes are not turned.
        camera.setDisplayOrientation(90);
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        } else {
            // The surface arrives later, and onSurfaceTextureAvailable then starts the preview.
            textureView.setSurfaceTextureListener(this);
        }
    }

    private void startPreview(SurfaceTexture surface) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setFlashEnabled(boolean enabled) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // A camera without a flash refuses the mode.
            e.printStackTrace();
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The millisecond timestamp gives each picture its own name, unless two pictures
                // are saved in the same millisecond.
                File file = new File(activity.getCacheDir(), "photograph_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (data != null && data.length > 0) {
                        out.write(data);
                    } else {
                        // The camera handed no JPEG data: the preview frame on screen is the picture.
                        Bitmap frame = textureView.getBitmap();
                        if (frame == null) {
                            // A view that has not been laid out reports 0 by 0, and createBitmap
                            // throws on a zero size. The floor of 1 pixel means a blank 1x1 JPEG
                            // is written instead.
                            frame = Bitmap.createBitmap(Math.max(textureView.getWidth(), 1),
                                    Math.max(textureView.getHeight(), 1), Bitmap.Config.ARGB_8888);
                        }
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // When the file cannot be written, the listener is not called at all.
                    return;
                }
                if (listener != null) {
                    listener.onPictureTaken(file.getAbsolutePath());
                }
            }
        });
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Removes this controller from the view, so a later surface no longer starts a preview
        // through it.
        textureView.setSurfaceTextureListener(null);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
