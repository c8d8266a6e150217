/*
 * Starts a background download task for a template package or preview image and returns the task
 * so the caller can keep or cancel it. Both supported types build the same
 * TemplateDownloadResourceTask and differ only in the file extension passed to it.
 */
package com.cydelor.storyart.resource;

import android.os.AsyncTask;

public class ResourceDownloader{
    /**
     * resourceType 1 downloads and extracts a .7z package into dir/name/, 2 saves dir/name.jpg.
     */
    public static AsyncTask downloadResourcePackage(final int resourceType, final String url, final String dir, final String name,final ResourceDownloadListener listener,final int position,final int id, final int resType) {
        AsyncTask<String, Void, Boolean> asyncTask = null;
        // Only types 1 and 2 start a task. Any other value returns null without notifying the
        // listener.
        switch (resourceType){
            case 1:
                try {
                    asyncTask =  new TemplateDownloadResourceTask(listener,position,id,resType);
                    // THREAD_POOL_EXECUTOR lets several downloads run in parallel instead of
                    // queuing behind one another on the default serial executor.
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url,dir,name,".7z");
                } catch (Throwable throwable) {
                    asyncTask = null;
                    throwable.printStackTrace();
                }
                break;
            case 2:
                try {
                    asyncTask =  new TemplateDownloadResourceTask(listener,position,id,resType);
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url,dir,name,".jpg");
                } catch (Throwable throwable) {
                    asyncTask = null;
                    throwable.printStackTrace();
                }
                break;
            default:
                break;
        }
        return asyncTask;
    }
}
