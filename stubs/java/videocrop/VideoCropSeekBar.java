// Stands in for the video crop bar that activity_video_tp embeds (its library is not served).
// Working replacement: a bar over the video's length with two handles that the user drags to set
// the kept window; leftSlideSecond/rightSlideSecond give its ends in milliseconds (as the caller
// reads them), and the window is never longer than the crop maximum.
package videocrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class VideoCropSeekBar extends View {

    private static final long MIN_WINDOW = 1000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleWidth;
    private long duration;
    private long maxInterval;
    private long left;
    private long right;
    /** -1 none, 0 left handle, 1 right handle. */
    private int dragging = -1;

    public VideoCropSeekBar(Context context) {
        this(context, null);
    }

    public VideoCropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleWidth = 12 * density;
        trackPaint.setColor(Color.DKGRAY);
        windowPaint.setColor(0x883F51B5);
        handlePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        setMinimumHeight((int) (48 * density));
    }

    /** Reads the video's length; the window then covers the whole video (up to the crop maximum). */
    public void setVideoUri(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                duration = Long.parseLong(value);
            }
        } catch (RuntimeException e) {
            // Unreadable: the length comes from setCropMaxInterval.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        resetWindow();
    }

    /** The longest window allowed, in milliseconds (the video's own length when it is unknown). */
    public void setCropMaxInterval(long maxInterval) {
        this.maxInterval = maxInterval;
        if (duration <= 0) {
            duration = maxInterval;
        }
        resetWindow();
    }

    public long getLeftSlideSecond() {
        return left;
    }

    public long getRightSlideSecond() {
        return right;
    }

    private void resetWindow() {
        left = 0;
        right = maxInterval > 0 ? Math.min(duration, maxInterval) : duration;
        invalidate();
    }

    private float barStart() {
        return handleWidth;
    }

    private float barWidth() {
        return Math.max(1f, getWidth() - 2 * handleWidth);
    }

    private float xOf(long time) {
        return barStart() + (duration <= 0 ? 0 : barWidth() * time / duration);
    }

    private long timeOf(float x) {
        float fraction = Math.max(0f, Math.min(1f, (x - barStart()) / barWidth()));
        return Math.round(fraction * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() / 3f;
        float bottom = getHeight() - 4;
        canvas.drawRect(barStart(), top, barStart() + barWidth(), bottom, trackPaint);
        float l = xOf(left);
        float r = xOf(right);
        canvas.drawRect(l, top, r, bottom, windowPaint);
        canvas.drawRect(l - handleWidth, top, l, bottom, handlePaint);
        canvas.drawRect(r, top, r + handleWidth, bottom, handlePaint);
        float textY = top - 6;
        canvas.drawText(format(left), barStart(), textY, textPaint);
        String end = format(right) + " / " + format(duration);
        canvas.drawText(end, getWidth() - handleWidth - textPaint.measureText(end), textY, textPaint);
    }

    private static String format(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d.%d", s / 60, s % 60, (ms % 1000) / 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(event.getX() - xOf(left)) <= Math.abs(event.getX() - xOf(right)) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveHandle(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveHandle(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
            default:
                return true;
        }
    }

    private void moveHandle(float x) {
        long time = timeOf(x);
        long minWindow = Math.min(MIN_WINDOW, duration);
        long max = maxInterval > 0 ? maxInterval : duration;
        if (dragging == 0) {
            left = Math.max(0, Math.min(time, right - minWindow));
            right = Math.min(right, left + max);
        } else if (dragging == 1) {
            right = Math.min(duration, Math.max(time, left + minWindow));
            left = Math.max(left, right - max);
        }
        invalidate();
    }
}
