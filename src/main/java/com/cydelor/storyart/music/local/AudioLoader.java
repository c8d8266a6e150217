/*
 * Starts a media-store audio scan for an activity. loadAudio reports progress 0 at once, then
 * registers loader id 0 with an AudioCursorCallback that posts progress and results back through
 * AudioLoadListener. The projection's column order is fixed, because the callback reads columns by
 * index into it.
 */
package com.cydelor.storyart.music.local;

import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;

import java.util.List;

public class AudioLoader {
    /*
     * Media store columns queried for each audio file.
     * */
    final String[] projection = {
            MediaStore.Audio.Media.DISPLAY_NAME, //0:Multimedia name [with suffix]
            MediaStore.Audio.Media.DATA, //1:path
            MediaStore.Audio.Media.SIZE, //2:size
            MediaStore.Audio.Media.DURATION, //3
            MediaStore.Audio.Media.MIME_TYPE, //4
            MediaStore.Audio.Media.DATE_ADDED //5
    };
        
    AppCompatActivity activity;

    public AudioLoader(AppCompatActivity context) {
        activity = context;
    }

    public void loadAudio(AudioLoadListener listener) {
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        listener.onProgress(0);
        loaderManager.initLoader(0, null, new AudioCursorCallback(this, listener, loaderManager));
    }

    public interface AudioLoadListener {
        void onProgress(float progress);
        void onLoaded(List<AudioInfo> items);
    }
}
