/*
 * After an export succeeds, runs on the main thread to register the video with the system media
 * scanner. It may show the MediaScanner prompt, shows the save toast, and then opens a share
 * target chosen by exportType.
 */
package com.cydelor.storyart.app

import android.content.Intent
import android.net.Uri
import com.cydelor.storyart.image.ShareUtil
import com.cydelor.storyart.image.MediaScanner
import java.io.File

/**
 * 媒资信息扫描
 */
internal class MediaScanTask(private val exportListener: ExportListener) : Runnable {
    override fun run() {
        val uri = Uri.fromFile(File(exportListener.path))
        // The broadcast asks the media scanner to index this single file, so the video shows up in
        // the gallery.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        exportListener.activity.sendBroadcast(intent)
        MediaScanner.Companion.run {
            if (this.shouldShow(exportListener.activity.applicationContext)) {
                this.show(exportListener.activity)
            }
        }
        exportListener.activity.showSaveToast()
        // 1 is Facebook, 2 is WhatsApp, 3 and 5 are Instagram with the last flag false or true,
        // and 4 is the generic share; any other value shares nothing.
        when (exportListener.exportType) {
            1 -> {
                ShareUtil.shareToFacebook(exportListener.activity, uri, "video")
            }
            2 -> {
                ShareUtil.shareToWhatsApp(exportListener.activity, uri, "video")
            }
            3 -> {
                ShareUtil.shareToInstagram(exportListener.activity, uri, "video", false)
            }
            4 -> {
                ShareUtil.shareToMore(exportListener.activity, uri, "video")
            }
            5 -> {
                ShareUtil.shareToInstagram(exportListener.activity, uri, "video", true)
            }
        }
    }
}
