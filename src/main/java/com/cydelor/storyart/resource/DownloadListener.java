/*
 * The callbacks for one download: a start signal, percent updates, then the final path or an error
 * message.
 */
package com.cydelor.storyart.resource;

/**
 * Progress of one ApiManager download; ApiManager calls it on the main thread.
 */
public interface DownloadListener {
    void onStart();

    /** Percent done, 0..100; not called when the size is unknown. */
    void onProgress(int progress);

    /** The downloaded file, or the extracted folder for a 7z package. */
    void onFinish(String path);

    void onFailure(String error);
}
