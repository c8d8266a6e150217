/*
 * Lets the user pick a filter and a strength for a list of StaticElement items passed in the
 * intent, and previews the choice on renderLayout and photoLayout. Filter picks from
 * MvFilterListView arrive in onFilterSelected, photo taps arrive in onItemClick, and seek bar
 * moves go through applyStrength. All three read the current element from photoLayout. filterLock
 * is recomputed on resume and after each pick, and it decides in clickConfirm whether to open the
 * subscription screen or run PhotoLayoutTask on the disk IO executor. selectedIndex, doApplyAll
 * and taskExecutor are internal, so the helper listener and task classes built with this activity
 * can reach them.
 */
package com.cydelor.storyart.app.mv

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melnetor.gallery.util.ClickUtil
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.analytics.AnalyticsHelper
import com.cydelor.storyart.app.binding.MvFilterBinding
import com.cydelor.storyart.app.vm.SeekBarChangeHandler
import com.cydelor.storyart.config.StoryPreferences
import com.cydelor.storyart.image.CpuInfo
import com.cydelor.storyart.video.FilterAdapter
import instagram.story.collage.maker.R

class MVFilterActivity : AppCompatActivity(), FilterAdapter.FilterSelectListener,
    MvFilterPhotoLayout.OnItemClickListener, SeekBarChangeHandler {

    private val mode = 1

    private lateinit var binding: MvFilterBinding
    internal var selectedIndex = 0
    private var currentFilter: Filter? = null

    /**
     * True only when the user is not VIP and photoLayout reports a special filter; clickConfirm
     * reads it with !!, so it must never be set to null.
     */
    private val filterLock = MutableLiveData(false)
    /**
     * Apply-all flag, defaulting to true and then replaced by the "key_valide0" extra; it is
     * passed as the second argument of photoLayout.applyFilter.
     */
    internal val doApplyAll = MutableLiveData(true)

    internal val taskExecutor = ArchTaskExecutor.getInstance()

    /**
     * Compared against a fixed frequency threshold; while the thumb is dragged this becomes the
     * preview flag, whereas onStopTrackingTouch always passes true.
     */
    private var isFastCpu = CpuInfo.getMaxCpuFreq() > 1092000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mv_filter)
        binding.setPlayingLiveData(filterLock)
        binding.setLoadingLiveData(doApplyAll)
        binding.lifecycleOwner = this
        lifecycle.addObserver(binding.renderLayout)
        lifecycle.addObserver(binding.photoLayout)
        lifecycle.addObserver(binding.mvFilterListView)
        // Extras are read before the data source is set, so the starting index and apply-all flag
        // are already in place when photoLayout loads.
        doApplyAll.value = intent.getBooleanExtra("key_valide0", true)
        selectedIndex = intent.getIntExtra("key_index", selectedIndex)
        val elements = intent.getParcelableArrayListExtra<StaticElement>("key_element")
        // Without an element list the activity finishes before any listener is attached.
        if (elements == null) {
            finish()
            return
        }
        // The spinner is shown and the filter list hidden while photoLayout loads;
        // FilterSelectTask receives the layout, binding, activity and elements.
        setLoading(true)
        binding.photoLayout.apply {
            binding.mvFilterListView.visibility = View.INVISIBLE
            setDataSource(elements, selectedIndex,
                FilterSelectTask(this, binding, this@MVFilterActivity, elements)
            )
            setOnItemClickListener(this@MVFilterActivity)
        }
        binding.mvFilterListView.setOnFilterItemClick(this)
        binding.closeIcon.setOnClickListener(MVFilterFinishListener(this))
        binding.confirmIcon.setOnClickListener(MVFilterActionListener(this))
        binding.titleText.setOnClickListener(ApplyAllToggleListener(this))
        binding.leftIcon.setOnClickListener(ApplyAllToggleAltListener(this))
    }

    /**
     * Removes the three observers added in onCreate and clears listeners so the views stop calling
     * back into this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(binding.renderLayout)
        lifecycle.removeObserver(binding.photoLayout)
        lifecycle.removeObserver(binding.mvFilterListView)
        clearListeners()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back finishes with the same slide-out transition used elsewhere and returns false
        // instead of passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            exitAnimation()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Throttled by ClickUtil. When locked, it opens the subscription activity by class name in a
     * new task and leaves this activity running; otherwise it shows the spinner and saves through
     * PhotoLayoutTask off the main thread.
     */
    internal fun clickConfirm() {
        if (!ClickUtil.isClickable()) return
        reportFilterFinish()
        if (filterLock.value!!) {
            val intent = Intent()
            intent.component = ComponentName(packageName, "com.cydelor.storyart.store.SubscribeActivity")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("from_storyedit_start_subscribe_flag", true)
            startActivity(intent)
            exitAnimation()
            return
        }
        setLoading(true)
        taskExecutor.executeOnDiskIO(PhotoLayoutTask(binding, this))
        reportFilterFinish()
    }

    /**
     * Every progress change is applied; for example, progress 75 becomes strength 0.75.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        applyStrength(isFastCpu, progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super<SeekBarChangeHandler>.onStartTrackingTouch(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        applyStrength(true, binding.mvFilterSeekbar.progress)
    }

    override fun onResume() {
        super.onResume()
        refreshFilterLock()
    }

    /**
     * Logs one "option" parameter, "on" or "off".
     */
    internal fun reportApplyAllClick(enable: Boolean) {
        val params = HashMap<String, String>(1).apply {
            put("option", if (enable) "on" else "off")
        }
        AnalyticsHelper.logEventWithParams(applicationContext, "MVedit_filter_all_click", params)
    }

    /**
     * Dividing by 100f gives a fraction, so 40 becomes 0.4. The preview layout always updates, but
     * photoLayout is skipped when the apply-all flag is null, and it uses the current element's
     * filter rather than currentFilter.
     */
    private fun applyStrength(preview: Boolean, progress: Int) {
        val strength = progress / 100f
        binding.renderLayout.applyStrength(strength)
        // Despite its name, this holds the apply-all Boolean, not a Filter.
        var filter = doApplyAll.value ?: return
        binding.photoLayout.apply {
            applyFilter(preview, filter, getCurrentElement().filter as Filter, strength, binding.tmpRenderLayout)
        }
    }

    /**
     * A null filter is ignored. The "Origin" filter hides the strength bar.
     */
    override fun onFilterSelected(filter: Filter?) {
        filter ?: return
        currentFilter = filter
        // The strength comes from the current element, so a newly picked filter keeps that
        // element's existing strength.
        val strength = binding.photoLayout.getCurrentElement().filterStrength
        binding.let {
            it.mvFilterSeekbar.visibility = if (filter.englishName == "Origin") View.INVISIBLE else View.VISIBLE
            // The listener is not detached here, so if it is already attached this assignment can
            // trigger onProgressChanged.
            it.mvFilterSeekbar.progress = (100 * strength).toInt()
            if (it.mvFilterSeekbar.visibility == View.VISIBLE)
                it.mvFilterSeekbar.setOnSeekBarChangeListener(this)
        }
        binding.renderLayout.applyFilter(filter, strength)
        val isAll = doApplyAll.value
        if (isAll != null) {
            binding.photoLayout.applyFilter(true, isAll, filter, strength, binding.tmpRenderLayout)
        }
        refreshFilterLock()
    }

    /**
     * Syncs the bar, list selection and preview to the tapped element. The listener is detached
     * before the progress is set, so a strength of 0.5 shows as 50 without reapplying, and it is
     * reattached only when the bar is visible.
     */
    override fun onItemClick(index: Int, element: StaticElement) {
        selectedIndex = index
        binding.mvFilterSeekbar.setOnSeekBarChangeListener(null)
        (element.filter as Filter).let { binding.mvFilterSeekbar.visibility = if (it.englishName == "Origin") View.INVISIBLE else View.VISIBLE }
        binding.mvFilterSeekbar.progress = (element.filterStrength * 100).toInt()
        if (binding.mvFilterSeekbar.visibility == View.VISIBLE)
            binding.mvFilterSeekbar.setOnSeekBarChangeListener(this)
        binding.mvFilterListView.setSelectFilter(element.filter as Filter?)
        binding.renderLayout.setImage(element, null)
        (element.filter as Filter).let { binding.renderLayout.applyFilter(it, element.filterStrength) }
    }

    /**
     * VIP always unlocks; otherwise the lock follows photoLayout.hasSpecialFilter().
     */
    private fun refreshFilterLock() {
        val pref = StoryPreferences.getInstance()
        if (pref.isVipAds) {
            filterLock.value = false
        } else {
            filterLock.value = binding.photoLayout.hasSpecialFilter()
        }
    }

    /**
     * Logs nothing until a filter has been picked in this session.
     */
    private fun reportFilterFinish() {
        currentFilter?.apply {
            val params: MutableMap<String, String> = HashMap(1)
            params["filter_name"] = englishName
            AnalyticsHelper.logEventWithParams(applicationContext, "MVedit_filter_finish_click", params)
        }
    }

    internal fun exitAnimation() {
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom_slide_out)
    }

    fun clearListeners() {
        binding.photoLayout.setOnItemClickListener(null)
        binding.mvFilterListView.setOnFilterItemClick(null)
        binding.mvFilterSeekbar.setOnSeekBarChangeListener(null)
    }

    /**
     * Repeated calls are ignored: the GIF loads only when the spinner goes from hidden to shown.
     * isShown is also false when an ancestor view is hidden.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            if (!binding.ivNloading.isShown) {
                binding.ivNloading.visibility = View.VISIBLE
                Glide.with(applicationContext).setDefaultRequestOptions(RequestOptions()).asGif()
                    .load(R.drawable.gif_loading).into(binding.ivNloading)
            }
        } else {
            if (binding.ivNloading.isShown) {
                binding.ivNloading.visibility = View.GONE
            }
        }
    }
}
