/*
 * Copies the bundled asset folder "resource/6/config" into configPath, using the activity as the
 * context for FileUtil.copyAssets.
 */
package com.cydelor.storyart.app;

import com.cydelor.storyart.image.FileUtil;

class MainConfigCopyTask implements Runnable {
    final MainActivity activity;
    final String configPath;

    MainConfigCopyTask(MainActivity activity, String configPath) {
        this.activity = activity;
        this.configPath = configPath;
    }

    @Override
    public void run() {
        FileUtil.copyAssets(activity, "resource/6/config", configPath);
    }
}
