/*
 * Deletes videos off the UI thread: removes their MediaStore rows, then the files through
 * FileUtils, and logs the row count.
 */
package com.melnetor.gallery.util;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.cydelor.common.utils.FileUtils;

final class DeleteVideoTask implements Runnable {

	final String[] paths;
	final Activity activity;

	DeleteVideoTask(String[] paths, Activity activity) {
		this.paths = paths;
		this.activity = activity;
	}

	public void run() {
		if(paths == null) {
			return;
		}

		String where = MediaStore.Video.Media.DATA;
		int len = paths.length;
		// Adds one "?" per path, e.g. two paths give "in(?,?)"; a single path gives "=?".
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
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// The paths serve as selection arguments, one per placeholder.
		int i = activity.getContentResolver().delete(uri, where, paths);
		// An exception from one file ends the loop for the remaining paths.
		try {
			for (String s : paths) {
				FileUtils.deleteFile(s);

            }
		} catch (Exception e) {
		}

		Log.e("del", "StorageUtil.Class deleteVideo deleteVideo.size=" + i);

	}
}
