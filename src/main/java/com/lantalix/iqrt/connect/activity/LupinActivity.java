/*
 * Lets the user record the screen from a single toggle button, with a chronometer showing elapsed
 * time. A tap asks for storage and audio permissions, and onPermissionGranted either stops the
 * current recording or starts the service and recorder. The screen-capture result arrives through
 * onActivityResult, where handleScreenCaptureResult either starts the timer and recorder or, with
 * no data, resets the state. The recorder callback copies the finished file into the app's movies
 * folder, registers it in the gallery and deletes the source.
 */
package com.lantalix.iqrt.connect.activity;

import android.app.Notification;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.App;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.notification.NotificationHelper;
import com.lantalix.iqrt.connect.util.FileUtils;
import com.lantalix.iqrt.connect.util.GalleryHelper;
import com.lantalix.iqrt.connect.util.ImageUtils;

import f.h.a.a.b_2;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

public final class LupinActivity extends AdBaseActivity {

	/**
	 * Maps view ids to views found in this layout; it is created on first use.
	 */
	private HashMap viewCache;
	/**
	 * The view whose click last asked for permissions. onPermissionGranted acts only when this is
	 * the record button.
	 */
	private View clickedView;
	/**
	 * Set when the service starts and cleared when a file is saved or the capture result has no
	 * data; it chooses between the stop and start branches.
	 */
	private boolean recording;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_luping;
	}

	@Override
	protected void init() {
		((QMUITopBarLayout) findCachedView(ResourceIds.top_bar)).setTitle("录屏");
		((QMUITopBarLayout) findCachedView(ResourceIds.top_bar)).addLeftBackImageButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View it) {
						LupinActivity.this.finish();
					}
				}
		);
		this.setupViews();
	}

	@Override
	protected void onPermissionGranted() {
		super.onPermissionGranted();
		Log.d("LuPinFragment", "permissionSuc");
		if (Objects.equals(this.clickedView, findCachedView(ResourceIds.qib_lz))) {
			Log.d("LuPinFragment", "qib_lz = " + this.recording);
			if (this.recording) {
				((Chronometer) this.findCachedView(ResourceIds.c_time)).stop();
				Chronometer chronometer = (Chronometer) this.findCachedView(ResourceIds.c_time);
				// Setting the base to now makes the chronometer show zero again.
				chronometer.setBase(SystemClock.elapsedRealtime());
				this.stopRecordService();
				((QMUIAlphaImageButton) this.findCachedView(ResourceIds.qib_lz)).setImageResource(R.mipmap.kai);
			} else {
				this.startRecordService();
				this.startMediaRecorder();
			}
		}

	}

	private void setupViews() {
		this.findCachedView(ResourceIds.qib_lz).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View it) {
						clickedView = it;
						// The grant path continues in onPermissionGranted, which checks
						// clickedView.
						askPermissions("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
					}
				}
		);

		this.initForegroundNotification();

		this.showAdsIfDue(
				(FrameLayout) this.findCachedView(ResourceIds.banner_container1),
				(FrameLayout) this.findCachedView(ResourceIds.banner_container2)
		);
	}

	private void initForegroundNotification() {
		// Supplies a factory whose a() builds an ongoing notification showing the service_start
		// text.
		f.h.a.b.b_2.e().f(new f.h.a.a.a() {
			@Override
			public Notification a() {
				String string = getString(R.string.service_start);

				NotificationCompat.Builder builder = NotificationHelper.getInstance().createSystemNotificationBuilder();
				builder.setOngoing(true);
				builder.setTicker(string);
				builder.setContentText(string);
				builder.setDefaults(Notification.DEFAULT_ALL);
				return builder.build();
			}
		});
	}

	private void startRecordService() {
		this.recording = true;
		f.h.a.b.b_2.e().startService(this);
	}

	private void stopRecordService() {
		f.h.a.b.b_2.e().stopService(this);
	}

	private void startMediaRecorder() {
		Log.d("LuPinFragment", "doMediaRecorderStart");
		// Once a file is delivered, it is saved as moviesPath + "/vid_" + time string + ".mp4" and
		// added to the gallery.
		f.h.a.b.b_2.e().g((Chronometer) this.findCachedView(ResourceIds.c_time), true, new b_2() {
			@Override
			public void b(File file) {
				super.b(file);
				Log.d("LuPinFragment", "MediaProjectionHelper onSuccess");
				File absoluteFile = file.getAbsoluteFile();

				System.out.println(absoluteFile);

				Log.d("LuPinFragment", "file.absoluteFile " + file.getAbsoluteFile());
				App context = App.getContext();
				String mp4Path = context.getMoviesPath() + "/vid_" + ImageUtils.getTimeString() + ".mp4";
				FileUtils.copyFile(file.getAbsolutePath(), mp4Path);
				GalleryHelper.addVideoToGallery(LupinActivity.this.mActivity, mp4Path);
				recording = false;
				// The source file is deleted only after it has been copied.
				FileUtils.deleteFile(file.getAbsolutePath());
				Toast.makeText(LupinActivity.this.mActivity, "录屏已保存！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		this.handleScreenCaptureResult(requestCode, resultCode, data);
	}

	public final void handleScreenCaptureResult(int requestCode, int resultCode, Intent data) {
		Log.d("LuPinFragment", "luping data" + data);
		// A null data intent is treated as no capture, so the state is cleared and the service is
		// stopped.
		if (data != null) {
			Log.d("LuPinFragment", "luping 开始录屏");
			((QMUIAlphaImageButton) this.findCachedView(ResourceIds.qib_lz)).setImageResource(R.mipmap.stop_lz);
			// The result is handed on before the recorder starts, and the timer starts from zero.
			f.h.a.b.b_2.e().d(requestCode, resultCode, data, true, true);
			this.startMediaRecorder();
			Chronometer chronometer = (Chronometer) this.findCachedView(ResourceIds.c_time);
			chronometer.setBase(SystemClock.elapsedRealtime());
			((Chronometer) this.findCachedView(ResourceIds.c_time)).start();
		} else {
			Log.d("LuPinFragment", "luping 停止屏幕录制");
			this.recording = false;
			this.stopRecordService();
			f.h.a.b.b_2.e().h();
		}
	}

	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		// A null lookup is stored but looked up again on the next call, because get returns null
		// for it too.
		View view = (View) this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}
}
