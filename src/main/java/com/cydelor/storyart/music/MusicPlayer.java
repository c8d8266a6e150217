/*
 * Holds at most one MediaPlayer at a time. prepare replaces it, start, pause and seekTo act on it
 * only while one exists, and release drops it. prepare can be called again after release.
 */
package com.cydelor.storyart.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.cydelor.bzmedia.utils.BZAssetsFileManager;
import com.cydelor.storyart.common.toast.LogUtil2;

import java.io.IOException;

/**
 * Background music of a template preview over MediaPlayer. The path is a file or a bundled asset
 * path such as "music/music1/music.m4a", which is copied out to a file first.
 */
public class MusicPlayer {
    private final Context context;
    private MediaPlayer player;

    public MusicPlayer(Context context) {
        this.context = context;
    }

    /**
     * Prepares synchronously, ready to start. A path that cannot be played leaves no player, and
     * the other calls then do nothing.
     */
    public void prepare(String path, boolean looping) {
        // Releasing first means that any new path, even an empty one, stops and frees the previous
        // player.
        release();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(BZAssetsFileManager.getFinalPath(context, path));
            mp.setLooping(looping);
            mp.prepare();
            // The field is set only after prepare succeeds, so it never holds a player that failed
            // to prepare.
            player = mp;
        } catch (IOException | RuntimeException e) {
            LogUtil2.logError("MusicPlayer", "cannot play " + path + ": " + e);
            // The failed instance is freed here because it was never stored in the field.
            mp.release();
        }
    }

    public void start() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    public void release() {
        if (player != null) {
            // Set to null so that later calls skip the released player.
            player.release();
            player = null;
        }
    }
}
