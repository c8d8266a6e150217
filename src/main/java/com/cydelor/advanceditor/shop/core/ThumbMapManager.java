/*
 * Loads thumbnail URL lists per resource id and caches them in memory. loadThumbMap answers
 * synchronously from the cache when an entry exists. Otherwise it creates the server from the
 * first caller's context and starts a new thread running ThumbMapLoadTask. The result comes back
 * through mHandler, and ThumbMapResultTask stores it in mThumbUrlMap. Each uncached call starts
 * its own thread.
 */
package com.cydelor.advanceditor.shop.core;

import android.content.Context;
import android.os.Handler;

import com.cydelor.advanceditor.shop.server.ShopResourceServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbMapManager {

    private static ThumbMapManager ourInstance = new ThumbMapManager();

    public static ThumbMapManager getInstance() {
        return ourInstance;
    }

    Map<Integer, List<String>> mThumbUrlMap = new HashMap<>();

    ShopResourceServer mServer;

    /**
     * Created during class initialization, so results go to the looper of the thread that first
     * loads this class.
     */
    Handler mHandler = new Handler();

    private ThumbMapManager() {
    }

    public void loadThumbMap(Context context, int resId, OnLoadThumbMapListener listener) {
        if (mThumbUrlMap != null && mThumbUrlMap.get(resId) != null) {
            listener.onLoadThumbMapSucceed(mThumbUrlMap.get(resId));
            return ;
        }
        if (mServer == null) {
            mServer = new ShopResourceServer(context);
        }
        ThumbMapLoadTask thumbMapLoadTask = new ThumbMapLoadTask(this, resId, listener);
        Thread loadThread = new Thread(thumbMapLoadTask);
        loadThread.setName("loadThumbMapThread");
        loadThread.start();
    }

    public interface OnLoadThumbMapListener {
        void onLoadThumbMapSucceed(List<String> urlList);
        void onLoadThumbMapFailed();
    }
}
