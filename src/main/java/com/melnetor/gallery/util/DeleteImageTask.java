/*
 * Deletes images off the UI thread: removes their MediaStore rows, then the files on disk, and
 * logs how many rows went.
 */
package com.melnetor.gallery.util;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

final class DeleteImageTask implements Runnable {

	final String[] paths;
	final Activity activity;

	DeleteImageTask(String[] paths, Activity activity) {
		this.paths = paths;
		this.activity = activity;
	}

	public void run() {
		if(paths == null) {
			return;
		}

		String where = MediaStore.Images.Media.DATA;
		int len = paths.length;
		// Builds one placeholder per path, e.g. three paths give "in(?,?,?)"; a single path gives
		// "=?".
		if (len > 1) {
			where += " in(" + "?";
			do {
				if (len <= 1) {
					break;
				}
				where += "," + "?";
				len--;
			} while (true);

			where += ")";
		} else {
			where += " =" + "?";
		}
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The paths array is passed as the selection arguments, so its length must match the
		// placeholder count.
		int i = activity.getContentResolver().delete(uri, where, paths);
		// An exception from one file ends the loop for the remaining paths.
		try {
			for (String s : paths) {
				File file = new File(s);
				file.delete();

            }
		} catch (Exception e) {
		}

		Log.e("del", "StorageUtil.Class deleteImage deleteImage.size=" + i);

	}
}
