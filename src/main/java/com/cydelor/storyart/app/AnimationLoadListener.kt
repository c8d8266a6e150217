/*
 * Once the animation view reports its composition prepared, marks the preview ready, hides loading
 * and sets up photo adjustment, then after 500 ms posts LayoutStartTask to start playback.
 */
package com.cydelor.storyart.app

import com.airbnb.lottie.LottieComposition
import com.cydelor.mvengine.AnimationView
import com.cydelor.mvengine.bean.AnimationInfo

internal class AnimationLoadListener(private val view: AnimationView, val task: MvEditorActivityListener, private val info: AnimationInfo) : AnimationView.OnPreparedListener {
    override fun onPrepared(composition: LottieComposition?) {
        task.activity.viewModel.previewReady.setValue(true)
        task.showLoading(false)
        task.activity.setupPhotoAdjust()
        view.postDelayed(LayoutStartTask(this), 500)
    }

}
