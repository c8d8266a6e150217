/*
 * Image view that shows frames from a native player referenced by handle. setDataSource creates
 * the player and registers forwarders for the prepared, frame, completion and progress callbacks.
 * Each frame is posted back to the view as its bitmap, and on completion play is paused and
 * videoListener is told. Every other control call passes handle, so those calls act on a player
 * only after setDataSource.
 */
package com.cydelor.overlayvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cydelor.overlayvideo.listener.OnGetBitmapListener;

public class OverlayVideoView extends AppCompatImageView {

    /**
     * Zero means no player; setDataSource replaces it and release sets it back to zero.
     */
    private long handle = 0;
    /**
     * Pauses, rewinds to 0, then starts native play and marks the view as started, so a later
     * start() resumes instead.
     */
    public void restart() {
        stop();
        seekTo(0);
        isPause = false;
        LottieJNI.startPlay(handle);
        hasStart = true;
    }

    public void setMusicVolume(float musicVolume) {
        // Negative volumes are ignored.
        if (musicVolume >= 0) {
            LottieJNI.setMusicVolume(handle, musicVolume);
        }
    }

    public interface OnVideoListener {
        void onComplete(boolean completion);

        void onPrepared();
    }

    private boolean hasStart = false;
    private boolean isPause = true;
    private Context mContext;
    private final String TAG = "OverlayVideoView";

    public OverlayVideoView(Context context) {
        this(context, null);
    }


    public OverlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LottieJNI.initNative(context, false);
    }

    /**
     * Destroys any previous player first; the listeners are registered after the new handle exists
     * because each one is bound to that handle.
     */
    public void setDataSource(String path) {
        if (handle != 0) {
            LottieJNI.onDestroy(handle);
        }
        handle = LottieJNI.initNativePlayer(mContext);
        setOnPreparedListener(new PreparedForwarder(this));
        LottieJNI.setDataSource(handle, path);
        setOnGetBitmapListener(new BitmapListener(this));
        setOnPlayCompleteListener(new PlayCompleteForwarder(this));
        setOnProgressListener(new ProgressLogger(this));
    }

    public void release() {
        LottieJNI.onDestroy(handle);
        handle = 0;
    }

    public void seekTo(long progress) {
        LottieJNI.seek(handle, progress);
    }

    /**
     * Fills a w by h bitmap with white and shows it without touching the player.
     */
    public void showEmpty(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#ffffff"));
        this.setImageBitmap(bitmap);
    }



    /**
     * The first call plays from the start through restart; later calls resume from the paused
     * position.
     */
    public void start() {
        if (!hasStart) {
            hasStart = true;
            restart();
        } else {
            isPause = false;
            LottieJNI.resume(handle);
        }

    }

    /**
     * Pauses rather than releasing, so start can resume later; the completion forwarder also calls
     * this.
     */
    public void stop() {
        isPause = true;
        LottieJNI.pause(handle);
    }

    public void setDisplayWidthAndHeight(int w, int h) {
        LottieJNI.setDisplayWidthAndHeight(handle, w, h);
    }

    /**
     * Read by the completion and prepared forwarders, which skip the call when it is null.
     */
    public OnVideoListener videoListener;


    public void setVideoListener(OnVideoListener listener) {
        videoListener = listener;
    }


    public void setOnGetBitmapListener(OnGetBitmapListener onGetBitmapListener) {
        LottieJNI.setOnGetBitmapListener(handle, onGetBitmapListener);
    }

    public void setOnPlayCompleteListener(LottieJNI.OnPlayCompleteListener onPlayCompleteListener) {
        LottieJNI.setOnPlayCompleteListener(handle, onPlayCompleteListener);

    }

    public void setOnProgressListener(LottieJNI.OnProgressListener onProgressListener) {
        LottieJNI.setOnProgressListener(handle, onProgressListener);

    }

    public void setOnPreparedListener(LottieJNI.OnPreparedListener onPreparedListener) {
        LottieJNI.setOnPreparedListener(handle, onPreparedListener);

    }

    public void setPlayLoop(boolean bLoop) {
        LottieJNI.setPlayLoop(handle, bLoop);

    }

    public void decodeNextFrame(Bitmap bitmap) {

    }
}
