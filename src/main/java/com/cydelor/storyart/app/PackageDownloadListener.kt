/*
 * When the template package download finishes, builds the folder's config.json path and starts
 * loading it in reverse order through startDownload.
 */
package com.cydelor.storyart.app

import com.cydelor.storyart.resource.DownloadListener
import java.io.File

class PackageDownloadListener(private val viewModel: MvEditorViewModel) : DownloadListener {
    override fun onFinish(s: String?) {
        var temp = s!!
        // Adds a trailing separator when needed: "/t/5" becomes "/t/5/", which gives
        // "/t/5/config.json".
        if (!temp.endsWith(File.separator)) {
            temp += File.separator
        }

        viewModel.startDownload(true, "${temp}config.json", temp)
    }

    override fun onProgress(i: Int) {
    }

    override fun onFailure(s: String) {
    }

    override fun onStart() {
    }
}
