/*
 * Wraps a SharedPreferences editor so that running it commits the editor's pending changes
 * synchronously, on whichever thread runs it.
 */
package com.cydelor.storyart.config;

import android.content.SharedPreferences;

class CommitRunnable implements Runnable {
    final SharedPrefs.ApplyCompat compat;
    final SharedPreferences.Editor editor;

    CommitRunnable(SharedPrefs.ApplyCompat compat, SharedPreferences.Editor editor) {
        this.compat = compat;
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.commit();
    }
}
