/*
 * Application singleton that builds shared services at startup and hands them out through getters.
 * onCreate restores a serialized login record into Data.info, then creates a Volley queue with a
 * disk cache and an ImageLoader backed by MemoryCache. It also sets xUtils BitmapUtils defaults
 * and starts Baidu location. Location works as one-shot fixes: the listener stores the first
 * non-null result in mLocation and stops the client, so setHandler and setRefreshLocation restart
 * it to get another. Goods and store image id and src lists are kept here as shared state.
 */
package com.solrazo.yimei.application;

import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.solrazo.yimei.R;
import com.solrazo.yimei.bean.LoginInfo;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.MemoryCache;
import com.solrazo.yimei.utils.FileUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class MyApp extends FrontiaApplication {

    private RequestQueue mRequestQueue;
    private LoginInfo info = null;
    private static MyApp mInstance;
    private ImageLoader mImageLoader;
    private BitmapUtils mBitmapUtils;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Null until the first fix arrives; getLocation returns this field directly.
     */
    public BDLocation mLocation = null;
    public Handler handler;
    ArrayList<String> listSrc = new ArrayList<String>();
    ArrayList<String> linkedList = new ArrayList<String>();
    ArrayList<String> listSrcStore = new ArrayList<String>();
    ArrayList<String> linkedListStore = new ArrayList<String>();

    /**
     * mInstance is set in onCreate, so this returns null before the application has been created.
     */
    public static MyApp getInstance() {
        return mInstance;

    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public BitmapUtils getBitmapUtils() {
        return mBitmapUtils;
    }

    public BDLocation getLocation() {
        return mLocation;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(getApplicationContext());
        // Runs before any activity starts, so a saved login is in Data.info first; on any read
        // failure, such as no file on first launch, Data.info is left unchanged.
        if (readInfo()) {
            Data.info = info;
        }
        File cacheDir = new File(FileUtil.getDiskCacheDir(this, "appCache"), "image");
        // Volley uses three network dispatcher threads; DiskBasedCache keeps its default size
        // limit under appCache/image.
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()), 3);
        mInstance = this;
        MemoryCache mCache = new MemoryCache();
        mImageLoader = new ImageLoader(mRequestQueue, mCache);
        // Starts the cache and network dispatchers; without this, queued requests would never be
        // processed.
        mRequestQueue.start();
        // Memory cache 10 * 1024 * 1024 = 10,485,760 bytes; disk cache 50 MB under the app cache
        // directory.
        mBitmapUtils = new BitmapUtils(this, getCacheDir().toString(), 10 * 1024 * 1024, 50 * 1024 * 1024);
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_icon));// 加载中显示的图片
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_icon));// 加载失败显示的图片
        config.setAutoRotation(false);// 不自动纠正图片角度
        // Decoded bitmaps are scaled down to fit within 480 x 800 pixels.
        config.setBitmapMaxSize(new BitmapSize(480, 800));
        mBitmapUtils.configDefaultDisplayConfig(config);
        setLocationParameter();
    }

    public void cancleHandler() {
        // Only stops the location client; the stored handler stays as set.
        mLocationClient.stop();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        // Restarts location so a fresh fix arrives after the listener has stopped the client.
        mLocationClient.start();
    }

    /**
     * Serializes the record to the private file login on a new thread so the caller is not
     * blocked. LoginInfo must be serializable, and errors are only printed. readInfo reads the
     * same file back.
     */
    public void saveInfo(final LoginInfo info) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(MyApp.this.openFileOutput("login", MODE_PRIVATE));
                    oos.writeObject(info);
                    oos.flush();
                    oos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (oos != null)
                        try {
                            oos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                }
            }
        }).start();
    }

    public boolean readInfo() {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(openFileInput("login"));
            // A file holding another type makes the cast throw; every exception here, including a
            // missing file, returns false.
            info = (LoginInfo) ois.readObject();
            ois.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (ois != null)
                try {
                    ois.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
    }

    public void setLocationParameter() {
        SDKInitializer.initialize(this);
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but the listener stops the client after the first non-null
        // one.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    public void setRefreshLocation() {
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    public ArrayList<String> getGoods_file_id() {
        return linkedList;
    }

    public ArrayList<String> getGoods_file_src() {
        return listSrc;
    }

    /**
     * These setters keep the caller's list object itself, so later changes on either side are seen
     * by both.
     */
    public void setGoods_file_id(ArrayList<String> linkedList) {
        this.linkedList = linkedList;
    }

    public void setGoods_file_src(ArrayList<String> listSrc) {
        this.listSrc = listSrc;
    }

    public void setStore_file_id(ArrayList<String> store_file_ids) {
        this.linkedListStore = store_file_ids;

    }

    public void setStore_file_src(ArrayList<String> store_file_src) {
        this.listSrcStore = store_file_src;
    }

    public ArrayList<String> getStore_file_src() {
        return listSrcStore;
    }

    public ArrayList<String> getStore_file_id() {
        return linkedListStore;
    }

    /**
     * 实现定位回调监听
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            if (location != null) {
                // Null results are ignored and leave the client running; a non-null fix replaces
                // mLocation and stops updates.
                mLocation = location;
                mLocationClient.stop();
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
