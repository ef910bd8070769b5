/*
 * Speed-test fragment. The start button toggles a test that runs two threads over one shared Info
 * object. DownloadThread times the connection, reads the file at the configured address in 1 KB
 * chunks and keeps a running bytes-per-second figure. SpeedReporterThread samples that figure each
 * second, keeps an average and posts both to uiHandler. uiHandler updates the text views and
 * rotates the needle. Taps first go through showAdIfNeeded, and onAdFinished starts or stops the
 * test according to the toggled started flag.
 */
package com.lantalix.iqrt.connect.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ad.AdBaseFragment;
import com.lantalix.iqrt.connect.entity.Info;
import com.lantalix.iqrt.connect.entity.SpeedInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class InterTestFrament extends AdBaseFragment implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.startBtn)
    TextView startBtn;
    @BindView(R.id.upSpeed)
    TextView upSpeed;

    @BindView(R.id.downSpeed)
    TextView downSpeed;

    @BindView(R.id.delaytime)
    TextView delayTime;
    @BindView(R.id.averageSpeed)
    TextView averageSpeed;
    @BindView(R.id.index)
    ImageView index;


    /**
     * The angle where the needle now rests. Each new rotation starts from it, so successive
     * animations chain without a jump.
     */
    private int currentAngle = 0;
    /**
     * Shared by both threads and uiHandler. It is created in initView, which must run before
     * startTest.
     */
    private Info speedInfo;
    /**
     * Cleared by a download error or by onDestroy. Clearing it ends the reporter loop and makes
     * uiHandler ignore speed samples.
     */
    private boolean testing;
    /**
     * Flipped on every click before the ad shows, and read by onAdFinished to choose start or
     * stop. Finish, error and timeout messages set it back to false.
     */
    private boolean started;

    private DownloadThread downloadThread;
    private SpeedReporterThread reporterThread;

    private View clickedView;
    private int pendingClickId;

    /**
     * 字节转为 MB，保留两位小数
     */
    private String format(double num) {
        // Two divisions by 1024 turn bytes into MB: 3,145,728 gives "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        String result = df.format(num / 1024 / 1024);
        return result + "";
    }

    private String format_speed(double num) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Same as format with a further division by 10: 3,145,728 gives "0.30".
        String result = df.format(num / 1024 / 1024 / 10);
        return result + "";
    }

    private void startTest() {
        testing = true;
        // 必须重新归零
        needleAngle = 0;
        currentAngle = 0;
        speedInfo.hadfinishByte = 0;
        speedInfo.speed = 0;
        // Kept above zero so the reporter's loop check 0 < totalByte holds until DownloadThread
        // stores the real length. With 0 the reporter would exit before its first sample.
        speedInfo.totalByte = 1024;
        downloadThread = new DownloadThread();
        reporterThread = new SpeedReporterThread();
        // Both threads run at once, and the reporter's first sample comes only after its
        // one-second sleep.
        downloadThread.start();
        reporterThread.start();
    }

    private int needleAngle;
    private void updateGauge(int speed) {
        // Speeds from 0 to 50 map linearly onto 0 to 180 degrees, and any other value maps to 240.
        needleAngle = angleForSpeed(speed);
        // The rotation pivots on the image's centre (0.5, 0.5 relative to itself).
        RotateAnimation rotateAnimation = new RotateAnimation(currentAngle, needleAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the needle at the end angle once the one-second animation finishes.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        // Stored so the next update animates from this angle.
        currentAngle = needleAngle;
        index.startAnimation(rotateAnimation);
    }

    /**
     * 每秒汇报一次下载速度
     */
    class SpeedReporterThread extends Thread {
        @Override
        public void run() {
            // A running sum and a sample count, used for the average.
            double s_ave = 0;
            double count = 0;
            try {
                // Each pass sleeps before sampling, so the first report comes one second after
                // start.
                while (speedInfo.hadfinishByte < speedInfo.totalByte && testing) {
                    // CODE_RESULT_INFO消息间隔
                    Thread.sleep(1000);
                    double cur_speed = speedInfo.speed;
                    count++;
                    s_ave += cur_speed;
                    // The mean of the per-second samples rather than total bytes over total time:
                    // samples of 2,000,000 and 4,000,000 give 3,000,000.
                    double ave_speed = s_ave / count;
                    Log.e("Test", "cur_speed:" + cur_speed + "KB/S ave_speed:" + ave_speed);
                    SpeedInfo sp = new SpeedInfo();
                    sp.setNowSpeed(speedInfo.speed);
                    sp.setAveSpeed(ave_speed);
                    Message msg = new Message();
                    msg.obj = sp;
                    msg.arg2 = (int) ave_speed;
                    msg.what = CODE_RESULT_INFO;
                    // The views are touched only inside uiHandler, never from this thread.
                    uiHandler.sendMessage(msg);
                }
                // A finish message requires an exact byte match with testing still set. A stop, an
                // error or an unknown length sends none.
                if (speedInfo.hadfinishByte == speedInfo.totalByte && testing) {
                    uiHandler.sendEmptyMessage(CODE_FINISH);// 数据下载完毕
                }
            } catch (Exception e) {
                // An interrupt during sleep arrives here as InterruptedException and ends the
                // thread quietly.
                e.printStackTrace();
            }
        }
    }

    /**
     * 此线程通过网络下载一个文件，以获得准确速度
     */
    class DownloadThread extends Thread {
        @Override
        public void run() {
            InputStream is = null;
            try {
                // The system property speedtest.url overrides the download address; without it the
                // built-in address is used.
                String downURL = System.getProperty("speedtest.url", "https://www.apple.com/105/media/cn/iphone-x/2017/01df5b43-28e4-4848-bf20-490c34a926a7/films/feature/iphone-x-feature-cn-20170912_1280x720h.mp4");
                URL uri = new URL(downURL);
                // 打开连接
                URLConnection con = uri.openConnection();
                // getContentLength() below returns -1 when the length is unknown, which ends the
                // reporter loop at its next check. The time the connection takes is the latency
                // shown.
                long connectStart = System.currentTimeMillis();
                con.connect();
                speedInfo.delay = System.currentTimeMillis() - connectStart;
                // 获得文件的大小
                speedInfo.totalByte = con.getContentLength();
                is = new BufferedInputStream(uri.openStream());
                // A 1 KB buffer, so each read returns at most 1024 bytes.
                byte[] bytes = new byte[1024];//1KB
                int length;
                speedInfo.hadfinishByte = 0;
                // The timer starts after the connection and the stream are open, so connect time
                // is left out of the speed.
                long startTime = System.currentTimeMillis();
                long nowtime;
                // An interrupt (stop, or the screen going away) ends the loop after the current read,
                // before its bytes are counted.
                while ((length = is.read(bytes)) != -1 && !isInterrupted()) {
                    nowtime = System.currentTimeMillis();
                    speedInfo.hadfinishByte += length;
                    // Skips reads within the first millisecond so the divisor is never zero.
                    if (nowtime - startTime != 0) {
                        // Bytes per millisecond times 1000 gives bytes per second: 500,000 bytes
                        // after 250 ms gives 2,000,000.
                        speedInfo.speed = speedInfo.hadfinishByte / (nowtime - startTime) * 1000;
                    }
                }
            } catch (Exception e) {
                // Clearing testing ends the reporter loop and makes uiHandler drop any late speed
                // samples.
                testing = false;
                // SocketTimeoutException is a subclass of InterruptedIOException, so timeouts take
                // this branch rather than the general error one.
                if (e instanceof InterruptedIOException) {
                    // 超时
                    uiHandler.sendEmptyMessage(CODE_TIME_OUT);
                } else {
                    uiHandler.sendEmptyMessage(CODE_ERROR);// 其他网络错误
                }
            } finally {
                // Closed on errors and interrupts too.
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 网络下载完成
     */
    private final static int CODE_FINISH = 0x100;

    /**
     * 网络错误，测试失败
     */
    private static final int CODE_ERROR = 0x101;

    /**
     * 显示下载速度
     */
    private final static int CODE_RESULT_INFO = 0x123;

    /**
     * 连接超时
     */
    private static final int CODE_TIME_OUT = 0x102;

    /**
     * Bound to the looper of the thread that constructs the fragment. It is the single point where
     * results from the threads reach the views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Samples arriving after testing has been cleared are ignored.
            if (msg.what == CODE_RESULT_INFO && testing) {
                SpeedInfo sp = (SpeedInfo) msg.obj;
                double democr = sp.getNowSpeed();
                downSpeed.setText(format(democr) + "MB/s");
                averageSpeed.setText(format(sp.getAveSpeed()));
                // The upload text shows the same download sample through format_speed, so it reads
                // one tenth of the download figure.
                upSpeed.setText(format_speed(democr) + "MB/s");
                // delay is the connect time that DownloadThread measured.
                delayTime.setText(speedInfo.delay + "ms");
                // The cast applies before the divisions, giving whole MB/s: 3,500,000 gives 3.
                int sped = (int) democr / 1024 / 1024;
                updateGauge(sped);
            }
            // A finish message only resets the button, and the last readings stay on screen.
            if (msg.what == CODE_FINISH) {//下载完成
                started = false;
                startBtn.setText("开始测速");
            }
            // Errors and timeouts both reset the button and zero the readings; only an error also
            // shows a tip.
            if (msg.what == CODE_ERROR) {
                started = false;
                startBtn.setText("开始测速");
                downSpeed.setText("0.00MB/s");
                averageSpeed.setText("0.00");
                upSpeed.setText("0.00MB/s");
                delayTime.setText("0.00ms");
                showTip(topBar, "网络连接失败，请重试！");
            }
            if (msg.what == CODE_TIME_OUT) {
                started = false;
                startBtn.setText("开始测速");
                downSpeed.setText("0.00MB/s");
                averageSpeed.setText("0.00");
                delayTime.setText("0.00ms");
                upSpeed.setText("0.00MB/s");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inter_test;
    }

    private int angleForSpeed(double speed) {
        if (speed >= 0 && speed <= 50) { // 0 到 50 映射到 0~180 度
            // Linear up to 50: a speed of 25 gives 90 degrees.
            return (int) (speed * 180 / 50);
        } else {
            // Negative speeds and speeds above 50 both land here.
            return 240;// 代表封顶
        }
    }
    @Override
    protected void initView() {
        topBar.setTitle("网络测速");
        // Created here, before any click can reach startTest.
        speedInfo = new Info();
    }

    @Override
    @OnClick(R.id.startBtn)
    public void onClick(View view) {
        // Kept so onAdFinished can check which view was clicked.
        clickedView = view;
        // Toggled before the ad shows. A second tap during a test sets it to false, which
        // onAdFinished treats as a stop.
        started ^= true;
        showAdIfNeeded();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the reporter loop at its next check, and the download after its current read.
        testing = false;
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
    }

    @Override
    protected void onAdFinished() {
        // Posted to the top bar, so the start or stop runs on the UI thread after the ad callback
        // returns.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                if (clickedView != null && clickedView.getId() == R.id.startBtn) {
                    if (!started) {
                        // Interrupting the download ends its read loop after the current read.
                        // Interrupting the reporter wakes its sleep and ends it through the catch.
                        if (downloadThread != null) {
                            downloadThread.interrupt();
                        }

                        if (reporterThread != null) {
                            reporterThread.interrupt();
                        }
                        startBtn.setText("开始测速");
                        // Removes the animation, and with it the fill-after pose, so the needle
                        // shows its unrotated image again.
                        index.clearAnimation();
                    } else {
                        startBtn.setText("停止测速");
                        // 开始测速
                        startTest();
                    }
                }
                pendingClickId = -1;
                // Cleared so a later ad completion without a new click does nothing.
                clickedView = null;
            }
        });
    }


}
