/*
 * Lets the user pick a fixed-length slice of an audio track by scrolling a row of waveform items,
 * preview it, and then confirm or cancel. Setup needs setPerItemOccupiedTime, then setDuration,
 * then setClipDurationTime in that order, because each later step reads fields the earlier ones
 * compute; together they give WaveLayoutManager its scroll limit and stop index.
 * WaveScrollListener reports scrolling and reads the current second back from the layout manager.
 * Preview runs a 15-second ObjectAnimator, and its PlayAnimatorListener calls back into
 * onPlayFinished. On OK the chosen range is written to a new file with BZMedia and handed to
 * OnMusicAdjustListener as a MusicItem.
 */
package com.cydelor.storyart.music.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.storyart.R;
import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.common.toast.LogUtil2;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.music.adapter.AudioViewHolder;
import com.cydelor.storyart.music.adapter.BaseAudioAdapter;
import com.cydelor.storyart.music.local.AudioInfo;

import java.util.ArrayList;

public class MusicAdjustView extends FrameLayout implements View.OnClickListener {

    private Context context;
    /**
     * Number of wave items, the ceiling of duration / perItemDuration, computed by setDuration.
     */
    private int itemCount = 0;
    /**
     * Track length in whole seconds; getEndTime multiplies it by 1000 to get milliseconds.
     */
    private int duration = 0;
    /**
     * Slice length in seconds, capped at duration by setClipDurationTime.
     */
    private int clipDuration = 0;
    /**
     * Number of whole items the clip covers (clipDuration / perItemDuration, or itemCount when the
     * clip spans the whole track); it becomes the layout manager's stop index.
     */
    private int startSecond = 0;
    /**
     * Seconds shown by one wave item; also handed to the layout manager as its mask unit for
     * converting pixels to seconds.
     */
    private int perItemDuration = 3;
    /**
     * Current second captured by show and restored by resetToSavedPosition when the panel is
     * cancelled or dismissed.
     */
    private int savedPosition = 0;
    /**
     * Last second reported through onPositionChanged by the scroll listener once scrolling
     * settles.
     */
    int currentPosition = 0;
    private ImageView playBtn = null;
    boolean animating = false;
    /**
     * Set before the animator is cancelled so that PlayAnimatorListener.onAnimationEnd, which
     * cancel also fires, does not treat the cancel as a natural finish.
     */
    boolean stopped = false;
    boolean isPlaying = false;
    /**
     * Makes the scroll listener halt playback only once per drag; togglePlay clears it.
     */
    boolean scrollPending = false;
    private AudioInfo audioInfo = null;
    /**
     * Whether preview was running when a drag began, so the scroll listener can restart it when
     * scrolling goes idle.
     */
    boolean resumeAfterScroll = false;
    private int paddingDuration;
    TextView startTimeText;
    private WaveAdapter waveAdapter;
    WaveLayoutManager layoutManager;
    WaveRecyclerView waveRecyclerView;
    ImageView waveAnimView;
    private ObjectAnimator playAnimator;
    /**
     * Animator position in milliseconds. 15000 is a sentinel meaning the preview is over and all
     * state is reset; a smaller value means paused at that point.
     */
    long playTime;
    OnMusicAdjustListener listener;
    /**
     * Pixel width of the part of the last item that no audio covers; 0 when the duration fills its
     * last item exactly.
     */
    private int maxItemMaskWidth = 0;

    public MusicAdjustView(Context context) {
        this(context, null);
    }

    public MusicAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * End of the slice in milliseconds: the whole track when the clip is at least as long as the
     * track, otherwise start plus clip length. For example, start 6 s with a 15 s clip gives
     * 21000.
     */
    private long getEndTime() {
        return (clipDuration >= duration) ? (duration * 1000L)
                : (getStarttime() + clipDuration * 1000L);
    }

    /**
     * Start of the slice in milliseconds, taken from the whole second the wave is scrolled to.
     */
    private long getStarttime() {
        return layoutManager.getCurrentSecond() * 1000L;
    }

