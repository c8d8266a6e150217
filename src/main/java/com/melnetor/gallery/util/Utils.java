/*
 * Gathers RTL checks, intents for picking or capturing images, and a job runner that shows a
 * blocking loading dialog while work runs on a new thread. startBackgroundJob shows the dialog and
 * starts a thread with DialogJobRunner; that runner runs the job, then posts DismissDialogTask to
 * the handler, which closes the dialog on the main thread. deleteImage and deleteVideo use this
 * path with a main-looper handler.
 */
package com.melnetor.gallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.cydelor.gallery.R;

import java.io.File;
import java.util.Locale;

public class Utils {
	public static boolean isRtlLanguage() {
		Locale locale = Locale.getDefault();
		
		// Only Arabic counts as right-to-left here.
		return locale.getLanguage().equalsIgnoreCase("ar");
	}
	
	public static boolean isRtlSupported() {
		// Requires API 17 or later.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
	
	public static boolean isRtlLayout() {
		return isRtlLanguage() && isRtlSupported();
	}
	
	/**
	 * Must be called on the UI thread, since it shows a dialog; the dialog is not cancelable, so
	 * the user waits until the job ends.
	 */
	public static void startBackgroundJob(Activity activity, Runnable job, Handler handler) {
		try {
			Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
			dialog.setContentView(R.layout.commonui_loading_progress);
			dialog.setCancelable(false);
			dialog.show();
			Thread thread = new Thread(new DialogJobRunner(activity, job, dialog, handler));
			thread.start();
			return;
		} catch (Exception e) {
			return;
		}
	}

	public static void deleteImage(Activity activity, String[] paths) {
		startBackgroundJob(activity, new DeleteImageTask(paths, activity), new Handler(activity.getMainLooper()));
	}

	public static void deleteVideo(Activity activity, String[] paths) {
		startBackgroundJob(activity, new DeleteVideoTask(paths, activity), new Handler(activity.getMainLooper()));
	}

	public enum TYPE {
		GALLERY,
		CAMERA,
	};

	/**
	 * For CAMERA, the target is DCIM/Camera/IMG_<seconds>.jpg, e.g. 1700000000123 ms gives
	 * IMG_1700000000.jpg; any other type leaves the intent null.
	 */
	public static Intent getIntent(TYPE type) {
		Intent intent = null;
		switch(type) {
			case GALLERY:
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				break;
			case CAMERA:
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/IMG_" + System.currentTimeMillis() / 1000 + ".jpg")));
				break;
		}
		return intent;
	}

	public static Intent getIntent(Context context, TYPE type) {
		Intent intent = null;
		switch(type) {
			case GALLERY:
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				break;
			case CAMERA:
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/IMG_" + System.currentTimeMillis() / 1000 + ".jpg");
				Uri uri = null;
				if (Build.VERSION.SDK_INT < 24) {
					uri = Uri.fromFile(file);
				} else {
					ContentValues contentValues = new ContentValues(1);
					contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
					uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				break;
		}
		return intent;
	}

	/**
	 * Runs a job and then always schedules closing its dialog.
	 */
	static class DialogJobRunner implements Runnable {

		/**
		 * Package-visible so DismissDialogTask can read the dialog and activity.
		 */
		final Dialog dialog;
		final Activity activity;
		private final Runnable job;
		private final Handler handler;
		private final Runnable dismissTask = new DismissDialogTask(this);

		public DialogJobRunner(Activity activity, Runnable job, Dialog dialog, Handler handler) {
			this.dialog = dialog;
			this.job = job;
			this.handler = handler;
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				this.job.run();
			} finally {
				this.handler.post(dismissTask);
			}
		}
	}
}
