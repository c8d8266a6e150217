/*
 * Forwards audio-mixing progress to the export listener, starting from the progress the video pass
 * reached and scaled so mixing adds about one fifth; failure and success are only logged.
 */
package com.cydelor.storyart.video;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;

class MixAudioProgressListener implements BZMedia.OnActionListener {
    final VideoExportTask exporter;
    final float progressBase;

    MixAudioProgressListener(VideoExportTask exporter, float progressBase) {
        this.exporter = exporter;
        this.progressBase = progressBase;
    }

    @Override
    public void fail() {
        BZLogUtil.d("VideoManager", "mixAudios2Video fail");
    }

    @Override
    public void progress(float progress) {
        BZMedia.OnActionListener l = exporter.listener;
        if (l != null) {
            // With base 0.8 and mix progress 0.5, this reports 0.8 + 0.1 = 0.9.
            l.progress(progressBase + progress*0.19999999f);
        }
    }

    @Override
    public void success() {
        BZLogUtil.d("VideoManager", "mixAudios2Video success");
    }
}
