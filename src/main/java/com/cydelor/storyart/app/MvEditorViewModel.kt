/*
 * Holds the MV editor screen's state in LiveData and plain fields, and turns clicks into calls on
 * BehaviorAction plus analytics events. The screen must set behaviorAction, needInfo and
 * musicPanel before clicks arrive, and prepareMedia must run before toggleCollect because it fills
 * itemClt. prepareMedia either loads the local config at path or downloads the template package,
 * whose listener later calls startDownload. startDownload runs AnimationLoadTask on a new thread,
 * which fills animationInfo and musicItem. Collection state lives in the Room table behind
 * itemCltDao.
 */
package com.cydelor.storyart.app

import android.app.Application
import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cydelor.mvengine.bean.AnimationInfo
import com.cydelor.storyart.analytics.AnalyticsHelper
import com.cydelor.storyart.app.mv.MusicPanal
import com.cydelor.storyart.app.vm.BehaviorBase
import com.cydelor.storyart.app.vm.Status
import com.cydelor.storyart.bean.MusicItem
import com.cydelor.storyart.common.bean.CateBean
import com.cydelor.common.utils.StringUtils
import com.cydelor.storyart.common.toast.ToastUtil
import com.cydelor.storyart.image.StoryUtils
import com.cydelor.storyart.resource.ApiManager
import com.cydelor.storyart.resource.DownLoadType
import com.cydelor.storyart.room.AppDataBase
import com.cydelor.storyart.room.ItemCltDao
import com.cydelor.storyart.room.CateEntity
import instagram.story.collage.maker.R

/**
 * MV编辑view model
 */
class MvEditorViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set by the screen; togglePlay reads it first, so it must be assigned before any play click.
     */
    lateinit var musicPanel: MusicPanal

    /**
     * Filled by AnimationLoadTask on its loading thread; it stays null until a config has parsed.
     */
    var animationInfo: AnimationInfo? = null

    /**
     * Local config file path; when it is set, prepareMedia loads it directly instead of
     * downloading the package.
     */
    var path: String? = null

    val enabled = MutableLiveData<Boolean>(true)

    /**
     * 当前资源是否已收藏
     */
    val collected = MutableLiveData<Boolean>(false)

    /**
     * 当前动画状态
     */
    val status = MutableLiveData<Status>(Status.NONE)

    /**
     * 当前音频选择
     */
    var musicItem: MusicItem = MusicItem.DEFAULT

    /**
     * view 与 viewmodel通信行为接口
     */
    lateinit var behaviorAction: BehaviorAction

    /**
     * 当前素材信息
     */
    lateinit var needInfo: CateBean

    /**
     * 当前素材的收藏记录
     */
    lateinit var itemClt: CateEntity

    /**
     * 当前选中的控件
     */
    val selectedIndex = MutableLiveData(1)

    /**
     * True while the music panel's list is open (set by MusicPanal), separate from selectedIndex.
     */
    val musicSelected = MutableLiveData<Boolean>(false)

    /**
     * 1 while the template may be exported, 0 while it is locked (VIP template, no VIP); shown as
     * the save icon's level.
     */
    val unlockState = MutableLiveData(1)

    /**
     * True once the animation view has prepared the template.
     */
    val previewReady = MutableLiveData(false)

    private val context = application.applicationContext

    /**
     * 收藏记录的数据库Dao
     */
    private val itemCltDao: ItemCltDao by lazy {
        // Created on first access, which is the findById call in prepareMedia or a collect toggle.
        AppDataBase.getInstance(getApplication()).itemCltDao()
    }

    /**
     * 保存相册
     */
    fun onSaveClick() {
        // The export itself is left to the screen; 720 is passed through unchanged.
        behaviorAction.onExport(720)

        // 参数
        reportSaveClick()
    }

    /**
     * 返回上一页
     */
    fun onBackClick() {
        behaviorAction.onBack()
    }

    /**
     * 点击水印删除
     */
    fun onWatermarkClick() {
        behaviorAction.onWatermarkClick()
    }

    /**
     * 点击收藏
     */
    fun toggleCollect() {
        // The flag is flipped first so the branch below acts on the new value; it starts as false,
        // so the !! holds.
        collected.value = collected.value!!.not()
        itemCltDao.run {
            // The same record object built or found in prepareMedia is stamped with the current
            // time, then inserted or deleted.
            itemClt.setCollectTime(System.currentTimeMillis())
            if (collected.value!!) {
                insert(itemClt)

                // 参数
                reportCollectClick(true)

                ToastUtil.showStringResToast(context, R.string.str_clt_clt_done)
            } else {
                delete(itemClt)

                // 参数
                reportCollectClick(false)

                ToastUtil.showStringResToast(context, R.string.str_clt_clt_cancled)
            }
        }
    }

    /**
     * 滤镜按钮点击
     */
    fun onFilterClick() {
        behaviorAction.onFilter()

        // 参数
        AnalyticsHelper.logEvent(context, "MVedit_filter_click")
    }

    /**
     * 切换播放状态
     */
    fun togglePlay() {
        // While the music panel is open, a play click only cancels its selection and leaves status
        // as it is. Otherwise PAUSE becomes START and any other status becomes PAUSE; for example,
        // the initial NONE goes to PAUSE and is logged as "stop".
        when {
            musicPanel.isShowing() -> {
                musicPanel.cancelSelection()
            }

            else -> {

                // 判断状态取反立即展示
                val assign = status.value == Status.PAUSE

                // 赋值
                status.value = if (assign) Status.START else Status.PAUSE
                // 触发
                behaviorAction.onStatusChange(status.value!!)

                // assign is true only when playback resumes, which is logged as option "play".
                reportPlayClick(assign)
            }
        }
    }

    /**
     * 取消保存
     */
    fun onCancelClick() {
        behaviorAction.onCancel()
    }

    /**
     * 资源准备
     */
    fun prepareMedia() {
        getApplication<Application>().run {
            val dir = StoryUtils.getTemplatePath(this, needInfo.id)
            // An existing record sets collected to true. Otherwise a new entity with category 12
            // is built in memory only, and it is written only when toggleCollect inserts it.
            var cache = itemCltDao.findById(needInfo.id.toString())
            val inside = when {
                cache == null -> {
                    cache = CateEntity().apply {
                        setResourceId(needInfo.id.toString())
                        setCategory(12)

                        setPath(dir)

                        setIconUrl(needInfo.iconUrl)

                        setTemplateId(needInfo.id.toString())

                        setCateBean(needInfo)
                    }
                    false
                }
                else -> {
                    true
                }
            }
            itemClt = cache

            collected.value = inside
            // With a path, the config is read with reverse false. Without one, the 7z package is
            // downloaded into dir and PackageDownloadListener loads dir's config.json with reverse
            // true.
            path?.also {
                startDownload(false, it, dir)
            } ?: ApiManager.getInstance().downLoad(needInfo.id.toString(),
                    needInfo.packageUrl, dir, needInfo.packageSize, DownLoadType._7Z,
                    PackageDownloadListener(this@MvEditorViewModel))
        }
    }

    /**
     * 界面回调接口
     */
    interface BehaviorAction : BehaviorBase {
        fun onWatermarkClick()

        fun onExport(size: Int)

        /**
         * Called on the AnimationLoadTask thread once the config has parsed.
         */
        fun onAnimationReady(ai: AnimationInfo)

        fun onStatusChange(status: Status)

        fun onMusicChange(music: MusicItem)

        fun onFilter()

        /**
         * Called on the main thread through AnimationBindTask, after onAnimationReady.
         */
        fun onAnimationUpdated(info: AnimationInfo)

        fun onCollectChange(isCollected: Boolean)

        fun onCancel()
    }

    /**
     * ViewBinding触发点
     */
    object ViewBindings {
        @JvmStatic
        @BindingAdapter(value = ["bind_selected"])
        fun bindSelected(view: View, selected: Boolean) {
            view.isSelected = selected
        }

        @JvmStatic
        @BindingAdapter(value = ["bind_image_level"])
        fun bindImageLevel(view: View, level: Int) {
            // Only ImageViews take a level; any other view ignores the attribute.
            when (view) {
                is ImageView -> view.setImageLevel(level)

                else -> {
                }
            }
        }
    }

    private fun reportCollectClick(isCollected: Boolean) {
        val params = HashMap<String, String>(2)

        // 素材名称
        params["MVmaterial_name"] = StringUtils.getENLanguageName(needInfo.description)

        // 是否收藏
        params["is_collect"] = isCollected.toString()

        AnalyticsHelper.logEventWithParams(context, "MVedit_collect_click", params)
    }

    /**
     * 关闭音乐面板
     */
    fun onPanelCancel() {
        behaviorAction.onMusicPanelClose()
    }

    fun changeMusic(confirmedMusic: MusicItem) {
        // An equal item returns here, so confirming the current music again does not call
        // onMusicChange.
        if (musicItem == confirmedMusic) {
            return
        }
        musicItem = confirmedMusic

        behaviorAction.onMusicChange(musicItem)
    }

    private fun reportSaveClick() {
        val params = HashMap<String, String>(1)

        // 素材名称
        val materialName = StringUtils.getENLanguageName(needInfo.description)
        params["MVmaterial_name"] = materialName

        // 音乐
        params["music_item"] = musicItem.mMusicName

        AnalyticsHelper.logEventWithParams(context, "MVedit_save_click", params)
    }

    fun reportPlayClick(play: Boolean) {
        val params = HashMap<String, String>().apply {
            put("option", if (play) "play" else "stop")
        }

        AnalyticsHelper.logEventWithParams(context, "MVedit_play_click", params)
    }

    /**
     * 开启动画加载
     * @param reverse 是否逆序
     * @param folderPath 文件夹路径
     * @param path 配置文件路径
     */
    internal fun startDownload(reverse: Boolean, path: String, folderPath: String) {
        // Here run is the Kotlin scope function, not the task's own run, so parsing happens on the
        // new thread; startDownload itself downloads nothing.
        AnimationLoadTask(this@MvEditorViewModel, path, folderPath, reverse).run {
            Thread(this).start()
        }
    }
}
