/*
 * Supplies video thumbnails to the grid. Each request first checks AlbumManager's cache by path.
 * On a miss, a FrameTask on the single worker thread reads and scales the first frame, caches it
 * and posts a ResultTask. The ResultTask calls the listener on the main thread.
 */
package com.melnetor.gallery.task;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.helper.AlbumLoader;
import com.melnetor.gallery.helper.AlbumManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads a video's first frame with MediaMetadataRetriever on a worker thread, scales it down to
 * MAX_SIDE and keeps it in AlbumManager's cache by path.
 */
public class DefaultAlbumLoader implements AlbumLoader {

    private static final int MAX_SIDE = 512;
    /**
     * Created lazily by the synchronized getInstance, so all callers share one executor and one
     * cache path.
     */
    private static DefaultAlbumLoader sInstance;

    /**
     * One thread, so frames are read one at a time in the order they were asked for.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so results can reach views from the worker.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DefaultAlbumLoader getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultAlbumLoader();
        }
        return sInstance;
    }

    /**
     * A cached frame is delivered at once; otherwise it is read in the background.
     */
    @Override
    public void loadVideoFrameAtTime(ImageView imageView, PhotoInfo info, OnResultListener listener) {
        // On a cache hit the listener is called at once, on the caller's thread, before this
        // method returns.
        Bitmap cached = AlbumManager.getInstance().getBitMap(info.getPath());
        if (cached != null) {
            listener.onResultLoaded(imageView, info, cached);
            return;
        }
        mExecutor.execute(new FrameTask(imageView, info, listener));
    }

    static Bitmap readFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Asks for the frame at time 0 microseconds.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // Only the longer side is compared. For example, 1920×1080 gives a scale of 512/1920 ≈
            // 0.267, so the result is 512×288 with the aspect ratio kept.
            int side = Math.max(frame.getWidth(), frame.getHeight());
            if (side <= MAX_SIDE) {
                return frame;
            }
            float scale = MAX_SIDE / (float) side;
            return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                    Math.round(frame.getHeight() * scale), true);
        } catch (RuntimeException e) {
            // unreadable or missing file
            return null;
        } finally {
            // The finally block releases the retriever on every path, including the early returns.
            // A failure while releasing is swallowed so it cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs on the worker; the frame goes back to the main thread in a ResultTask.
     */
    private class FrameTask implements Runnable {
        final ImageView imageView;
        final PhotoInfo info;
        final OnResultListener listener;

        FrameTask(ImageView imageView, PhotoInfo info, OnResultListener listener) {
            this.imageView = imageView;
            this.info = info;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Runs on the worker thread.
            Bitmap frame = readFrame(info.getPath());
            // Only real frames are cached, so a failed path is read again on the next request.
            if (frame != null) {
                AlbumManager.getInstance().addCache(info.getPath(), frame);
            }
            // Posted even when the frame is null, so the listener always gets an answer and can
            // mark the item as failed.
            mMainHandler.post(new ResultTask(this, frame));
        }
    }

    /**
     * Static, reaching the view, item and listener through the FrameTask it holds.
     */
    private static class ResultTask implements Runnable {
        final FrameTask task;
        final Bitmap frame;

        ResultTask(FrameTask task, Bitmap frame) {
            this.task = task;
            this.frame = frame;
        }

        @Override
        public void run() {
            task.listener.onResultLoaded(task.imageView, task.info, frame);
        }
    }
}
