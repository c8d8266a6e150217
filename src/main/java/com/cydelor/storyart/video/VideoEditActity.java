/*
 * A video editing screen: the user trims, rotates and filters a picked video and adds noise and
 * vignette before it goes on to a story editor. onCreate reads the launch extras into fields,
 * finds the views and queues setup on the UI thread. The player's render-thread listeners and a
 * FilterRenderer kept in filterManager then draw the live preview, while the tabs switch among the
 * cut, filter, noise and vignette panels. Changes to strength, noise and vignette are written to
 * fields on the UI thread and passed to the renderer on the GL thread through queueEvent. Confirm
 * checks that the trim is 1 to 15 seconds long, clips the range to a new file, then either
 * transcodes on a background thread or copies the file when nothing needs re-encoding.
 * goToNextPage then passes mVideoInfo and every setting to the next editor.
 */
package com.cydelor.storyart.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.glutils.BZOpenGlUtils;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.utils.BZBitmapUtil;
import com.cydelor.bzmedia.utils.BZCPUTool;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.activity.NewStoryEditActivity;
import com.cydelor.storyart.activity.StoryEditActivity;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.BitmapEffects;
import com.cydelor.storyart.view.LoadingDialog;

import app.filter.FilterRenderer;

/**
 * Listens to its own views, to selection in the filter strip and to cancel on the transcode
 * dialog.
 */
