/* Stand-in for ijkplayer's IjkMediaPlayer (not served): hands every call on to android.media.MediaPlayer. */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    /**
     * The framework throws when stopping a player that is not prepared (callers stop before every
     * reset and release); ijkplayer does not, so that case is ignored here.
     */
    @Override
    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // not prepared: nothing to stop
        }
    }

    @Override
    public void seekTo(long msec) {
        // The framework player takes an int, so a position past Integer.MAX_VALUE milliseconds
        // wraps in this cast; ijkplayer's own seekTo keeps the full long.
        player.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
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
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    /** The callback receives this wrapper, not the framework player. */
    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }
}
