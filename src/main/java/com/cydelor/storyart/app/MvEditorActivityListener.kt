/*
 * Carries out the MV editor view model's behavior callbacks on MvEditorActivity and its binding.
 * These cover the watermark, the filter, audio list, subscription and share screens, the loading
 * GIF, and playback of the AnimationView. onAnimationUpdated is where new AnimationInfo reaches
 * the view: it picks the matching music, sets the data source and waits for preparation through
 * AnimationLoadListener. onStatusChange maps START to play and RESTART to restart; every other
 * status pauses.
 */
package com.cydelor.storyart.app

import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melnetor.gallery.util.ClickUtil
import com.cydelor.mvengine.bean.AnimationInfo
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.mv.MVFilterActivity
import com.cydelor.storyart.app.vm.Status
import com.cydelor.storyart.bean.MusicItem
import com.cydelor.storyart.event.AnimationChangedEvent
import com.cydelor.storyart.music.LocalAudioListActivity
import instagram.story.collage.maker.R
import org.greenrobot.eventbus.EventBus

class MvEditorActivityListener internal constructor(val activity: MvEditorActivity) :
    MvEditorViewModel.BehaviorAction {

    override fun onWatermarkClick() {
        activity.apply {
            val appConfig = activity.appConfig
            // VIP users lose the watermark at once; everyone else is offered the subscription
            // (AnimationChangedEvent), and onResume drops the watermark once VIP is active.
            if (appConfig.isVipAds) {
                binding.mvWatermarkEditorRl.visibility = View.GONE
                appConfig.setWatermarkSwitch(false)
                watermarkPending = false
            } else {
                watermarkPending = true
                EventBus.getDefault().post(AnimationChangedEvent())
            }
        }
    }

    override fun onFilter() {
        // Runs only when ClickUtil.isClickable() allows it. The elements list must really be an
        // ArrayList, or the cast throws. Index 0 and validEnabled, which onAnimationUpdated sets,
        // go along with it.
        if (ClickUtil.isClickable()) {
            activity.startActivityForResult(Intent().apply {
                setClass(
                    activity,
                    MVFilterActivity::class.java
                )
                putExtra("key_valide0", activity.validEnabled)
                putExtra("key_index", 0)
                putParcelableArrayListExtra(
                    "key_element",
                    activity.binding.mvAnimview.elements as ArrayList<StaticElement>
                )
            }, 564)
            activity.overridePendingTransition(
                R.anim.activity_bottom_to_top_slide_in,
                R.anim.activity_stay
            )
        }
    }

    override fun onBack() {
        activity.onBackPressed()
    }

    override fun onMusicPanelClose() {
        activity.binding.musicPanelMg.dismissIfShowing()
    }

    /**
     * Opens the local audio list for a result under request code 561.
     */
    override fun onCancel() {
        activity.startActivityForResult(
            Intent(activity, LocalAudioListActivity::class.java),
            561
        )
    }

    override fun onAnimationReady(animationInfo: AnimationInfo) {
        activity.binding.mvAnimview.apply {
            updateElementImages(animationInfo)
        }
    }

    /**
     * The save click is reported first, so it is logged in both branches. When isTipBlocked()
     * holds, the subscription screen is opened by class name. Otherwise the share dialog is set up
     * before it is made visible.
     */
    override fun onExport(from: Int) {
        activity.apply {
            reportSaveItemClick(from)
            if (activity.isTipBlocked()) {
                startActivity(Intent().apply {
                    component= ComponentName(activity.packageName, "com.cydelor.storyart.store.SubscribeActivity")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("from_storyedit_start_subscribe_flag", true)
                })
                activity.overridePendingTransition(
                    R.anim.subscribe_activity_open, R.anim.subscribe_slient
                )
            } else {
                activity.setupShareDialog()
                activity.setShareDialogVisible(true)
            }
        }
    }

    override fun showLoading(processing: Boolean) {
        activity.apply {
            if (processing) {
                // The isShown checks stop the GIF from being reloaded while it is already showing,
                // and skip hiding when it is already hidden.
                if (!binding.ivNloading.isShown) {
                    binding.ivNloading.visibility = View.VISIBLE
                    Glide.with(activity.applicationContext).setDefaultRequestOptions(RequestOptions())
                        .asGif().load(R.drawable.gif_loading).into(binding.ivNloading)
                }
            } else {
                if (binding.ivNloading.isShown) {
                    binding.ivNloading.visibility=View.GONE
                }
            }
        }
    }

    override fun onCollectChange(value: Boolean) {
        activity.apply {
            // Only true pauses, and only while the view is playing; false changes nothing.
            if (value) {
                if (binding.mvAnimview.isPlaying()) {
                    activity.setStatus(Status.PAUSE)
                }
            }
        }
    }

    override fun onAnimationUpdated(animationInfo: AnimationInfo) {
        // validEnabled takes isApplyAllFilter(). The music path is replacePath when it is
        // non-empty, otherwise rootPath + path; for example, rootPath "/a/" and path "bg.mp3" give
        // "/a/bg.mp3". Looping follows the view model's enabled value only when it is non-null.
        val audio = animationInfo.audioLayer
        activity.validEnabled = animationInfo.isApplyAllFilter()
        activity.viewModel.run {
            musicItem = activity.binding.musicPanelMg.selectMusic(
                if (audio.replacePath.isNullOrEmpty()) animationInfo.rootPath + audio.path else audio.replacePath
            )
            activity.binding.mvAnimview.run {
                setDataSource(animationInfo)
                setEnableProgressView(true)
                enabled.value?.let { setLoop(it) }
                setOnPreparedListener(
                    AnimationLoadListener(
                        this,
                        this@MvEditorActivityListener,
                        animationInfo
                    )
                )
            }
        }
    }

    override fun onMusicChange(item: MusicItem) {
        activity.apply {
            // The new audio path is set first, so the RESTART that follows plays with it.
            binding.mvAnimview.setAudioPath(item.mMusicPath)
            setStatus(Status.RESTART)
        }
    }

    override fun onStatusChange(value: Status) {
        when (value) {
            Status.START -> activity.binding.mvAnimview.play()
            Status.RESTART -> activity.binding.mvAnimview.restart()
            else -> activity.binding.mvAnimview.pause()
        }
    }
}
