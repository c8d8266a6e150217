/*
 * Static gallery helpers: picking a storage root, turning a path into a Uri, hex-hashing a string,
 * checking external storage and switching RecyclerView change animations.
 */
package com.melnetor.gallery.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.io.File;
import java.net.URI;
import java.security.MessageDigest;

public class AlbumUtil {

	/**
	 * Uses the external storage root only when sdCardIsAvailable finds it mounted and writable;
	 * otherwise it uses the app's private files directory.
	 */
	public static File getAlbumRootPath(Context context) {

		if (sdCardIsAvailable()) {
			return Environment.getExternalStorageDirectory();
		} else {
			return context.getFilesDir();
		}
	}



	/**
	 * Goes through java.io.File.toURI so the result has the file scheme and escaped characters,
	 * e.g. "/sdcard/a b.jpg" becomes "file:/sdcard/a%20b.jpg".
	 */
	public static Uri buildFileUri(String filePath) {
		File file = new File(filePath);
		URI uri = file.toURI();
		String str = uri.toString();
		Uri fileUri = Uri.parse(str);

		return fileUri;
	}

	public static String getMD5ForString(String val) {
	    MessageDigest md5 = null;
	    StringBuilder builder = new StringBuilder();
		try {
			md5 = MessageDigest.getInstance("MD5");
		    byte[] digest = md5.digest(val.getBytes());
		    int ii;
		    for (int i = 0; i < digest.length; i++) {
		    	ii = digest[i];
		    	// Maps the signed byte to 0..255, e.g. -1 becomes 255 ("ff"); values below 16 get
		    	// a leading zero, so each byte gives two digits.
		    	ii = ii < 0 ? 256 + ii : ii;
		    	if(ii < 16) builder.append("0");
		    	builder.append(Integer.toHexString(ii));
		    }
		} catch (Exception e) {
			// When no digest is produced, the decimal hashCode is returned instead of hex.
			return Integer.toString(val.hashCode());
		}
		
		return builder.toString();
	}

	public static boolean sdCardIsAvailable() {
		String sdStatus = Environment.getExternalStorageState();
		if(sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			File sd = Environment.getExternalStorageDirectory();
			return sd.canWrite();
		} else {
			return false;
		}
	}
	
	
	public static void setSupportsChangeAnimations(RecyclerView view, boolean enable) {
		RecyclerView.ItemAnimator animator = view.getItemAnimator();
		if (animator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator)animator).setSupportsChangeAnimations(enable);
		}
	}

}