public class VideoEditActity extends Activity implements View.OnClickListener, FilterAdapter.FilterSelectListener,
        SavingDialog.CancelListener {

    /**
     * These match the seekFlag values that seekToPosition and setMoveView use: 1 is the start
     * handle and 2 the end handle.
     */
    private final int cutMode = 1;
    private final int trimEndMode = 2;
    BZVideoView2 videoView;
    boolean isBlur;
    String videoPath;
    private RelativeLayout videoCutLayout, filterLayout;
    VideoSeekBar timelineSeekBar;
    private RelativeLayout speedLayout;
    private LinearLayout timeLayout;
    private TextView timePrefView, videoTimeView, titleView;
    ImageView backView;
    private ImageView rotateView,
            playView;
    private RecyclerView filterRecycler;
    private FilterAdapter filterAdapter;
    private View cutTab, noiseTab,vignetteTab;
    View filterTab;
    protected View noiseNewTagView, vignetteNewTagView;
    private boolean isPlaying;
    protected boolean isEditing;
    protected float noiseStrength, vignetteStrength;
    ImageView confirmView;
    private ImageView lockedConfirmView;
    TextView seekValueView;
    VideoProgressSeekBar speedSeekBar, filterSeekBar,noiseSeekBar,vignetteSeekBar;
    private StoryPreferences config = StoryPreferences.getInstance();
    /**
     * Full length of the source, in the same unit as startTime and endTime. Seek positions are
     * those times divided by it, so a zero value would make every ratio infinite or NaN.
     */
    long totalDuration;
    /**
     * Each tap of the rotate button adds a quarter turn, and the modulo keeps the value below 360.
     * transcodeVideo compares it with originalRotation, and it goes to the next page as
     * video_orientation.
     */
    int rotation = 0;
    private int originalRotation = 0;
    /**
     * Trim range in milliseconds, since the checks compare it with 15 * 1000 and 1000. Confirm
     * accepts only a span from 1 s to 15 s.
     */
    long startTime = 0, endTime = 0;
    boolean isReedit = false;
    String filterName = null;
    Filter selectedFilter;
    LoadingDialog mLoadingDialog;
    VideoInfo mVideoInfo;
    /**
     * Only switchOriginFilter sets originalFilterName. defaultFilterName comes from the
     * element_default_filter extra and fills filterName when no filter was passed in.
     */
    private String originalFilterName = null, defaultFilterName = null;
    private boolean isDynamicTemplate = false;
    FilterRenderer filterManager;
    FilterRenderer previewFilters = null, allFilters = null;
    BaseProgram program;
    FrameBufferUtil frameBufferA, frameBufferB;
    boolean filterChanged = false;
    /**
     * Filter strength from 0 to 1: the video_filter_strength percent divided by 100.
     * originalStrength keeps the starting value so that transcodeVideo can tell whether it
     * changed.
     */
    float filterStrength = 1.0f;
    private float originalStrength = 1.0f;
    /**
     * Set once the noise texture has been handed to the preview renderer.
     */
    boolean isEffectEnabled = false;
    /**
     * Opened from StoryEditActivity (from_storyeditactivity), which then gets the result.
     */
    private boolean fromStoryEdit = false;
    /**
     * elementWidth and elementHeight bound the transcode width in getMaxScaleWidth. With either
     * one at zero, that method falls back to a third of the screen width.
     */
    private int elementSize, elementWidth, elementHeight;
    /**
     * Position of the latest seek, as a fraction of totalDuration. playVideo compares it with the
     * end handle to decide whether to restart from the start handle.
     */
    float lastSeekRatio;


    @Override
    public void onBackPressed() {
        // Back does nothing while the loading dialog is showing.
        if(mLoadingDialog!= null && mLoadingDialog.isShowing()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (R.id.video_edit_back_view == id) {
            // The screen finishes only when the loading dialog exists and is hidden. While it
            // shows, or after onDestroy has set it to null, a tap does nothing.
            boolean flag =mLoadingDialog!= null && !mLoadingDialog.isShowing();
            if(flag ) {
                finish();
            }
        } else if (R.id.video_edit_confirm_view == id || R.id.video_edit_locked_confirm_view == id) {

            // Type 1 filters need a subscription. Without one, confirm opens the subscribe screen
            // by class name and leaves this screen and its edits open. Both confirm views reach
            // this branch, so the locked view that onFilterSelected shows leads to the same check.
            if (selectedFilter!= null && selectedFilter.getType() == 1 && !config.isVipAds()) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getPackageName(), "com.cydelor.storyart.store.SubscribeActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_storyedit_start_subscribe_flag", true);
                startActivity(intent);
                overridePendingTransition(R.anim.subscribe_activity_open, R.anim.subscribe_slient);
            } else {
                // Both buttons stay disabled for the whole save. They are turned back on by the
                // duration toast below, by the storage check or a transcode failure, or by
                // onResume.
                confirmView.setEnabled(false);
                backView.setEnabled(false);
                // Example: start 2000 and end 19000 give 17000 ms, which is over 15000, so the
                // too-long message shows. Start 2000 and end 2500 give 500 ms, so the too-short
                // message shows.
                if (endTime - startTime > 15 * 1000 || endTime - startTime < 1000) {
                    Toast toast = new Toast(getApplicationContext());
                    RelativeLayout layout = (RelativeLayout) View.inflate(this, R.layout.story_confirm_exception_toast, null);
                    TextView contentView = layout.findViewById(R.id.exception_content_view);
                    if (endTime - startTime > 15 * 1000) {
                        contentView.setText(R.string.video_duration_exception);
                    } else {
                        contentView.setText(R.string.video_duration_short_exception);
                    }
                    // The custom toast layout is placed 278 dp below the top of the screen.
                    toast.setGravity(Gravity.TOP, 0, DensityUtil.dp2px(getApplicationContext(), 278.0f));
                    toast.setView(layout);
                    toast.show();
                    confirmView.setEnabled(true);
                    backView.setEnabled(true);
                } else {
                    videoView.pause();

                    // Clipping happens only when mVideoInfo holds a positive range. Any older clip
                    // file is deleted first, so repeated confirms do not pile up clip files.
                    if (mVideoInfo.getEndTime() - mVideoInfo.getStartTime() > 0) {
                        if (mVideoInfo.getClipPath() != null) {
                            BZFileUtils.deleteFile(mVideoInfo.getClipPath());
                            mVideoInfo.setClipPath(null);
                        }

                        // The name includes the current time in milliseconds, so each confirm
                        // writes a new file in app-private storage.
                        String outPath = getFilesDir().getAbsolutePath() + "/clip_" + System.currentTimeMillis() + ".mp4";
                        int ret = BZMedia.clipVideo(mVideoInfo.getVideoPath(), outPath, mVideoInfo.getStartTime(), mVideoInfo.getEndTime());
                        // On a negative return the clip path stays null, so transcodeVideo and
                        // goToNextPage fall back to the full source video.
                        if (ret >= 0) {
                            mVideoInfo.setClipPath(outPath);
                        }
                        BZLogUtil.d("VideoEditActity", "getVideoPath=" +mVideoInfo.getVideoPath() + " outPath=" + outPath + " getStartTime=" + mVideoInfo.getStartTime() + " getEndTime=" + mVideoInfo.getEndTime() + " ret="+ret);
                    }

                    // The dialog is reset to 0 before the transcode starts, so its progress
                    // callbacks fill it from empty.
                    showTranscodeDialog();

                    transcodeVideo(new BZMedia.OnActionListener() {
                        @Override
                        public void success() {
                            // The callbacks may come from the transcode thread, so all view
                            // changes and the next page are posted to the UI thread.
                            runOnUiThread(() -> {
                                hideTranscodeDialog();
                                // The activity may have started finishing while the transcode ran;
                                // in that case the next page is not opened.
                                if (!isFinishing()) {
                                    //进行下一步页面跳转
                                    goToNextPage();
                                }
                            });
                        }

                        @Override
                        public void fail() {
                            // On failure both dialogs close and the buttons come back, and all
                            // edits stay in place for another try.
                            runOnUiThread(() -> {
                                hideTranscodeDialog();
                                dismissLoading();
                                confirmView.setEnabled(true);
                                backView.setEnabled(true);
                            });
                        }

                        @Override
                        public void progress(float progress) {

                            // The 0..1 fraction is turned into a whole percent, so 0.456 shows as
                            // 45.
                            runOnUiThread(() -> transcodeDialog.updateProgress((int) (progress * 100)));

                        }

                    });
                }

            }

        } else if (R.id.video_edit_rotate_view == id) {
            // Example: 270 plus 90 is 360, which the modulo turns back to 0. The view is then
            // resized for the new shape.
            rotation += 90;
            rotation = rotation % 360;
            videoView.setRotation(rotation);
            updateVideoLayout();

        } else if (R.id.bz_video_view_2 == id || R.id.video_edit_play_view == id) {
            // Tapping the video itself or the play icon toggles playback the same way.
            if (isPlaying) {
                pauseVideo();
            } else {
                playVideo();
            }
        } else if (R.id.layout_videocut == id) {
            // The panel codes 1, 4, 10 and 11 match the codes applyEffect uses: 4 for filter
            // strength, 10 for noise and 11 for vignette.
            switchPanel(1);
        } else if (R.id.layout_filter == id) {
            switchPanel(4);
            // The filter strip is built again from the current filterName each time this tab
            // opens.
            updateFilterPanel();
        }else if (R.id.layout_noise == id) {
            switchPanel(10);
            // The new tag is hidden once and the preference is written, so onCreate does not show
            // it again.
            if (noiseNewTagView.isShown()) {
                noiseNewTagView.setVisibility(View.GONE);
                config.putBooleanValue("noise_new_tag", false);
            }
            AnalyticsHelper.logEvent(getApplicationContext(), "filterpage_noise_click");

        }else if (R.id.layout_vignette == id) {
            switchPanel(11);
            if (vignetteNewTagView.isShown()) {
                vignetteNewTagView.setVisibility(View.GONE);
                config.putBooleanValue("vignette_new_tag", false);
            }
            AnalyticsHelper.logEvent(getApplicationContext(), "filterpage_vignette_click");
        }
    }

    /**
     * Hands the result to the next editor and closes this screen; the editor that opened this
     * screen receives it.
     */
    final void goToNextPage() {
        // The path is taken in this order: transcoded file, else clip, else original. The size
        // read from that file is the size the next editor receives.
        AnalyticsHelper.logEventWithParam(getApplicationContext(), "filterpage_save", "filter_name", filterName);
        Intent intent;
        if (!fromStoryEdit) {
            intent = new Intent(VideoEditActity.this, NewStoryEditActivity.class);
        } else {
            intent = new Intent(VideoEditActity.this, StoryEditActivity.class);
        }
        String videoPath = mVideoInfo.getVideoPath();
        if (mVideoInfo.getClipPath() != null) {
            videoPath = mVideoInfo.getClipPath();
        }
        if (mVideoInfo.getTransPath() != null) {
            videoPath =mVideoInfo.getTransPath();
        }
        mVideoInfo.setVideoWidth(BZMedia.getVideoWidth(videoPath));
        mVideoInfo.setVideoHeight(BZMedia.getVideoHeight(videoPath));
        intent.putExtra("video_load_return", true);
        intent.putExtra("extra_editpage_rettype", 1);
        intent.putExtra("video_reedit", isReedit);
        intent.putExtra("video_info", mVideoInfo);

        intent.putExtra("video_filter_name", filterName);
        // Strength goes back as an int percent, so 0.75 becomes 75, the same form onCreate reads.
        intent.putExtra("video_filter_strength", (int) (filterStrength * 100));
        intent.putExtra("video_orientation", rotation);

        intent.putExtra("video_endtime", endTime);
        intent.putExtra("video_starttime", startTime);
        intent.putExtra("extra_noise_strength", noiseStrength);
        intent.putExtra("extra_vignette_strength", vignetteStrength);

        startActivity(intent);
        // Finishing after the start takes this screen off the back stack.
        finish();
    }

    /**
     * Sizes the player to the largest box with the video's shape that fits in the area above the
     * controls.
     */
    final void updateVideoLayout() {
        // Free area: the screen width minus a 10 dp margin on each side, and the screen height
        // minus 205 dp for the controls below.
        int recyclerLayout = DensityUtil.dp2px(getApplicationContext(), 205.0f);
        int videoPlayMargin = DensityUtil.dp2px(getApplicationContext(), 10.0f);
        int videoWidth = ScreenSizeUtil.getScreenWidth() - videoPlayMargin * 2;
        int videoHeight = ScreenSizeUtil.getScreenHeight() - recyclerLayout;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

        float viewRatio = videoWidth / (float) videoHeight;
        float videoRatio = 0.0f;

        // The player turns the picture inside the view, so after a quarter turn the shape is
        // transposed and the ratio is height over width. The player's size is the source's (on a
        // re-edit mVideoInfo holds the earlier, already turned transcode size).
        if (rotation % 180 == 0) {
            videoRatio = videoView.getVideoWidth() / (float) videoView.getVideoHeight();
        } else {
            videoRatio = videoView.getVideoHeight() / (float) videoView.getVideoWidth();
        }

        // Fits the video inside the area and keeps its ratio. Example: a 1000 x 1800 area has
        // ratio 0.556, and a 1920 x 1080 video at rotation 0 has 1.778, which is larger. So the
        // width stays 1000 and the height becomes 1000 / 1.778 = 562.
        if (viewRatio > videoRatio) {
            videoWidth = (int) (videoHeight * videoRatio);
        } else {
            videoHeight = (int) (videoWidth / videoRatio);
        }

        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;

        videoView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_edit_activity_layout);

        Intent intent = getIntent();
        isReedit = intent.getBooleanExtra("video_reedit", false);
        isDynamicTemplate = intent.getBooleanExtra("is_dynamic_template", false);
        rotation = intent.getIntExtra("video_orientation", 0);
        fromStoryEdit = intent.getBooleanExtra("from_storyeditactivity", false);
        elementSize = intent.getIntExtra("element_size", 1);
        elementWidth = intent.getIntExtra("element_width", 0);
        elementHeight = intent.getIntExtra("element_height", 0);
        isBlur = intent.getBooleanExtra("isBlur", false);
        defaultFilterName = intent.getStringExtra("element_default_filter");
        // A passed VideoInfo, as on a re-edit, takes priority over the plain video_path extra, and
        // its path becomes videoPath.
        VideoInfo tmpVideoInfo = (VideoInfo) intent.getSerializableExtra("video_info");
        if (tmpVideoInfo != null) {
            mVideoInfo = tmpVideoInfo;
            videoPath = mVideoInfo.getVideoPath();

        } else {
            videoPath = intent.getStringExtra("video_path");
        }

        // findViews has to run before anything below touches a view, and it also opens the cut
        // panel.
        findViews();
        showLoadingDialog();


        // Each new tag shows by default until its tab is first opened.
        if (config.getBooleanPrefDefault("noise_new_tag", true)) {
            noiseNewTagView.setVisibility(View.VISIBLE);
        }
        if (config.getBooleanPrefDefault("vignette_new_tag", true)) {
            vignetteNewTagView.setVisibility(View.VISIBLE);
        }
        String name = intent.getStringExtra("video_filter_name");
        int alpha = intent.getIntExtra("video_filter_strength", 100);
        // Missing extras keep the current field values, which are 0 on a fresh activity.
        noiseStrength = intent.getFloatExtra("extra_noise_strength", noiseStrength);
        vignetteStrength = intent.getFloatExtra("extra_vignette_strength", vignetteStrength);
        // filterName is stored directly because applyFilter does nothing while filterManager is
        // unset; applyDefaultFilter applies it later.
        if (name != null) {
            filterName = name;
            applyFilter(findFilterByName(name));
        }
        // With no filter passed in, the default filter from the extras is used.
        if(TextUtils.isEmpty(filterName) && !TextUtils.isEmpty(defaultFilterName)) {
            filterName = defaultFilterName;
        }

        // Example: a strength extra of 75 gives 0.75. A missing extra defaults to 100, which gives
        // full strength.
        filterStrength = alpha * 1.0f / 100;
        filterSeekBar.setProgress(alpha);
        // Starts the player, then builds the filter strip with the final filterName.
        runOnUiThread(new SetupTask(this));
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so it does not outlive the activity window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // GL objects must be freed on the render thread, so the release is queued there before
        // the view is released below.
        videoView.queueEvent(new ReleaseTask(this));
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        if (timelineSeekBar != null) {
            timelineSeekBar.release();
        }
    }

    @Override
    protected void onPause() {
        // onResume does not restart playback, so after a return the user resumes with the play
        // icon shown here.
        pauseVideo();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the buttons back on after confirm disabled them, for example on return from the
        // subscribe screen.
        confirmView.setEnabled(true);
        backView.setEnabled(true);
        // Asks for one redraw so the paused preview is drawn again on return.
        videoView.requestRender();
        AnalyticsHelper.logEvent(getApplicationContext(), "filterpage_onresume");
    }

    private void findViews() {
        noiseNewTagView = findViewById(R.id.noise_new_tag_view);
        vignetteNewTagView = findViewById(R.id.vignette_new_tag_view);
        titleView = (TextView) findViewById(R.id.tv_name);
        vignetteSeekBar = (VideoProgressSeekBar) findViewById(R.id.vignette_strength_seekbar);
        noiseSeekBar = (VideoProgressSeekBar) findViewById(R.id.noise_strength_seekbar);
        videoCutLayout = (RelativeLayout) findViewById(R.id.video_cut_layout);
        filterLayout = (RelativeLayout) findViewById(R.id.video_filter_layout);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        speedLayout = (RelativeLayout) findViewById(R.id.video_speed_layout);
        videoView = (BZVideoView2) findViewById(R.id.bz_video_view_2);
        videoView.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.video_edit_back_view);
        backView.setOnClickListener(this);
        confirmView = (ImageView) findViewById(R.id.video_edit_confirm_view);
        confirmView.setOnClickListener(this);
        lockedConfirmView = (ImageView) findViewById(R.id.video_edit_locked_confirm_view);
        lockedConfirmView.setOnClickListener(this);
        rotateView = (ImageView) findViewById(R.id.video_edit_rotate_view);
        rotateView.setOnClickListener(this);
        playView = (ImageView) findViewById(R.id.video_edit_play_view);
        playView.setOnClickListener(this);

        cutTab = findViewById(R.id.layout_videocut);
        filterTab = findViewById(R.id.layout_filter);
        noiseTab = findViewById(R.id.layout_noise);
        vignetteTab = findViewById(R.id.layout_vignette);

        cutTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
        noiseTab.setOnClickListener(this);
        vignetteTab.setOnClickListener(this);

        timePrefView = (TextView) findViewById(R.id.time_pref);
        videoTimeView = (TextView) findViewById(R.id.video_time_tv);
        seekValueView = (TextView) findViewById(R.id.seekbar_value_view);
        seekValueView.setText("1x");
        timelineSeekBar = (VideoSeekBar) findViewById(R.id.video_seekbar);
        speedSeekBar = (VideoProgressSeekBar) findViewById(R.id.video_speed_seekbar);
        // The speed bar starts at 40, shown as "1x"; the listener only updates that label.
        speedSeekBar.setProgress(40);
        // One listener instance is shared by the speed, filter, vignette and noise bars.
        SeekBarChangeListener seekBarListener = new SeekBarChangeListener(this);

        speedSeekBar.setOnSeekBarChangeListener(seekBarListener);

        filterSeekBar = (VideoProgressSeekBar) findViewById(R.id.video_filter_seekbar);
        // Starts at full strength; onCreate then overwrites this with the passed strength.
        filterSeekBar.setProgress(100);
        filterSeekBar.setOnSeekBarChangeListener(seekBarListener);

        vignetteSeekBar.setOnSeekBarChangeListener(seekBarListener);
        noiseSeekBar.setOnSeekBarChangeListener(seekBarListener);

        filterRecycler = (RecyclerView) findViewById(R.id.video_filter_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(layoutManager);
        // Runs the cut-tab branch of onClick, so the cut panel starts open. It has to come last
        // because switchPanel touches every view found above.
        cutTab.performClick();
    }

    final void initAdapter() {
        // A new adapter is created on each call with the current filterName and replaces the
        // previous one.
        filterAdapter = new FilterAdapter(this, this, filterRecycler, filterName);
        filterRecycler.setAdapter(filterAdapter);
        if(TextUtils.isEmpty(filterName) && !TextUtils.isEmpty(defaultFilterName)) {
            filterAdapter.selectByName(defaultFilterName);
        }
    }

    final void initPlayer() {
        // Looping is off, so playback stops at the end; playVideo handles restarting from the
        // start handle.
        videoView.setPlayLoop(false);
        videoView.setOnDrawFrameListener(new DrawFrameListener(this));
        videoView.setOnPlayProgressListener(new PlayProgressHandler(this));

        // A new VideoInfo is made only when none was passed in, and dynamic templates start muted.
        if (null == mVideoInfo) {
            mVideoInfo = new VideoInfo();
            if (isDynamicTemplate) {
                mVideoInfo.setMute(true);
            } else {
                mVideoInfo.setMute(false);
            }
        }

        // Overwrites the stored path with videoPath, which for a passed VideoInfo holds the same
        // value.
        mVideoInfo.setVideoPath(videoPath);

        videoView.setOnStartRenderListener(new RenderStartListener(this));

        videoView.setDataSource(videoPath);
        videoView.start();
        // isPlaying is set straight away, before any frame has been shown.
        isPlaying = true;
    }
    /**
     * Applies the starting filter (Origin when none). Runs on the render thread after the first
     * frame, once DrawFrameListener has made the renderer.
     */
    final void applyDefaultFilter() {
        // 设置默认滤镜
        if(TextUtils.isEmpty(filterName)) {
            filterName = "Origin";
        }
        applyFilter(findFilterByName(filterName));
        // Only an empty or Origin starting filter is recorded as the original. Any other starting
        // filter leaves originalFilterName null.
        switchOriginFilter(filterName);
    }

    final void playVideo() {
        // At or past the end handle (within 0.001 of it), playback restarts from the start handle.
        // Example: total 20000 and end 10000 give 0.5, and a last seek at 0.4995 differs by
        // 0.0005, so with start 2000 playback seeks to 0.1.
        if ((float) endTime / totalDuration - lastSeekRatio < 0.001) {
            videoView.seek((float) startTime / totalDuration);
            lastSeekRatio = (float) startTime / totalDuration;
        }
        videoView.start();
        isPlaying = true;
        playView.setVisibility(View.GONE);
    }

    private void updateFilterPanel() {
        // Called on the UI thread, both tasks run before this method returns. Called from another
        // thread, they are posted in this order.
        runOnUiThread(this::initAdapter);
        runOnUiThread(new UpdateVisibilityTask(this));
    }

    final void pauseVideo() {
        videoView.pause();
        isPlaying = false;
        playView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the trimmed duration in red outside 1 s..15 s, and sets up the timeline; moving a
     * handle seeks to it.
     */
    final void updateTimeInfo() {
        long duration = endTime - startTime;
        // Uses the same 1 s to 15 s bounds as the confirm check. Outside them both labels turn
        // red; inside them they go back to the dim dark color.
        if (duration > 15 * 1000 || duration < 1000) {
            timePrefView.setTextColor(Color.parseColor("#FF0000"));
            videoTimeView.setTextColor(Color.parseColor("#FF0000"));
        } else {
            timePrefView.setTextColor(Color.parseColor("#99221815"));
            videoTimeView.setTextColor(Color.parseColor("#99221815"));
        }
        videoTimeView.setText(VideoDurationUtil.formatTime(duration));

        timelineSeekBar.setVideoPath(videoPath);
        timelineSeekBar.setLastTimeInfo(startTime, endTime);
        timelineSeekBar.setScrollListener(new SeekBarChangeListener2(this));

        // On a re-edit whose range is not the whole video, both handles are moved back onto the
        // saved range. The end seek runs last, so the preview shows the end frame.
        if (isReedit && (startTime != 0 || endTime != totalDuration)) {
            seekToStart();
            seekToEnd();
        }
    }

    /**
     * Recolors and rewrites the duration as updateTimeInfo does, then seeks the player to one
     * handle.
     */
    final void seekToPosition(int seekFlag) {
        // Skips the update when no end is known yet or the range is inverted.
        if (endTime > 0 && endTime >= startTime) {
            long duration = endTime - startTime;
            if (duration > 15 * 1000 || duration < 1000) {
                timePrefView.setTextColor(Color.parseColor("#FF0000"));
                videoTimeView.setTextColor(Color.parseColor("#FF0000"));
            } else {
                timePrefView.setTextColor(Color.parseColor("#99221815"));
                videoTimeView.setTextColor(Color.parseColor("#99221815"));
            }
            videoTimeView.setText(VideoDurationUtil.formatTime(duration));

            // Example: start 2000, end 8000 and total 20000 give 0.1 for flag 1 and 0.4 for flag
            // 2. Any flag other than 2 seeks to the start.
            float time = (startTime / (float) totalDuration);
            if (seekFlag == 2) {
                time = (endTime / (float) totalDuration);
            }

            lastSeekRatio = time;
            videoView.seek((time));
        }
    }

    private void seekToEnd() {
        // The end handle (2) is chosen, moved to endTime, and then the choice is reset to -1.
        seekToPosition(2);
        timelineSeekBar.setMoveView(2);
        timelineSeekBar.moveHandle(endTime, isReedit);
        timelineSeekBar.setMoveView(-1);
    }

    private void seekToStart() {
        // Same steps as seekToEnd, but for the start handle (1) and startTime.
        seekToPosition(1);
        timelineSeekBar.setMoveView(1);
        timelineSeekBar.moveHandle(startTime, isReedit);
        timelineSeekBar.setMoveView(-1);
    }

    private long getAvailableStorage() {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize;
        long availableBlocks;
        // The long getters were added in API 18, and older devices use the int versions. Free
        // bytes are the available blocks times the block size.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * Returns the target width for the transcode, in pixels.
     */
    public int getMaxScaleWidth(String videoPath) {
        BZLogUtil.d("VideoTranscode", "getMaxScaleWidth: " + elementWidth + ":" + elementHeight);
        // The fallback width is a third of the screen, 360 on a 1080-wide screen; it is also the
        // lower bound of the result.
        final int orginalWidth = DensityUtil.getScreenWidth(getBaseContext()) / 3;
        if (elementWidth > 0 && elementHeight > 0) {
            int width = BZMedia.getVideoWidth(videoPath);
            int height = BZMedia.getVideoHeight(videoPath);
            int rotate = BZMedia.getVideoRotate(videoPath);
            if (width <= 0 || height <= 0) {
                return orginalWidth;
            }
            int tempVideoWidth = 0;
            int tempVideoHeight = 0;
            // A metadata rotation of 90 or 270 swaps width and height, so the ratios use the shape
            // as displayed.
            if(rotate == 90 || rotate == 270) {
                tempVideoWidth = height;
                tempVideoHeight = width;
            } else {
                tempVideoWidth = width;
                tempVideoHeight = height;
            }
            float videoRatio = tempVideoWidth * 1.0f / tempVideoHeight;
            float elementRatio = elementWidth * 1.0f / elementHeight;
            // Widen the element to the video's aspect ratio when the video is wider
            int scaledWidth = elementWidth;
            // Example with a 300 x 400 element (ratio 0.75): a 1920 x 1080 video (1.778) widens it
            // to 400 x 1.778 = 711, under the 720 cap. A rotated video shown as 1080 x 1920
            // (0.5625) keeps 300, which is then raised to the 360 floor on a 1080-wide screen.
            if (elementRatio < videoRatio) {
                scaledWidth = (int) (elementHeight * videoRatio);
            }
            HighEndDeviceChecker.isHighEndDevice();
            BZCPUTool.getMaxCpuFreq();
            boolean supportGL30 = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                supportGL30 = BZOpenGlUtils.detectOpenGLES30();
            }
            // The result is max(a third of the screen width, min(720, scaledWidth)).
            int targetWith = Math.min(720, scaledWidth);
            if (targetWith < orginalWidth) {
                BZLogUtil.e("VideoEditActity", "getMaxScaleWidth: targetWith < originalWidth");
                targetWith = orginalWidth;
            }

            BZLogUtil.d("VideoTranscode", "视频原始宽高: " + width + ":" + height);
            BZLogUtil.d("VideoTranscode", "getMaxScaleWidth: originalwidth= [" + orginalWidth + "], after change width = [" + targetWith + "]");
            return targetWith;
        }
        return orginalWidth;
    }

    /**
     * Decides between a background transcode and a plain copy. The copy branch stores its output
     * as mVideoInfo's trans path here.
     */
    public void transcodeVideo(BZMedia.OnActionListener specificListener) {
        // Without a path or a VideoInfo nothing runs, and no listener method is called.
        if(null == videoPath || null == mVideoInfo) {
            BZLogUtil.e("VideoEditActity", "videoTransCode null == mPath||null==mVideoInfo");
            return;
        }
        long size = getAvailableStorage();
        BZLogUtil.d("VideoEditActity", "sdAvailableSize=" + size / 1024 / 1024 + "M");
        // 314572800 bytes is 300 MiB. Below that the save stops: the buttons come back on and both
        // dialogs close, and the listener is not called.
        if (size < 314572800L) {
            ToastUtil.showToast(this, "Not enough storage space");
            confirmView.setEnabled(true);
            backView.setEnabled(true);
            hideTranscodeDialog();
            dismissLoading();
            return;
        }
        boolean isOrientationChange = false;
        boolean isFilterChange = false;

        // Any earlier transcode output is dropped. Its file is deleted unless it has the same path
        // as the source video.
        if (mVideoInfo.getTransPath() != null) {
            if (!TextUtils.equals(mVideoInfo.getTransPath(), mVideoInfo.getVideoPath())) {
                BZFileUtils.deleteFile(mVideoInfo.getTransPath());
            }
            mVideoInfo.setTransPath(null);
        }

        // Works from the clip when one was made on confirm, and from the whole video otherwise.
        String path = videoPath;
        if (mVideoInfo.getClipPath() != null) {
            path = mVideoInfo.getClipPath();
        }

        int currentVideoWidth = 0;
        int desireTranscodeWidth = getMaxScaleWidth(path);

        int videoWidth = BZMedia.getVideoWidth(path);
        int videoHeight = BZMedia.getVideoHeight(path);
        int videorotate = BZMedia.getVideoRotate(path);

        // currentVideoWidth is the displayed width, so a 1920 x 1080 file tagged 90 counts as 1080
        // wide.
        if (videorotate == 90 || videorotate == 270) {
            BZLogUtil.d("VideoTranscode", "视频旋转角度" + videorotate);
            currentVideoWidth = videoHeight;

        } else {
            currentVideoWidth = videoWidth;
        }

        BZLogUtil.d("VideoTranscode", "视频原始宽高: " + videoWidth + ":" + videoHeight +
                "videorotate=" + videorotate + "mOrientation=" + rotation);


        if (rotation != originalRotation) {
            BZLogUtil.e("VideoTranscode", "角度改变");
            isOrientationChange = true;
        }

        // With a recorded original, a different name (ignoring case) or a different strength
        // counts as a change. With no original recorded, any filter other than Origin counts.
        if (filterName != null && originalFilterName != null) {
            if (!filterName.equalsIgnoreCase(originalFilterName) || originalStrength != filterStrength) {
                BZLogUtil.e("VideoTranscode", "滤镜改变");
                isFilterChange = true;
            }
        } else if (filterName != null && !filterName.equalsIgnoreCase("Origin")) {
            isFilterChange = true;
        }
        // Re-encodes when any condition holds: the video is wider than the target, rotated in its
        // metadata, turned by the user, filtered, blurred, or has noise or vignette above 0.
        if (currentVideoWidth > desireTranscodeWidth
                || videorotate == 90 || videorotate == 270
                || isOrientationChange || isFilterChange || isBlur || noiseStrength > 0 || vignetteStrength > 0) {
            // The task is kept in a field so onCancel can stop it. It runs on its own max-priority
            // thread and reports through specificListener.
            transCodeTask = new TransCodeTask(this, desireTranscodeWidth, specificListener);
            Thread thread = new Thread(transCodeTask);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        } else {
            // Otherwise the source, or the clip, is copied into a new trans_ file in app-private
            // storage.
            String transPath = getFilesDir().getAbsolutePath() + "/trans_" + System.currentTimeMillis() + ".mp4";
            FileUtils.copyFile(path, transPath);
            mVideoInfo.setTransPath(transPath);
            // Stored sizes are kept when they are already positive. Otherwise the file's raw width
            // and height are used, without a rotation swap.
            if (mVideoInfo.getTransWidth() <= 0) {
                mVideoInfo.setTransWidth(videoWidth);
            }
            if (mVideoInfo.getTransHeight() <= 0) {
                mVideoInfo.setTransHeight(videoHeight);
            }

            // A thumbnail is made from the frame at time 0 only when none exists yet.
            if (mVideoInfo.getThumbnailPath() == null) {
                String thumbnailPath = getFilesDir().getAbsolutePath() + "/thumb_" + System.currentTimeMillis() + ".jpg";
                BZBitmapUtil.saveBitmapToSDcard(BitmapEffects.getVideoFrame(transPath, 0L), thumbnailPath);
                mVideoInfo.setThumbnailPath(thumbnailPath);
                BZLogUtil.d("VideoEditActity", "thumbnailPath=" + thumbnailPath);
            }
            BZLogUtil.d("VideoTranscode", "不需要转码");
            // With no transcode, the listener gets full progress and then success, synchronously
            // on the calling thread, before this method returns.
            if (specificListener != null) {
                specificListener.progress(1.0f);
                specificListener.success();
            }
            return;
        }
    }

    final void applyFilter(Filter filter) {
        // Does nothing until the renderer exists, and does nothing for a name that matched no
        // filter.
        if(filterManager == null || filter == null) {
            return;
        }

        filterName = filter.getEnglishName();
        filterManager.setFilter(filter, 0);
        // The alpha is set after setFilter and uses the just-updated filterName, so the preset
        // halving follows the new filter.
        filterManager.setAlpha(filterAlpha());
        // The bar shows the chosen strength, not the halved alpha.
        filterSeekBar.setProgress((int) (filterStrength * 100));
    }

    /**
     * The alpha the current filter is drawn with: preset filters p1..p4 run at half the chosen
     * strength, so 0.8 gives 0.4.
     */
    final float filterAlpha() {
        return isPresetFilter(filterName) ? filterStrength / 2f : filterStrength;
    }

    final boolean isPresetFilter(String name) {
        if(TextUtils.isEmpty(name)) {
            return false;
        }

        // Names compare ignoring case, so "P3" counts as a preset and "p5" does not.
        return name.equalsIgnoreCase("p1") || name.equalsIgnoreCase("p2")
                || name.equalsIgnoreCase("p3") || name.equalsIgnoreCase("p4");
    }

    private Filter findFilterByName(String srcName) {
        if(srcName == null) {
            return null;
        }

        Filter target = null;
        for(Filter filter : FilterRenderer.getFilters()) {
            // Match is case-sensitive on the English name and the first match wins. With no match
            // the result is null, which applyFilter ignores.
            if(srcName.equals(filter.getEnglishName())) {
                target = filter;
                break;
            }
        }
        return target;
    }

    public void showLoadingDialog() {
        // Created once and reused afterwards; taps outside it do not close it.
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Posted to the UI thread so that render and worker threads can call it.
        runOnUiThread(() -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        });
    }

    // Remembers the starting filter so that later changes can be detected
    final void switchOriginFilter(String name) {
        String preName = name;
        // A starting name other than Origin leaves both fields as they were.
        if (TextUtils.isEmpty(name) || name.equalsIgnoreCase("Origin")) {
            originalStrength = filterStrength;
            originalFilterName = preName;
        }
    }

    final void applyEffect(final int type, final float... settings) {
        if(filterManager == null) {
            return;
        }
        Runnable run = null;
        // Type codes follow switchPanel: 4 is filter strength, 10 noise and 11 vignette.
        // settings[0] holds the new 0..1 value and must be present for these types. The field is
        // written on this thread and read by the lambda on the render thread; other types return
        // without a redraw.
        switch (type) {
            case 4:
                filterStrength = settings[0];
                run = () -> filterManager.setAlpha(filterAlpha());
                break;
            case 10:
                noiseStrength = settings[0];
                run = () -> filterManager.setNoiseStrength(noiseStrength);
                break;
            case 11:
                vignetteStrength = settings[0];
                run = () -> filterManager.setVignetteStrength(vignetteStrength);
                break;
            default:
                break;
        }
        if(run == null) {
            return;
        }
        // queueEvent runs the change on the GL thread, where the renderer lives. requestRender
        // then draws a frame so that a paused preview shows the change.
        videoView.queueEvent(run);
        videoView.requestRender();
    }

    protected void switchPanel(int page) {

        // Every tab and panel is reset first, so an unknown page number leaves all of them hidden.
        cutTab.setSelected(false);
        filterTab.setSelected(false);
        noiseTab.setSelected(false);
        vignetteTab.setSelected(false);

        videoCutLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        filterSeekBar.setVisibility(View.GONE);
        vignetteSeekBar.setVisibility(View.GONE);
        noiseSeekBar.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        if (page == 1) {
            cutTab.setSelected(true);
            videoCutLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
        }else if (page == 4) {
            filterLayout.setVisibility(View.VISIBLE);
            filterTab.setSelected(true);
        }else if (page == 10) {
            noiseTab.setSelected(true);
            // Example: a noise strength of 0.3 sets the bar to 30.
            noiseSeekBar.setProgress((int) (noiseStrength * 100));
            noiseSeekBar.setVisibility(View.VISIBLE);
            titleView.setText(R.string.str_edit_noise);
            titleView.setVisibility(View.VISIBLE);
        }else if (page == 11) {
            vignetteTab.setSelected(true);
            vignetteSeekBar.setProgress((int) (vignetteStrength * 100));
            vignetteSeekBar.setVisibility(View.VISIBLE);
            titleView.setText(R.string.str_edit_vignette);
            titleView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onFilterSelected(Filter filter) {
        // A null filter only triggers the redraw at the end.
        if (filter != null) {
            selectedFilter = filter;
            filterChanged = true;
            filterName = selectedFilter.getEnglishName();
            // filterName is set before updateFilterPanel so the rebuilt strip uses the new name.
            updateFilterPanel();
            // Swaps the confirm button for the locked one while a type 1 filter is picked without
            // a subscription; onClick handles both ids the same way.
            if (selectedFilter.getType() == 1 && !config.isVipAds()) {
                confirmView.setVisibility(View.GONE);
                lockedConfirmView.setVisibility(View.VISIBLE);
            } else {
                confirmView.setVisibility(View.VISIBLE);
                lockedConfirmView.setVisibility(View.GONE);
            }
        }
        videoView.requestRender();
    }

    SavingDialog transcodeDialog = null;
    TransCodeTask transCodeTask;

    public void showTranscodeDialog() {
        // Created once, with this activity as its cancel listener.
        if(transcodeDialog == null) {
            transcodeDialog = new TranscodeDialog(this);
            transcodeDialog.setCancelListener(this);
            transcodeDialog.setCanceledOnTouchOutside(false);
        }
        if(!isFinishing() && !transcodeDialog.isShowing()) {
            transcodeDialog.show();
        }
        // Progress is reset to 0 every time the dialog is shown, even if it was already showing.
        transcodeDialog.updateProgress(0);
    }

    /**
     * Cancel on the transcode dialog: the running transcode stops and reports a failure.
     */
    @Override
    public void onCancel() {
        if (transCodeTask != null) {
            transCodeTask.cancel();
        }
    }

    public void hideTranscodeDialog() {
        // Posted to the UI thread so any thread can call it; a dialog that was never created is
        // skipped.
        runOnUiThread(() -> {
            if(transcodeDialog != null) {
                transcodeDialog.dismiss();
            }
        });
    }

    private void setControlMargins(int videoWidth, int videoHeight) {
        // Example: a 1000-wide video on a 1080 screen leaves 40 px on each side. This value aligns
        // the time row to the video's right edge and the speed row to both of its edges.
        int videoPadding = ((ScreenSizeUtil.getScreenWidth() - videoWidth) / 2);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
        layoutParams.rightMargin = videoPadding;
        timeLayout.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) speedLayout.getLayoutParams();
        layoutParams.leftMargin = videoPadding;
        layoutParams.rightMargin = videoPadding;
        speedLayout.setLayoutParams(layoutParams);
    }
}
