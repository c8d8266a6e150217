/*
 * Callbacks for a template package download. Success hands back the URL with the caller's position
 * and ids, failure gives a message, and progress values arrive while it runs.
 */
package com.cydelor.storyart.resource;

/**
 * Result of one TemplateDownloadResourceTask, called on the main thread.
 */
public abstract class ResourceDownloadListener {

    /** url is the package URL that was downloaded; the ints are those given to the task. */
    public abstract void onDownloadSucceed(String url, int position, int resourceId, int resourceType);

    public abstract void onDownloadFailed(String error);

    public abstract void onDownloading(int progress);
}
