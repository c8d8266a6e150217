/*
 * Gets the status bar height by reading the resource id from the platform's internal dimension
 * resource class through reflection and converting it to pixels; on any exception the trace is
 * printed and 0 is returned.
 */
package com.cydelor.advanceditor.editbase.network;

import android.content.Context;

import java.lang.reflect.Field;

public class ScreenUtil {
	public static int getStatusBarHeight(Context c) {
		int height = 0;
		try {
			Class<?> cls = Class.forName("com.android.internal.R$dimen");
			Object obj = cls.newInstance();
			Field field = cls.getField("status_bar_height");
			int temp = Integer.parseInt(field.get(obj).toString());
			height = c.getResources().getDimensionPixelSize(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}
}
