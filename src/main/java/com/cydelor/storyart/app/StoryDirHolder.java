/*
 * Holds the app-private "my_story" directory path, ending in a separator. init must run first;
 * otherwise getStoryDir returns null.
 */
package com.cydelor.storyart.app;

import android.content.Context;

import java.io.File;

public class StoryDirHolder {

    private static String storyDir;

    public static void init(Context context) {
        storyDir =
                context.getFilesDir().getAbsolutePath() + File.separator + "my_story" + File.separator;
    }

    public static String getStoryDir() {
        return storyDir;
    }
}
