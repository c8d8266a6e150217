/* Stand-in for the native bzmedia SDK's simple video view (not served): a TextureView that android.media.MediaPlayer draws into, handing each shown frame on as a Bitmap. */
package com.cydelor.bzmedia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.cydelor.bzmedia.utils.BZLogUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Frames reach OnVideoBitmapListener on the main thread, in one bitmap of the view's size that is
 * reused for every frame. getMediaPlayer() gives the underlying player as an IMediaPlayer.
 */
public class BZSimpleVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface OnVideoBitmapListener {
        void onVideoBitmap(Bitmap bitmap);
    }

    private final MediaPlayer player = new MediaPlayer();
    private final IMediaPlayer playerWrapper = new PlayerWrapper();
    private OnVideoBitmapListener onVideoBitmapListener;
    private Surface surface;
    private Bitmap frame;
    private boolean prepared;
    private boolean playWanted;
    private boolean released;

    public BZSimpleVideoView(Context context) {
        this(context, null);
    }

    public BZSimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWanted) {
                start();
            }
        });
    }

    public IMediaPlayer getMediaPlayer() {
        return playerWrapper;
    }

    /** Kept for the record; MediaPlayer picks its own decoder. */
    public void setUseSoftDecode(boolean softDecode) {
    }

    public void setOnVideoBitmapListener(OnVideoBitmapListener listener) {
        onVideoBitmapListener = listener;
    }

    public void setDataSource(String path) {
        prepared = false;
        try {
            player.reset();
            player.setDataSource(path);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            BZLogUtil.e("BZSimpleVideoView", "cannot play " + path + ": " + e);
        }
    }

    public void setVolume(float volume) {
        if (!released) {
            player.setVolume(volume, volume);
        }
    }

    public void start() {
        playWanted = true;
        if (prepared && !released) {
            player.start();
        }
    }

    public void pause() {
        playWanted = false;
        if (prepared && !released && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && !released && player.isPlaying();
    }

    public void release() {
        if (!released) {
            released = true;
            player.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (!released) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (!released) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        if (onVideoBitmapListener == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != getWidth() || frame.getHeight() != getHeight()) {
            frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        onVideoBitmapListener.onVideoBitmap(getBitmap(frame));
    }

    /** The view's MediaPlayer behind ijkplayer's interface; callbacks receive this wrapper. */
    private final class PlayerWrapper implements IMediaPlayer {
        @Override
        public void setDataSource(String path) throws IOException {
            BZSimpleVideoView.this.setDataSource(path);
        }

        @Override
        public void prepareAsync() {
            player.prepareAsync();
        }

        @Override
        public void start() {
            BZSimpleVideoView.this.start();
        }

        @Override
        public void pause() {
            BZSimpleVideoView.this.pause();
        }

        @Override
        public void stop() {
            // stop here only pauses, so the player stays prepared and a later start resumes from
            // the same place; ijkplayer's own players end playback on stop.
            pause();
        }

        @Override
        public void seekTo(long msec) {
            if (prepared && !released) {
                player.seekTo((int) msec);
            }
        }

        @Override
        public boolean isPlaying() {
            return BZSimpleVideoView.this.isPlaying();
        }

        @Override
        public void setLooping(boolean looping) {
            player.setLooping(looping);
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            player.setVolume(leftVolume, rightVolume);
        }

        @Override
        public void reset() {
            prepared = false;
            player.reset();
        }

        @Override
        public void release() {
            BZSimpleVideoView.this.release();
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (listener != null) {
                    listener.onPrepared(this);
                }
                if (playWanted) {
                    BZSimpleVideoView.this.start();
                }
            });
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
        }
    }
}
