/*
 * Hosts the MV editor screen: it reads a config path and a serialized CateBean from the launch
 * intent, hands them to MvEditorViewModel to prepare media, and wires the music panel, photo
 * adjust view and animation view through data binding. Photo picks come back through
 * onActivityResult and replace elements of the animation view. Playback state flows through
 * setStatus to both the view model and saveCallback. Export starts from a share dialog item,
 * checks free storage, shows a progress dialog and calls mvAnimview.save. saveProject writes a
 * thumbnail, config JSON and a Room record, and uses the saving flag to mark that it is running.
 */
package com.cydelor.storyart.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.common.utils.DensityUtil
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.adapter.ShareAdapter
import com.cydelor.storyart.analytics.AnalyticsHelper
import com.cydelor.storyart.app.binding.MvEditBinding
import com.cydelor.storyart.app.mv.GalleryForMvActivity
import com.cydelor.storyart.app.vm.Status
import com.cydelor.storyart.bean.MusicItem
import com.cydelor.storyart.common.bean.CateBean
import com.cydelor.storyart.common.toast.CommonUtils
import com.cydelor.common.utils.StringUtils
import com.cydelor.storyart.common.toast.ToastUtil
import com.cydelor.storyart.config.StoryPreferences
import com.cydelor.storyart.editor.util.AudioPathUtils
import com.cydelor.storyart.image.BitmapUtil
import com.cydelor.storyart.image.StoryUtils
import com.cydelor.storyart.room.AppDataBase
import com.cydelor.storyart.room.MyStoryEntity
import com.cydelor.storyart.video.SavingDialog
import com.cydelor.storyart.view.BottomSheetDialog
import instagram.story.collage.maker.R
import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class MvEditorActivity : AppCompatActivity() {
    lateinit var binding: MvEditBinding
    /**
     * Only filled as a side effect of evaluating needInfoLazy, so it is valid only after needInfo
     * has been read. Null or empty means a new project; otherwise it is an existing config JSON
     * path whose parent directory saveProject reuses.
     */
    private var filePath: String? = null
    internal var saveDialog: SavingDialog? = null
    private var shareView: View? = null
    internal var shareDialog: BottomSheetDialog? = null
    private var closeShareButton: ImageView? = null
    private var shareRecyclerView: RecyclerView? = null
    private var shareAdapter: ShareAdapter? = null
    /**
     * Read only in onResume, where it is cleared once the VIP check passes and the watermark
     * layout is visible.
     */
    internal var watermarkPending = false
    internal val appConfig = StoryPreferences.getInstance()
    /**
     * Starts true, is overwritten by the "key_valide0" extra of results 562 and 564 (the current
     * value is kept when that extra is absent), and is passed to buildExportJson.
     */
    internal var validEnabled = true
    private val handler = Handler()
    /**
     * The first access reads both intent extras and assigns filePath, so anything that needs
     * filePath must read needInfo first.
     */
    private val needInfoLazy = lazy {
        filePath = intent.getStringExtra("json_path")
        intent.getSerializableExtra("key_mv_entry_info") as CateBean
    }
    private val viewModelLazy = lazy {
        ViewModelProviders.of(this).get(MvEditorViewModel::class.java)
    }
    private val storyCltDaoLazy = lazy {
        AppDataBase.getInstance(applicationContext).storyCltDao()
    }
    /**
     * Passed as the size argument to mvAnimview.save in exportTo.
     */
    private var exportSize = 720
    /**
     * Index of the element that a 565 result replaces; -1 means none, and it is reset to -1 after
     * every activity result.
     */
    internal var pendingIndex = -1

    /**
     * Does nothing until setupShareDialog has created the dialog; showing it pauses playback
     * first.
     */
    fun setShareDialogVisible(visible: Boolean) {
        shareDialog?.let { dialog ->
            if (visible) {
                setStatus(Status.PAUSE)
                dialog.show()
            } else {
                dialog.dismiss()
            }
        }
    }

    /**
     * Keeps the view model's status LiveData and saveCallback in step. Assigning LiveData.value
     * must happen on the main thread.
     */
    fun setStatus(status: Status) {
        viewModel.status.value = status
        saveCallback.onStatusChange(status)
    }

    /**
     * The music panel sees every result first, whatever the code. Codes 562 and 564 replace the
     * whole element list; 565 replaces one element, e.g. pendingIndex 2 with 5 elements replaces
     * element 2, while with only 2 elements the result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        binding.musicPanelMg.handleActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                562, 564 -> {
                    if (data != null) {
                        validEnabled = data.getBooleanExtra("key_valide0", validEnabled)
                    }
                    val elements = data?.getParcelableArrayListExtra<StaticElement>("key_element")
                    if (elements != null) {
                        CommonUtils.runWithLoading(this, MediaLoadTask(this, elements), handler)
                        binding.photoAdjustView.updateElements(elements)
                    }
                }
                565 -> {
                    val element = data?.getParcelableExtra<StaticElement>("key_element")
                    if (element != null && pendingIndex > -1) {
                        val elements = binding.mvAnimview.elements
                        if (elements.size > pendingIndex) {
                            elements[pendingIndex] = element
                            // Copied to a local because pendingIndex is reset to -1 below, before
                            // the queued runnable may run.
                            val index = pendingIndex
                            val action = ElementApplyRunnable(elements, index, this)
                            CommonUtils.runWithLoading(this, action, handler)
                            binding.photoAdjustView.updateElements(elements)
                        }
                    }
                }
            }
        }
        // Reset on cancelled results and on unrelated request codes too, so a stale index never
        // leaks into the next 565 result.
        pendingIndex = -1
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * An open music panel consumes the back press; otherwise playback is paused, possibly handed
     * to disk IO, and the activity finishes.
     */
    override fun onBackPressed() {
        if (binding.musicPanelMg.dismissIfShowing()) {
            return
        }
        pauseForExit()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This read triggers needInfoLazy, which also fills filePath for the view model below.
        if (needInfo == null) {
            finish()
            return
        }
        val policyBuilder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(policyBuilder.build())
        // detectFileUriExposure is only available from API 18.
        if (Build.VERSION.SDK_INT >= 18) {
            policyBuilder.detectFileUriExposure()
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mv_editor)
        binding.lifecycleOwner = this
        // Resolves the lazy view model once so the panel callback and the bindings share the same
        // instance.
        val viewModel = viewModel
        lifecycle.addObserver(binding.musicPanelMg.apply {
            setCallback(viewModel)
        })
        // The loading state is shown, and path and needInfo are set on the view model, before
        // prepareMedia runs.
        saveCallback.showLoading(true)
        viewModel.path = this.filePath
        viewModel.needInfo = needInfo
        viewModel.behaviorAction = saveCallback
        viewModel.prepareMedia()
        binding.setViewModel(viewModel)
        if (appConfig.isWatermarkSwitchOn()) {
            binding.mvWatermarkEditorRl.visibility = View.VISIBLE
            // Posted so the task runs after the now-visible watermark layout has been laid out.
            binding.mvWatermarkEditorRl.post(WatermarkSizeTask(this))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(binding.musicPanelMg)
        // saving is true except while saveProject is between its two set calls, so views are
        // released unless a project write is in progress.
        if (saving.get()) {
            binding.mvAnimview.releaseAll()
        }
    }

    override fun onPause() {
        super.onPause()
        setStatus(Status.PAUSE)
    }

    override fun onResume() {
        // Once the user has VIP ads, a visible watermark is hidden and the watermark switch is
        // turned off for good.
        if (watermarkPending) {
            val supportFree = appConfig.isVipAds()
            if (supportFree && binding.mvWatermarkEditorRl.visibility == View.VISIBLE) {
                binding.mvWatermarkEditorRl.visibility = View.GONE
                appConfig.setWatermarkSwitch(false)
                watermarkPending = false
            }
        }
        // 0 when the template is blocked for this user, 1 otherwise.
        viewModel.unlockState.value = if (isTipBlocked()) 0 else 1
        super.onResume()
        reportResume()
    }

    private val needInfo by needInfoLazy
    internal val viewModel by viewModelLazy
    private val storyCltDao by storyCltDaoLazy

    /**
     * Created during construction with this activity, so it exists before onCreate calls
     * showLoading.
     */
    private val saveCallback = MvEditorActivityListener(this)

    /**
     * Atomic because saveProject can run off the main thread while onDestroy reads it on the main
     * thread.
     */
    private val saving = AtomicBoolean(true)

    internal val taskExecutor
        get() = ArchTaskExecutor.getInstance()

    /**
     * Returns early when the dialog was never created. The cancel work runs on the main thread,
     * either directly or posted, and an IllegalArgumentException thrown while cancelling is
     * swallowed.
     */
    @Synchronized
    internal fun hideSaveProgress() {
        if (saveDialog == null) {
            return
        }
        val method: () -> Unit = {
            try {
                binding.mvAnimview.setCancel(false)
                val dialog = saveDialog
                if (dialog != null && dialog.isShowing) {
                    dialog.cancel()
                }
            } catch (e: IllegalArgumentException) {
                // ignored
            }
        }
        if (taskExecutor.isMainThread) {
            method()
        } else {
            taskExecutor.executeOnMainThread(method)
        }
    }

    internal fun setupPhotoAdjust() {
        val adjustView = binding.photoAdjustView
        val elements = binding.mvAnimview.elements
        adjustView.setAdapterData(elements, true, -1)
        // The adjust view's timeline uses the animation's total duration.
        adjustView.setTotalTime(binding.mvAnimview.animInfo.duration)
        adjustView.setOnEditPhotoClickListener(PhotoAdjustCallback(this))
    }

    /**
     * Idempotent: each view, the dialog and the adapter are created only on the first call and
     * reused afterwards.
     */
    internal fun setupShareDialog() {
        if (shareView == null) {
            shareView = LayoutInflater.from(this).inflate(R.layout.save_share_layout, null, false)
        }
        if (shareDialog == null) {
            shareDialog = BottomSheetDialog(this, R.dimen.dp_327)
            shareDialog!!.setContentView(shareView!!)
        }
        if (closeShareButton == null) {
            closeShareButton = shareView!!.findViewById(R.id.iv_hide_save_share_layout)
            closeShareButton!!.setOnClickListener(DismissClickListener(this))
        }
        if (shareRecyclerView == null) {
            shareRecyclerView = shareView!!.findViewById(R.id.save_share_recyclerview)
            val layoutMgr = LinearLayoutManager(this)
            layoutMgr.orientation = RecyclerView.VERTICAL
            shareRecyclerView!!.layoutManager = layoutMgr
            shareAdapter = ShareAdapter(applicationContext, ItemPickListener(this))
            shareRecyclerView!!.adapter = shareAdapter
        }
    }

    /**
     * True only when tipType is 1 and the user lacks VIP ads; every other tipType is never
     * blocked.
     */
    internal fun isTipBlocked(): Boolean {
        val tipType = needInfo.tipType
        if (tipType == 1) {
            val supportFree = appConfig.isVipAds()
            if (!supportFree) return true
        }
        return false
    }

    /**
     * A blocked template skips both pausing and saving; otherwise playback pauses, and the disk IO
     * task is queued only when the animation view reports it can export.
     */
    private fun pauseForExit() {
        if (isTipBlocked()) {
            return
        }
        setStatus(Status.PAUSE)
        if (!binding.mvAnimview.canExport()) {
            return
        }
        taskExecutor.executeOnDiskIO(ActivityCallbackTask(this))
    }

    /**
     * The current time in milliseconds is both the new directory name and createTime. For a new
     * project the directory is the story path plus that id; for an existing one it is the config's
     * parent, e.g. /x/123/config.json gives /x/123.
     */
    internal fun saveProject() {
        saving.set(false)
        val projectId = System.currentTimeMillis()
        val dirPath = if (filePath.isNullOrEmpty()) {
            "${StoryUtils.getStoryPath(this)}$projectId"
        } else {
            val cfgFile = File(filePath!!)
            cfgFile.parent
        }
        // Frame captured before the export JSON is built, then saved as thumb.jpg.
        val previewBmp = binding.mvAnimview.currentFrame
        var configPath = binding.mvAnimview.buildExportJson(dirPath, validEnabled)
        // An empty JSON result writes nothing, but saving is still set back to true and
        // ViewStopTask is still scheduled.
        if (!configPath.isNullOrEmpty()) {
            if (filePath.isNullOrEmpty()) {
                AudioPathUtils.ensureDir(dirPath)
                BitmapUtil.saveJpeg(previewBmp, dirPath, "thumb.jpg")

                val confirmedMusic = binding.musicPanelMg.confirmedMusic
                // Locally picked music is moved into the project directory, and its old absolute
                // path is replaced inside the JSON text, e.g. /sdcard/a.mp3 named a.mp3 becomes
                // <dir>/a.mp3.
                if (confirmedMusic.mPosition == MusicItem.LOCAL.mPosition) {
                    val sourceAudio = File(confirmedMusic.mMusicPath)
                    if (sourceAudio.exists()) {
                        val targetAudio = File(dirPath, confirmedMusic.mMusicName)
                        if (sourceAudio.absolutePath != targetAudio.absolutePath) {
                            sourceAudio.renameTo(targetAudio)
                            configPath = configPath!!.replace(sourceAudio.getAbsolutePath(), targetAudio.getAbsolutePath())
                        }
                    }
                }
                val jsonPath = "$dirPath${File.separator}config.json"
                AudioPathUtils.writeText(jsonPath, configPath)

                val configRecord = MyStoryEntity()
                configRecord.thumbPath = "$dirPath${File.separator}thumb.jpg"
                configRecord.configPath = jsonPath
                configRecord.createTime = projectId
                configRecord.resourceType = needInfo.resourceType
                configRecord.cateInfo = this.needInfo
                storyCltDao.insert(configRecord)
            } else {
                // An existing project with no matching database record returns here, before
                // anything is written.
                val configRecord = storyCltDao.findByPath(filePath!!) ?: return
                AudioPathUtils.ensureDir(dirPath)
                BitmapUtil.saveJpeg(previewBmp, dirPath, "thumb.jpg")

                val confirmedMusic = binding.musicPanelMg.confirmedMusic
                if (confirmedMusic.mPosition == MusicItem.LOCAL.mPosition) {
                    val sourceAudio = File(confirmedMusic.mMusicPath)
                    if (sourceAudio.exists()) {
                        val targetAudio = File(dirPath, confirmedMusic.mMusicName)
                        if (sourceAudio.absolutePath != targetAudio.absolutePath) {
                            sourceAudio.renameTo(targetAudio)
                            configPath = configPath!!.replace(sourceAudio.getAbsolutePath(), targetAudio.getAbsolutePath())
                        }
                    }
                }
                // Overwrites the existing config file in place and passes the found record to
                // insert again with refreshed cateInfo.
                AudioPathUtils.writeText(filePath, configPath)
                configRecord.cateInfo = needInfo
                storyCltDao.insert(configRecord)
            }
        }
        saving.set(true)
        if (saving.get()) {
            taskExecutor.executeOnMainThread(ViewStopTask(this))
        }
    }

    private fun reportResume() {
        val reportParams = HashMap<String, String>().apply {
            // Event parameter is the English name derived from the template description.
            put("MVmaterial_name", StringUtils.getENLanguageName(needInfo.description))
        }
        AnalyticsHelper.logEventWithParams(this, "MVedit_onresume", reportParams)
    }

    /**
     * Creates the dialog only once, then shows it if hidden and resets progress to 0, always on
     * the main thread.
     */
    private fun showSaveDialog() {
        val method: () -> Unit = {
            binding.mvAnimview.setCancel(false)
            if (saveDialog == null) {
                SavingDialog(this).apply {
                    initViews(this@MvEditorActivity)
                    setCancelListener(CancelSaveListener(this@MvEditorActivity))
                    saveDialog = this
                }
            }
            if (!saveDialog!!.isShowing) {
                saveDialog!!.show()
            }
            saveDialog!!.updateProgress(0)
        }
        if (taskExecutor.isMainThread) {
            method()
        } else {
            taskExecutor.executeOnMainThread(method)
        }
    }

    internal fun showSaveToast() {
        val toast = Toast(applicationContext)
        val contentView =
            View.inflate(applicationContext, R.layout.story_save_toast, null) as RelativeLayout
        // Shown at the top of the screen, offset 278 dp down, using a custom layout instead of
        // text.
        toast.setGravity(
            Gravity.TOP, 0, DensityUtil.dp2px(
                applicationContext, 278.0f
            )
        )
        toast.view = contentView
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * Sends the current elements and the tapped index; the result returns to onActivityResult as
     * request 562.
     */
    internal fun openGallery(index: Int) {
        val galleryIntent = Intent()
        galleryIntent.setClass(applicationContext, GalleryForMvActivity::class.java)
        galleryIntent.putExtra("key_index", index)
        val animationElements = binding.mvAnimview.elements
        galleryIntent.putParcelableArrayListExtra("key_element", animationElements as ArrayList<StaticElement>)
        AnalyticsHelper.logEvent(applicationContext, "MVedit_addphoto_click")
        startActivityForResult(galleryIntent, 562)
    }

    internal fun saveVideo(shareItem: ShareAdapter.ShareItem) {
        // The share dialog closes before the storage check, so it is gone even when saving is
        // refused.
        setShareDialogVisible(false)
        // at least 300 MB of free storage is required
        val freeBytes = CommonUtils.getAvailableStorageBytes()
        // 300 MB is 314,572,800 bytes; below that no file name is made and no dialog is shown.
        if (freeBytes < 1024 * 1024 * 300L) {
            ToastUtil.showToast(this, "Not enough storage space")
            return
        }
        // Timestamped name under STORY_DIR, e.g. story_1700000000000.mp4.
        val artFile = "story_" + System.currentTimeMillis() + ".mp4"
        val exportPath = StoryUtils.STORY_DIR + artFile
        showSaveDialog()
        // Defaults to 2, which the WhatsApp branch keeps. The export type and the reported type
        // match for every branch, with album using -1.
        var itemType = 2
        when (shareItem.idRes) {
            R.id.id_save_to_album -> {
                exportTo(exportPath, -1)
                itemType = -1
            }

            R.id.id_share_more -> {
                exportTo(exportPath, 4)
                itemType = 4
            }

            R.id.id_share_to_facebook -> {
                exportTo(exportPath, 1)
                itemType = 1
            }

            R.id.id_share_to_instagram -> {
                exportTo(exportPath, 3)
                itemType = 3
            }

            R.id.id_share_to_instagram_story -> {
                exportTo(exportPath, 5)
                itemType = 5
            }

            R.id.id_share_to_whatsapp -> {
                exportTo(exportPath, 2)
            }

            else -> {
                itemType = -1
            }
        }
        reportSaveItemClick(itemType)
    }

    /**
     * A watermark bitmap is passed only while the watermark switch is on; otherwise save receives
     * null. ExportListener gets the path and type to act on the result.
     */
    private fun exportTo(exportPath: String, exportType: Int) {
        var watermarkBmp: Bitmap? = null
        if (appConfig.isWatermarkSwitchOn()) {
            watermarkBmp = appConfig.getWatermarkBitmap()
        }
        val resultCallback = ExportListener(this, exportPath, exportType)
        binding.mvAnimview.save(exportSize, exportPath, resultCallback, watermarkBmp)
    }

    /**
     * Maps the type from saveVideo to an event name; -1 and any unmapped value report "album".
     */
    internal fun reportSaveItemClick(itemType: Int) {
        val reportParams = HashMap<String, String>(1).apply {
            put("item_name", when (itemType) {
                1 -> "fb"
                2 -> "whatsapp"
                3 -> "instagram"
                4 -> "more"
                5 -> "instagram_story"
                else -> "album"
            })
        }
        AnalyticsHelper.logEventWithParams(applicationContext, "MVedit_saveDialog_item_click", reportParams)
    }

}
