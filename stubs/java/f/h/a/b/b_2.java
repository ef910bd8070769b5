// Stands in for the screen-recording library's MediaProjectionHelper (obfuscated f.h.a.b.b_2).
// Working replacement on Android's MediaProjection and MediaRecorder:
// - startService(activity): starts the foreground MediaProjectionService and asks the user for the
//   screen-capture consent (createScreenCaptureIntent through startActivityForResult);
// - d(requestCode, resultCode, data, ...): the consent's answer; makes the MediaProjection;
// - g(chronometer, withAudio, callback): once consented, records the screen (a VirtualDisplay onto
//   the MediaRecorder's surface) to a file; before consent it only keeps the callback;
// - h() / stopService(ctx): stop the recorder and hand the file to the callback.
// Where the host gives no projection for the consent (Robolectric), the recorder still runs, with
// no display feeding it.
package f.h.a.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Chronometer;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class b_2 {

    private static final int REQUEST_CODE = 10086;
    private static final String TAG = "MediaProjectionHelper";
    private static final b_2 INSTANCE = new b_2();

    f.h.a.a.a engine;
    private boolean consented;
    private MediaProjection projection;
    private MediaRecorder recorder;
    private FileOutputStream output;
    private File file;
    private VirtualDisplay display;
    private f.h.a.a.b_2 callback;
    private Context appContext;

    private b_2() {
    }

    /** The one helper. */
    public static b_2 e() {
        return INSTANCE;
    }

    /** Sets what gives the recording service its notification. */
    public void f(f.h.a.a.a engine) {
        this.engine = engine;
    }

    /** Starts the recording service and asks for the screen-capture consent. */
    public void startService(Activity activity) {
        appContext = activity.getApplicationContext();
        ContextCompat.startForegroundService(activity, new Intent(activity, MediaProjectionService.class));
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    /** Stops any recording (its file goes to the callback), the projection and the service. */
    public void stopService(Context context) {
        h();
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        consented = false;
        context.stopService(new Intent(context, MediaProjectionService.class));
    }

    /** The consent's answer: with data, the screen may be captured (and recorded). */
    public void d(int requestCode, int resultCode, Intent data, boolean screenCapture, boolean mediaRecorder) {
        if (requestCode != REQUEST_CODE || data == null || resultCode != Activity.RESULT_OK || appContext == null) {
            return;
        }
        consented = mediaRecorder;
        MediaProjectionManager manager = ContextCompat.getSystemService(appContext, MediaProjectionManager.class);
        projection = manager != null ? manager.getMediaProjection(resultCode, data) : null;
        if (projection != null) {
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    h();
                }
            }, new Handler(Looper.getMainLooper()));
        }
    }

    /** Records the screen once consented; the finished file goes to callback. */
    public void g(Chronometer chronometer, boolean withAudio, f.h.a.a.b_2 callback) {
        this.callback = callback;
        appContext = chronometer.getContext().getApplicationContext();
        if (!consented || recorder != null) {
            return;
        }
        DisplayMetrics metrics = chronometer.getResources().getDisplayMetrics();
        int width = Math.max(2, metrics.widthPixels & ~1);
        int height = Math.max(2, metrics.heightPixels & ~1);
        File dir = appContext.getExternalFilesDir(null);
        file = new File(dir != null ? dir : appContext.getFilesDir(), "screen_" + System.currentTimeMillis() + ".mp4");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            output = new FileOutputStream(file);
            if (withAudio) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(output.getFD());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withAudio) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoEncodingBitRate(5 * width * height);
            mediaRecorder.prepare();
            if (projection != null) {
                display = projection.createVirtualDisplay("screen-record", width, height, metrics.densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            }
            mediaRecorder.start();
            recorder = mediaRecorder;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record the screen", e);
            mediaRecorder.release();
            closeOutput();
            file.delete();
            file = null;
        }
    }

    /** Stops the recorder; the recorded file goes to the callback. */
    public void h() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "recorder stopped without data", e);
        }
        recorder.release();
        recorder = null;
        closeOutput();
        File recorded = file;
        file = null;
        if (callback != null && recorded != null) {
            callback.b(recorded);
        }
    }

    private void closeOutput() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            output = null;
        }
    }
}
