package com.cydelor.storyart.resource;

import android.os.AsyncTask;

public class ResourceDownloader{
    public static AsyncTask downloadResourcePackage(final int resourceType, final String resourceName, final String resourceId, final String resourceUrl,final ResourceDownloadListener listener,final int classId,final int lessonId, final int dataPosition) {
        AsyncTask<String, Void, Boolean> asyncTask = null;
        switch (resourceType){
            case 1:
                try {
                    asyncTask =  new TemplateDownloadResourceTask(listener,classId,lessonId,dataPosition);
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,resourceName,resourceId,resourceUrl,".7z");
                } catch (Throwable throwable) {
                    asyncTask = null;
                    throwable.printStackTrace();
                }
                break;
            case 2:
                try {
                    asyncTask =  new TemplateDownloadResourceTask(listener,classId,lessonId,dataPosition);
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,resourceName,resourceId,resourceUrl,".jpg");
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
