/*
 * Plays one audio source at a time through a process-wide singleton wrapping a MediaPlayer. play
 * records the source and rebuilds the player, preparing http URLs asynchronously and other paths
 * synchronously; start is left to onPrepared. pause remembers whether audio was playing so that
 * resume restarts only then, and release stops and frees the player. Errors show a short toast and
 * release the player.
 */
package com.cydelor.storyart.music.local;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

public class AudioPlayerManager {
    private AudioPlayer player;
    
    /**
     * The holder class creates the instance on first call; JVM class initialization makes this
     * lazy and thread-safe.
     */
    public static AudioPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AudioPlayerManager() {
        player = new AudioPlayer();
    }

    /**
     * Afterwards mediaPlayer is null, so pause and resume do nothing until the next play.
     */
    public void release() {
        player.stopPlayback();
        player.releaseAll();
    }

    public void pause() {
        player.pauseForResume();
    }

    public void resume() {
        player.resumeIfNeeded();
    }

    public void play(Context context, String url) {
        this.player.setSource(context, url);
        player.prepareAndPlay();
    }

    private static final class SingletonHolder {
        private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();
    }

    private static class AudioPlayer implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
        private Context context;
        private String url;
        /**
         * Whether audio was playing at the last pauseForResume; resumeIfNeeded acts only when this
         * is true.
         */
        private boolean resumeOnStart = false;
        private MediaPlayer mediaPlayer;
        /**
         * True for sources starting with "http"; it selects asynchronous preparation.
         */
        private boolean remote;

        public void onClick(View v) {
        }

        public void onCompletion(MediaPlayer mp) {
        }

        private void pausePlayer() {
            if (mediaPlayer != null) {
                // MediaPlayer throws IllegalStateException when an operation is not allowed in its
                // current state, e.g. after an error; such calls are ignored here.
                try {
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                }
            }
        }

        private void startPlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }

        private void releasePlayer() {
            if (mediaPlayer != null) {
                try {
                    // Stops only if playing, then releases and nulls the field so later calls see
                    // no player.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (IllegalStateException e) {
                }
            }
        }

        private void stopPlayer() {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
            }
        }

        AudioPlayer setSource(Context ctx, String u) {
            context = ctx;
            url = u;
            remote = url != null && url.startsWith("http");
            return this;
        }

        void pauseForResume() {
            resumeOnStart = mediaPlayer != null && mediaPlayer.isPlaying();
            pausePlayer();
        }

        void resumeIfNeeded() {
            if (resumeOnStart) {
                startPlayer();
            }
        }

        void stopPlayback() {
            stopPlayer();
        }

        void prepareAndPlay() {
            // Any previous player is freed first, so switching tracks never leaves two playing.
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            try {
                mediaPlayer.setDataSource(context, Uri.parse(url));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Remote sources prepare in the background; local ones block in prepare() until
                // ready.
                if (remote) {
                    mediaPlayer.prepareAsync();
                } else {
                    mediaPlayer.prepare();
                }
            } catch (IOException e) {
                Toast.makeText(context, "play error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(context, "play error", Toast.LENGTH_SHORT).show();
            releasePlayer();
            return false;
        }

        public void onPrepared(MediaPlayer mp) {
            startPlayer();
        }

        void releaseAll() {
            releasePlayer();
        }

        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    }
}
