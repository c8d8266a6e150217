/*
 * Reports whether the calling thread's looper is the main looper.
 */
package com.cydelor.advanceditor.editbase.network;

import android.os.Looper;

public class ThreadUtil {
	
	
	public static boolean isMainThread() {
		return (Looper.myLooper() == Looper.getMainLooper());
	}
	
}
