/*
 * Holds app-wide state for screen casting and builds shared storage paths. onCreate stores the
 * singleton and sets up the libraries. initAndConnect initialises ScreeningManager, and on success
 * connectDevice creates a ScreeningClient, registers connection and discovery listeners and starts
 * browsing. Found devices land in deviceList and are passed on to any deviceListener, and
 * selectDevice connects to one of them.
 */
package com.lantalix.iqrt.connect;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.toupin.lib.screening.ScreeningClient;
import com.toupin.lib.screening.ScreeningManager;
import com.toupin.lib.screening.listener.BrowseListener;
import com.toupin.lib.screening.listener.ConnectListener;
import com.toupin.lib.screening.listener.InitListener;
import com.toupin.lib.screening.model.Device;
import com.umeng.commonsdk.UMConfigure;
import com.lantalix.iqrt.connect.ad.AdConfig;
import com.lantalix.iqrt.connect.util.AppUtils;
import com.lantalix.iqrt.connect.util.FileUtils;

import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class App extends Application {
    /**
     * Set in onCreate, so getContext returns null before that.
     */
    private static  App instance;

    public ScreeningClient screenClient;

    public BrowseListener deviceListener;

    public List<Device> deviceList = new ArrayList<>();

    public Device currentDevice;

    public boolean initialized = false;
    public boolean connected = false;

    public static App getContext() {
        return instance;
    }


    private void connectDevice(){
        // Each call creates a fresh client that replaces the previous one, so the connect listener
        // below is attached only to the newest client.
        screenClient = new ScreeningClient(this);
        //设置设备连接监听
        screenClient.setConnectListener(new ConnectListener() {
            @Override
            public void onConnect(Device device, int id) {
                // Only id 100000 counts as a successful connection; any other id leaves
                // currentDevice and connected unchanged.
                if (id == 100000) {
                    getContext().currentDevice = device;
                    ToastUtils.showLong("连接设备成功");
                    connected = true;
                }
            }

            @Override
            public void onDisconnect(Device device, int id, int code) {
                // Every disconnect, whatever its code, clears connected and shows the failure
                // toast.
                ToastUtils.showLong("连接设备失败");
                connected = false;
            }
        });
        //设置发现设备监听
        ScreeningManager.getInstance().setBrowseListener(new BrowseListener() {
            @Override
            public void onBrowse(List<Device> list) {
                deviceList = list;
                // The field is read once into a local, so a concurrent change can't null it
                // between the check and the call.
                BrowseListener dl = deviceListener;
                if (dl != null) {
                    dl.onBrowse(list);
                }
            }
        });
        // Browsing starts only after both listeners are in place, so the first results reach them.
        ScreeningManager.getInstance().startBrowse();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load once
        // onCreate runs.
        androidx.multidex.MultiDex.install(this);
    }

    public boolean isConnected() {
        return connected;
    }

    public String getAppPicturePath() {
        return getPicturePath();
    }

    public String getAppMoviesPath() {
        return getMoviesPath();
    }

    public File getRootDirectory() {
        return getPicturesParentDir();
    }

    public String getMusicPath(){
        String musicPath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                + "/"+getText(R.string.app_name);
        // The path is the public Music directory, a slash, then app_name. The result of ensureDir
        // is only printed, and the path is returned whether the folder was made or not.
        System.out.println(FileUtils.ensureDir(musicPath));
        return musicPath;
    }

    public String getDownloadPath(){
        String downloadPath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/"+getText(R.string.app_name);
        System.out.println(FileUtils.ensureDir(downloadPath));
        return downloadPath;
    }

    public String getPicturePath(){
        String picPath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/"+getText(R.string.app_name);
        System.out.println(FileUtils.ensureDir(picPath));
        return picPath;
    }

    public File getPicturesParentDir(){
        File picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Returns the folder that holds the public Pictures directory; getRootDirectory returns
        // this value.
        return picPath.getParentFile();
    }

    public String getMoviesPath(){
        String path =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                + "/"+getText(R.string.app_name);
        System.out.println(FileUtils.ensureDir(path));
        return path;
    }


    /**
     * 初始化并扫描连接设备
     */
    public void initAndConnect() {
        // After a successful init, later calls skip init and go straight to building a new client.
        if (initialized) {
            connectDevice();
        } else {
            //初始化
            ScreeningManager.getInstance().init(getContext(), new InitListener() {
                @Override
                public void onFailure() {
                    //初始化失败
                    initialized = false;
                }

                @Override
                public void onSuccess() {
                    initialized = true;
                    //初始化成功
                    connectDevice();
                }
            });
        }

    }


    /**
     * 通过设备变换连接设备
     */
    public void selectDevice(Device d) {
        currentDevice = d;
        // screenClient is created only in connectDevice, so a successful initAndConnect must come
        // first; currentDevice is set before any connect result arrives.
        screenClient.connect(currentDevice);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so any setup below that calls getContext gets this instance.
        instance = this;
        XXPermissions.setScopedStorage(true);
        QMUISwipeBackActivityManager.init(this);
        AppUtils.init(this);
        LitePal.initialize(this);
        UMConfigure.preInit(this, AdConfig.appId, getString(R.string.channel));
        ScreeningManager.setDebug(false);
    }
}
