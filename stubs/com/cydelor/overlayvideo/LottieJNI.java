/* Stand-in for the native overlay-video player LottieJNI (not served): android.media.MediaPlayer plays the sound and keeps the clock, MediaMetadataRetriever grabs the frame at the clock's position on a worker thread, as fast as it can. */
package com.cydelor.overlayvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.cydelor.overlayvideo.listener.OnGetBitmapListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handles name players; calls with an unknown handle (such as 0) do nothing. Frames go to
 * OnGetBitmapListener on the player's worker thread, a new bitmap each time, scaled to the display
 * size when one is set. Positions (seek) are in ms.
 */
public class LottieJNI {
    private static final String TAG = "LottieJNI";
    private static final Map<Long, Player> PLAYERS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public interface OnPreparedListener {
        void onPrepared(long playerId);
    }

    private static final class Player {
        final long id;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        final HandlerThread thread = new HandlerThread(TAG);
        final Handler worker;
        volatile boolean prepared;
        volatile boolean playWanted;
        volatile boolean destroyed;
        volatile int displayWidth;
        volatile int displayHeight;
        volatile OnGetBitmapListener bitmapListener;
        volatile OnPlayCompleteListener completeListener;
        volatile OnProgressListener progressListener;
        volatile OnPreparedListener preparedListener;

        Player(long id) {
            this.id = id;
            thread.start();
            worker = new Handler(thread.getLooper());
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                OnPreparedListener listener = preparedListener;
                if (listener != null) {
                    listener.onPrepared(id);
                }
                if (playWanted) {
                    play();
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                OnPlayCompleteListener listener = completeListener;
                if (listener != null && !mp.isLooping()) {
                    listener.onPlayComplete();
                }
            });
        }

        void play() {
            playWanted = true;
            if (prepared && !destroyed) {
                mediaPlayer.start();
                worker.removeCallbacksAndMessages(null);
                worker.post(this::frameLoop);
            }
        }

        /** Sends the frame at the current position, then goes again while playing. */
        void frameLoop() {
            if (destroyed || !prepared) {
                return;
            }
            sendFrame();
            if (mediaPlayer.isPlaying()) {
                worker.postDelayed(this::frameLoop, 10);
            }
        }

        void sendFrame() {
            int position;
            int duration;
            try {
                position = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                return; // released meanwhile
            }
            OnGetBitmapListener listener = bitmapListener;
            Bitmap frame = listener == null ? null
                    : retriever.getFrameAtTime(position * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame != null && displayWidth > 0 && displayHeight > 0
                    && (frame.getWidth() != displayWidth || frame.getHeight() != displayHeight)) {
                frame = Bitmap.createScaledBitmap(frame, displayWidth, displayHeight, true);
            }
            if (frame != null && !destroyed) {
                listener.onGetBitmap(frame, position);
            }
            OnProgressListener progress = progressListener;
            if (progress != null && duration > 0) {
                progress.onProgress(position / (float) duration);
            }
        }

        void destroy() {
            destroyed = true;
            worker.removeCallbacksAndMessages(null);
            mediaPlayer.release();
            worker.post(() -> {
                try {
                    retriever.release();
                } catch (Exception e) {
                    Log.w(TAG, "retriever release: " + e);
                }
            });
            thread.quitSafely();
        }
    }

    /** Nothing to load: the stand-in has no native part. */
    public static void initNative(Context context, boolean debug) {
    }

    public static long initNativePlayer(Context context) {
        long id = IDS.incrementAndGet();
        PLAYERS.put(id, new Player(id));
        return id;
    }

    public static void setDataSource(long handle, String path) {
        Player player = PLAYERS.get(handle);
        if (player == null) {
            return;
        }
        try {
            player.retriever.setDataSource(path);
            player.mediaPlayer.setDataSource(path);
            player.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path + ": " + e);
        }
    }

    public static void startPlay(long handle) {
        Player player = PLAYERS.get(handle);
        if (player != null) {
            player.play();
        }
    }

    public static void resume(long handle) {
        startPlay(handle);
    }

    public static void pause(long handle) {
        Player player = PLAYERS.get(handle);
        if (player != null) {
            player.playWanted = false;
            if (player.prepared && player.mediaPlayer.isPlaying()) {
                player.mediaPlayer.pause();
            }
        }
    }

    /** Seeks to positionMs and sends the frame there. */
    public static void seek(long handle, long positionMs) {
        Player player = PLAYERS.get(handle);
        if (player != null && player.prepared) {
            player.mediaPlayer.seekTo((int) positionMs);
            player.worker.post(player::sendFrame);
        }
    }

    public static void setPlayLoop(long handle, boolean loop) {
        Player player = PLAYERS.get(handle);
        if (player != null) {
            player.mediaPlayer.setLooping(loop);
        }
    }

    public static void setMusicVolume(long handle, float volume) {
        Player player = PLAYERS.get(handle);
        if (player != null) {
            player.mediaPlayer.setVolume(volume, volume);
        }
    }

    public static void setDisplayWidthAndHeight(long handle, int width, int height) {
        Player player = PLAYERS.get(handle);
        if (player != null) {
            player.displayWidth = width;
            player.displayHeight = height;
        }
    }

    public static void onDestroy(long handle) {
        Player player = PLAYERS.remove(handle);
        if (player != null) {
            player.destroy();
        }
    }

    public static void setOnGetBitmapListener(long handle, OnGetBitmapListener listener) {
        Player player = PLAYERS.get(handle);
        if (player != null) {
            player.bitmapListener = listener;
        }
    }

    public static void setOnPlayCompleteListener(long handle, OnPlayCompleteListener listener) {
        Player player = PLAYERS.get(handle);
        if (player != null) {
            player.completeListener = listener;
        }
    }

    public static void setOnProgressListener(long handle, OnProgressListener listener) {
        Player player = PLAYERS.get(handle);
        if (player != null) {
            player.progressListener = listener;
        }
    }

    public static void setOnPreparedListener(long handle, OnPreparedListener listener) {
        Player player = PLAYERS.get(handle);
        if (player != null) {
            player.preparedListener = listener;
        }
    }
}
