/*
 * Creates filesDir/resource/ once at startup and gives out its absolute path. init must run first,
 * because every getter returns null before it.
 */
package com.cydelor.storyart.image;

import android.content.Context;

import java.io.File;

/**
 * The one folder that holds downloaded and copied template resources: filesDir/resource/. Each
 * resource sits in a sub-folder named by its id. All getters return the same path, ending in "/".
 */
public class ResourcePaths {
    private static String rootPath;

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "resource");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append an id directly, e.g. root + "12" gives the
        // folder of resource 12.
        rootPath = dir.getAbsolutePath() + File.separator;
    }

    public static String getRootPath() {
        return rootPath;
    }

    public static String getBasePath() {
        return rootPath;
    }

    public static String getResourceRoot() {
        return rootPath;
    }

    public static String getResourceRootDir() {
        return rootPath;
    }
}