    /**
     * Writes the selected slice to a new file and returns its path. It returns null when the path
     * has no extension or when the copy or clip fails, deleting the partial output in that case.
     * audioInfo must be set first.
     */
    private String getClipPath() {
        String inputPath = audioInfo.path;
        if (!TextUtils.isEmpty(inputPath) && inputPath.indexOf(".") >= 0) {
            // The substring keeps the dot, so the output file gets the input's extension.
            String suffix = inputPath.substring(inputPath.lastIndexOf("."));
            long startTime = getStarttime();
            long endTime = getEndTime();
            String outPath = AudioPathUtils.createOutputPath(context, suffix);
            // The media length is truncated to a multiple of 1000, so a slice ending inside the
            // last partial second still counts as reaching the end.
            long duration =
                    (BZMedia.getMediaDuration(inputPath) / 1000L) * 1000L;
            // A slice running from zero through the end is the whole file, so it is copied instead
            // of passed to clipAudio; any other slice that reaches the end has its end clamped to
            // the media length.
            if (endTime >= duration) {
                if (startTime == 0) {
                    if (FileUtils.copyFile(inputPath, outPath)) {
                        return outPath;
                    }
                    FileUtils.deleteFile(outPath);
                    return null;
                }
                endTime = duration;
            }

            // A negative return value is treated as failure.
            int ret = BZMedia.clipAudio(inputPath, outPath, startTime, endTime);
            LogUtil2.logError(
                    "MusicAdjustView",
                    "clipAudio: inputPath = " + inputPath + "\n outpath = " + outPath + "\n ret = " + ret);
            if (ret >= 0) {
                return outPath;
            } else {
                FileUtils.deleteFile(outPath);
            }
        }

        return null;
    }

