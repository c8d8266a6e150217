/*
 * Lists the class names in a package by reading the dex entries of the app's installed APK.
 */
package com.melnetor.selfie.route.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the app's classes in a package by reading the class names in its APK.
 */
public class ClassUtils {

    public static Set<String> getFileNameByPackageName(Context context, String packageName)
            throws PackageManager.NameNotFoundException, IOException, InterruptedException {
        // Uses the app's own package; sourceDir is the path of its installed APK.
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        Set<String> classNames = new HashSet<String>();
        DexFile dexFile = new DexFile(info.sourceDir);
        try {
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                // A plain prefix test, so classes in nested packages match too.
                if (className.startsWith(packageName)) {
                    // A HashSet, so each name appears once.
                    classNames.add(className);
                }
            }
        } finally {
            // Closed in finally so the dex file is released even if reading the entries fails.
            dexFile.close();
        }
        return classNames;
    }
}
