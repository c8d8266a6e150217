/*
 * Queries the media store for external audio, newest first by date added, and turns qualifying
 * rows into AudioInfo objects. A row is kept only if all of these hold: nonzero size, at least 10
 * seconds long, a name ending in "mp3", a non-empty path and MIME type, and an existing file at
 * its path. Each kept row posts a progress fraction to the UI thread. The final list is always
 * posted, even when empty, and the loader is then destroyed.
 */
package com.cydelor.storyart.music.local;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.cydelor.storyart.common.toast.LogUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AudioCursorCallback implements LoaderManager.LoaderCallbacks<Cursor> {
    final AudioLoader manager;
    final AudioLoader.AudioLoadListener listener;
    final LoaderManager loaderManager;
    
    AudioCursorCallback(AudioLoader am, AudioLoader.AudioLoadListener li, LoaderManager lm) {
        manager = am;
        listener = li;
        loaderManager = lm;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(manager.activity,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                manager.projection, null, null, manager.projection[5] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        List<AudioInfo> list = null;
        // With no rows, the listener gets a progress call of 100 before the empty result posted
        // below.
        if (cursor == null || cursor.getCount() <= 0) {
            manager.activity.runOnUiThread(new ScanCompleteNotifier(this));
        } else {
            list = new ArrayList<>();
            // Counts rows from 1, skipped ones included, so a kept row's fraction is its 1-based
            // position over the total; e.g. the third of four rows gives 0.75.
            float progress = 1;
            while (cursor.moveToNext()) {
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(manager.projection[2]));
                if (size == 0) {
                    ++progress;
                    continue;
                }
                // skip clips shorter than 10 seconds
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(manager.projection[3]));
                if (duration < 10 * 1000L) {
                    ++progress;
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(manager.projection[0]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(manager.projection[1]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(manager.projection[4]));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(manager.projection[5]));
                // Rows with an empty name, path or MIME type are dropped here without a continue
                // and reach the increment at the loop's end.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(mimeType)) {
                    // endsWith is case-sensitive, so a name ending in "MP3" is skipped.
                    if (!name.endsWith("mp3")) {
                        ++progress;
                        continue;
                    }
                    final File file = new File(path);
                    if (!file.exists()) {
                        ++progress;
                        continue;
                    }
                    final AudioInfo info = new AudioInfo();
                    info.name = name;
                    info.path = path;
                    info.size = size;
                    info.duration = duration;
                    info.mimeType = mimeType;
                    info.addTime = date;
                    list.add(info);
                    LogUtil2.logError("LocalAudioSource", "audio: " + info.toString());
                    float value = progress / cursor.getCount();
                    manager.activity.runOnUiThread(new ScanProgressPoster(this, value));
                }
                ++progress;
            }
        }

        // The listener gets a fresh list, empty rather than null when nothing qualified.
        if (list != null) {
            list = new ArrayList<>(list);
        } else {
            list = new ArrayList<>();
        }
        manager.activity.runOnUiThread(new ScanResultPoster(this, list));
        // Destroying loader 0 makes AudioLoader's next initLoader(0, ...) create a new loader and
        // query again instead of reusing this one.
        loaderManager.destroyLoader(0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }
}
