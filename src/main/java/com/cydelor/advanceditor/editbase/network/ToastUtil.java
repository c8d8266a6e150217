/*
 * Shows toasts through one cached Toast that is created on first use and then reused, so a new
 * message replaces the text of the current toast instead of queueing another. The string and
 * resource overloads both end in the formatting overload with a short duration.
 */
package com.cydelor.advanceditor.editbase.network;

import android.content.Context;
import android.widget.Toast;

import java.util.WeakHashMap;

public class ToastUtil {
	private static WeakHashMap<String, Toast> toastCache = new WeakHashMap<String, Toast>();

	public static void showToast(Context context, String text) {
		showToast(context, Toast.LENGTH_SHORT, "%s", text);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, int duration, String format, Object... args) {
		Toast toast = toastCache.get("");
		// Plain text reaches here through the "%s" format, so a percent sign in it is copied as is
		// rather than read as a format.
		String text = String.format(format, args);
		if (toast == null) {
			toast = Toast.makeText(context, format, duration);
			toastCache.put("", toast);
		}
		
		toast.setText(text);
		toast.show();
	}
}
