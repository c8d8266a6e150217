/*
 * Fetches one thumbnail URL list on a worker thread: run asks the manager's server for key's list,
 * then posts the response with this task to the manager's handler, where ThumbMapResultTask uses
 * its key and listener.
 */
package com.cydelor.advanceditor.shop.core;

import com.cydelor.advanceditor.shop.server.response.ThumbMapResponse;

class ThumbMapLoadTask implements Runnable {

    final ThumbMapManager manager;

    final ThumbMapManager.OnLoadThumbMapListener listener;

    final int key;

    ThumbMapLoadTask(ThumbMapManager manager, int key, ThumbMapManager.OnLoadThumbMapListener listener) {
        this.manager = manager;
        this.key = key;
        this.listener = listener;
    }


    @Override
    public void run() {
        //网络请求map
        ThumbMapResponse response = manager.mServer.getThumbMap(key);
        //回调返回结果
        manager.mHandler.post(new ThumbMapResultTask(this, response));
    }
}