    /**
     * Stops playback and resets the play progress.
     */
    public void stopPlay() {
        // 15000 selects the full-reset branch in onPlayFinished, which reports the position and
        // hides the indicator.
        playTime = 15000L;
        onPlayFinished();
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    /**
     * The track that OK clips; set before the panel is shown.
     */
    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    /**
     * Creates and initializes all child views, adapters, and animators.
     */
    private void initView() {
        // The title is formatted with 15, which matches the 15000 ms preview animator below.
        inflate(context, R.layout.editor_music_sub_adjust_music, this);

        TextView localMusicTitle = findViewById(R.id.total_music_title);
        localMusicTitle.setText(
                String.format(
                        getResources().getString(R.string.editor_str_music_edit_total_tip),
                        String.valueOf(15)));

        this.startTimeText = findViewById(R.id.tv_start_time);
        this.waveRecyclerView = findViewById(R.id.rv_wave);
        this.layoutManager = new WaveLayoutManager(this.context);
        this.waveRecyclerView.setLayoutManager(this.layoutManager);
        this.waveAdapter = new WaveAdapter(this.context);
        this.waveRecyclerView.setAdapter(waveAdapter);
        // Scroll events drive the start-time label, the overlay masks and stopping or resuming
        // playback.
        this.waveRecyclerView.addOnScrollListener(new WaveScrollListener(this));
        // The layout manager divides pixels by this unit to get seconds, so it must be set before
        // any scroll is read.
        this.layoutManager.setMaskUnit(perItemDuration);
        this.findViewById(R.id.iv_cancel).setOnClickListener(this);
        this.findViewById(R.id.iv_ok).setOnClickListener(this);
        // width is the same 40dp start offset used by WaveLayoutManager and WaveRecyclerView.
        // width1 adds five dp_38 widths, so the indicator crosses five items in 15 s, which is 3 s
        // per item at the default perItemDuration.
        int width = DensityUtil.dp2px(getContext(), 40);
        int width1 = (int) (width + getResources().getDimension(R.dimen.dp_38) * 5);
        findViewById(R.id.rv_wave_anim_rl).getLayoutParams().width = width;
        this.playBtn = this.findViewById(R.id.music_play_btn);
        this.waveAnimView = this.findViewById(R.id.rv_wave_anim);
        this.playAnimator = ObjectAnimator.ofFloat(waveAnimView, "translationX", width1 - width);
        this.playAnimator.setDuration(15000L);
        // PlayAnimatorListener shows the indicator on start and resets state when the animation
        // runs to its end.
        playAnimator.addListener(new PlayAnimatorListener(this));
        findViewById(R.id.music_play_btn_rl).setOnClickListener(new PlayClickListener(this));
    }

    /**
     * Stops playback and updates the play button; once the whole clip has played,
     * reports the current position and hides the progress indicator.
     */
    final void onPlayFinished() {
        // Values above the sentinel are ignored. Exactly 15000 means the preview ran out or was
        // stopped, so the position is reported and state is reset. Anything smaller is a pause,
        // and playTime is kept so the next start resumes there.
        if (this.playTime > 15000L) {
            return;
        }
        if (this.playTime == 15000L) {
            int currentPosition = layoutManager.getCurrentSecond();
            this.listener.onPositionChanged(currentPosition);
            waveAnimView.setVisibility(GONE);
            this.playTime = 0;
            isPlaying = false;
            animating = false;
        }
        // Must come before cancel: Animator.cancel also fires onAnimationEnd, and
        // PlayAnimatorListener skips its reset while stopped is true.
        stopped = true;
        this.playBtn.setImageResource(R.drawable.music_adjust_play);
        this.playAnimator.cancel();
        if (listener != null) {
            this.listener.onPlayEnd();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Save original position so we can revert when cancelled
        this.savedPosition = this.currentPosition;
    }

    public void dismiss() {
        // Revert to saved position before hiding the panel
        resetToSavedPosition();
        // Stop playback when hiding
        stopPlay();
        setVisibility(GONE);
    }

    /**
     * Clears the saved and current positions and scrolls the wave back to the start.
     */
    public void reset() {
        this.currentPosition = 0;
        this.savedPosition = 0;
        layoutManager.setHorizontalOffset(0);
        waveRecyclerView.requestLayout();
    }

    /**
     * Starts the indicator from playTime, which is 0 after a full stop and the paused position
     * after togglePlay. isPlaying is flipped by togglePlay, not here.
     */
    public void startPlay() {
        this.stopped = false;
        playBtn.setImageResource(R.drawable.music_adjust_play_stop);
        playAnimator.setCurrentPlayTime(playTime);
        playAnimator.start();
        if (listener != null) {
            this.listener.onPlayStart();
        }
    }

    public void togglePlay() {
        if (isPlaying) {
            // Saving an animator position below 15000 makes onPlayFinished pause instead of reset.
            this.playTime = playAnimator.getCurrentPlayTime();
            onPlayFinished();
        } else {
            startPlay();
        }
        // Clearing this lets the next drag stop playback again.
        this.scrollPending = false;
        isPlaying = !isPlaying;
    }

    /**
     * Only later setDuration and setClipDurationTime calls and the seconds conversion use the new
     * value; the item count already shown is not rebuilt.
     */
    public void setPerItemOccupiedTime(int perItemDuration) {
        this.perItemDuration = perItemDuration;
        this.layoutManager.setMaskUnit(this.perItemDuration);
    }

    public void setOnMusicAdjustListener(OnMusicAdjustListener listener) {
        this.listener = listener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Ceiling division: 20 s at 3 s per item gives (20 + 3) / 3 = 7 items, and the padding is
        // 7 * 3 - 20 = 1 s.
        this.itemCount =
                (duration % this.perItemDuration == 0)
                        ? (duration / this.perItemDuration)
                        : ((duration + this.perItemDuration) / this.perItemDuration);
        paddingDuration = this.itemCount * this.perItemDuration - duration;
        // With zero items the adapter keeps its previous contents.
        if (this.itemCount > 0) {
            waveAdapter.updateItems(this.itemCount);
        }
        // Covers the uncovered share of the last item: 20 s at 3 s per item leaves a remainder of
        // 2, so the mask is dp_38 * (3 - 2) / 3, one third of an item.
        if (duration % this.perItemDuration > 0) {
            maxItemMaskWidth =
                    (int)
                            (getResources().getDimension(R.dimen.dp_38)
                                    * (1.0f
                                    * (this.perItemDuration - duration % this.perItemDuration)
                                    / this.perItemDuration));
        } else {
            maxItemMaskWidth = 0;
        }
    }

    /**
     * Refreshes the start time text and the wave masks.
     */
    public void updateClipRange() {
        Log.e("MusicAdjustView", "updateClipRange: " + layoutManager.getHorizontalOffset() + "duration=" + itemCount);
        // The seconds come from the scroll offset; updateMask copies fresh rectangles before the
        // relayout.
        int curSecond = layoutManager.getCurrentSecond();
        startTimeText.setText(formatTime(curSecond));
        this.waveRecyclerView.updateMask();
        this.waveRecyclerView.requestLayout();
    }

    public void setClipDurationTime(int clipDuration) {
        // A non-positive clip length is ignored, which keeps the previous range.
        if (clipDuration <= 0) {
            return;
        }
        // A clip at least as long as the track leaves nothing to scroll, so the ratio is 0 and the
        // stop index lies past the last item.
        if (this.duration <= clipDuration) {
            this.clipDuration = this.duration;
            this.startSecond = this.itemCount;
        } else {
            this.clipDuration = clipDuration;
            this.startSecond = clipDuration / this.perItemDuration;
        }
        if (this.startSecond >= itemCount) {
            this.layoutManager.setScaleRatio(0.0F);
        } else {
            // The ratio is the scrollable time in item units, since itemCount * perItemDuration -
            // paddingDuration equals duration. A 20 s track with a 15 s clip and 3 s items gives
            // (20 - 15) / 3, about 1.67 item widths of scroll.
            float ratio = 1.0f * (this.itemCount * this.perItemDuration - this.paddingDuration - clipDuration) / this.perItemDuration;
            this.layoutManager.setScaleRatio(ratio);
        }
        this.layoutManager.setStopIndex(this.startSecond);
    }

    /**
     * Produces mm:ss with zero padding: 5 gives 00:05, 45 gives 00:45 and 75 gives 01:15. Minutes
     * are not capped, so 6000 gives 100:00.
     */
    public String formatTime(int time) {
        return time < 10 ? "00:0" + time : (time >= 60 ? (time / 60 < 10 ? ("0" + time / 60) : (time / 60)) + ":" + (time % 60 < 10 ? ("0" + time % 60) : (time % 60)) : "00:" + time);
    }

    @Override
    public void onClick(View v) {
        // Cancel reverts the scroll position and stops the preview before notifying the listener.
        if (v.getId() == R.id.iv_cancel) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.iv_ok) {
            // OK keeps the scrolled position. With a listener set, it stops the preview, writes
            // the clip and calls onMusicSelected, passing null when the clip could not be
            // produced.
            setVisibility(GONE);
            if (listener != null) {
                stopPlay();
                String clipPath = getClipPath();
                MusicItem item = null;
                if (!TextUtils.isEmpty(clipPath)) {
                    item = new MusicItem();
                    item.mMusicIcon = "music/mLocal/select.webp";
                    AudioInfo audio = getAudioInfo();
                    item.mMusicName = (audio == null) ? "Local" : audio.name;
                    item.mMusicPath = clipPath;
                }
                listener.onMusicSelected(item);
            }
        }
    }

    /**
     * Restores offsets to the snapshot saved when the panel opened.
     */
    public void resetToSavedPosition() {
        // The offset is rebuilt as savedPosition times the item width and takes effect on the
        // requested layout.
        this.currentPosition = savedPosition;
        if (listener != null) {
            listener.onPositionChanged(savedPosition);
        }
        this.layoutManager.setHorizontalOffset(savedPosition * this.layoutManager.getItemWidth());
        waveRecyclerView.requestLayout();
    }

    /**
     * Callbacks of the music adjust panel.
     */
    public interface OnMusicAdjustListener {

        void onCancel();

        void onMusicSelected(MusicItem musicItem);

        void onPlayStart();

        void onPlayEnd();

        void onPositionChanged(int second);
    }

    /**
     * Adapter for the waveform items.
     */
    class WaveAdapter extends BaseAudioAdapter<Integer> {

        WaveAdapter(Context context) {
            super(context);
        }

        /**
         * Updates item count per selected duration.
         */
        public void updateItems(int count) {
            // Items are just the indices 0 to count - 1; every item uses the same wave layout.
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            for (int i = 0; i < count; i++) {
                this.items.add(i);
            }
            this.notifyDataSetChanged();
        }

        /**
         * Returns total item count backing the waveform.
         */
        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        /**
         * Inflates waveform view holder.
         */
        @NonNull
        @Override
        public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView =
                    LayoutInflater.from(this.context)
                            .inflate(R.layout.editor_music_sub_wave, parent, false);
            return new AudioViewHolder(itemView);
        }

        /**
         * Shows the mask on the last item when the duration does not fill it completely.
         */
        @Override
        public void onBindViewHolder(AudioViewHolder holder, int position) {
            // The partial mask appears only when there are at least five items, this is the last
            // one and it is partly empty. Otherwise the mask is hidden, which also clears it on
            // recycled holders.
            if (getItemCount() >= 5
                    && position == getItemCount() - 1
                    && maxItemMaskWidth > 0) {
                ViewGroup.LayoutParams lp = holder.findView(R.id.max_item_mask).getLayoutParams();
                lp.width = maxItemMaskWidth;
                holder.findView(R.id.max_item_mask).setVisibility(VISIBLE);
            } else {
                holder.findView(R.id.max_item_mask).setVisibility(GONE);
            }
        }
    }
}
