/*
 * Finishes a load on the manager's handler thread: a connected response caches its URL list under
 * the task's key and reports success, and anything else reports failure.
 */
package com.cydelor.advanceditor.shop.core;

import com.cydelor.advanceditor.shop.server.response.ThumbMapResponse;

class ThumbMapResultTask implements Runnable {

    final ThumbMapResponse response;

    final ThumbMapLoadTask task;

    ThumbMapResultTask(ThumbMapLoadTask task, ThumbMapResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        // Exceptions from reading the response or from the listener stop here.
        try {
            if (response.isConnectSuccessful()) {
                task.manager.mThumbUrlMap.put(task.key, response.getUrlList());
                task.listener.onLoadThumbMapSucceed(response.getUrlList());
            } else {
                task.listener.onLoadThumbMapFailed();
            }
        } catch (Exception e) {

        }
    }


}
