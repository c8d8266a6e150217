/*
 * Single entry point that only initialises StoryDirHolder with the given context.
 */
package com.cydelor.storyart.app;

import android.content.Context;

/**
 * Prepares what the home pages need before they resume: My Stories reads the story folder.
 */
public class HomeSetup {
    public static void init(Context context) {
        StoryDirHolder.init(context);
    }
}
