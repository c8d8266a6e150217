/*
 * Parses the animation config JSON with Gson on whichever thread runs it (a new thread from
 * startDownload) and stores the result in the view model with its root path and music path. It
 * then notifies the screen twice: first onAnimationReady on that same thread, then
 * onAnimationUpdated on the main thread through AnimationBindTask.
 */
package com.cydelor.storyart.app

import android.app.Application
import androidx.arch.core.executor.ArchTaskExecutor
import com.google.gson.Gson
import com.cydelor.mvengine.bean.AnimationInfo
import com.cydelor.storyart.common.toast.ToastUtil
import com.cydelor.storyart.editor.util.AudioPathUtils
import instagram.story.collage.maker.R

/**
 * 动画加载
 */
internal class AnimationLoadTask(val viewModel: MvEditorViewModel, val path: String,
                                 val outputPath: String, val reverse: Boolean) : Runnable {
    override fun run() {
        // Reads the file content as text. A missing or broken config ends the loading with a
        // message.
        val t = AudioPathUtils.readFileText(path)
        try {
            Gson().fromJson(t, AnimationInfo::class.java).also {
                it.rootPath = outputPath

                viewModel.musicItem.mMusicPath = it.musicPath

                viewModel.animationInfo = it

                viewModel.animationInfo!!.run {
                    // The order is set and the exclusion is done before either callback sees the
                    // info.
                    setReverseSort(reverse)
                    excludeImageTypeElement()
                }

                viewModel.behaviorAction.onAnimationReady(viewModel.animationInfo!!)

                ArchTaskExecutor.getInstance().executeOnMainThread(AnimationBindTask(this))
            }
        } catch (e: Exception) {
            // Any exception from parsing or from the view-model updates ends up here, and the UI
            // work is posted to the main thread.
            ArchTaskExecutor.getInstance().executeOnMainThread {
                viewModel.behaviorAction.showLoading(false)
                ToastUtil.showStringResToast(viewModel.getApplication<Application>(), R.string.mv_load_failed)
            }
        }
    }
}
