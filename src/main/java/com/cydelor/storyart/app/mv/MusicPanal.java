/*
 * Shows the background-music picker for an MV edit. It has a horizontal list of the NONE, LOCAL
 * and DEFAULT entries followed by the built-in tracks, previews a track on a looping
 * IjkMediaPlayer, and shows a MusicAdjustView for clipping a local audio file. It keeps two
 * choices: selectedMusic is the track being previewed, and confirmedMusic is the one last
 * accepted. confirmSelection promotes the preview, cancelSelection discards it, and both may
 * delete a stray local clip. The panel reports to MvEditorViewModel through the binding, using the
 * musicSelected flag and changeMusic. As a LifecycleObserver it resumes, pauses and releases the
 * player with its host. selectMusic must run before confirmSelection or cancelSelection, because
 * both read both choices.
 */
package com.cydelor.storyart.app.mv;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.cydelor.bzmedia.utils.BZAssetsFileManager;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.storyart.adapter.MusicAdapter;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.MvEditorViewModel;
import com.cydelor.storyart.app.binding.MusicPanelBinding;
import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.music.view.MusicAdjustView;

import instagram.story.collage.maker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicPanal extends RelativeLayout implements LifecycleObserver {

    RecyclerView musicList;
    LinearLayout musicLayout;
    //音乐
    IjkMediaPlayer player;
    ObjectAnimator showAnimator;
    ObjectAnimator hideAnimator;
    MusicAdapter musicAdapter = null;

    private String pendingPath;
    private String pendingName;

    MusicPanelBinding binding;

    private Context context;

    private List<MusicItem> musicItems = null;
    /**
     * The item under preview; onMusicClick and loadMusicList set it from confirmedMusic or from
     * the loaded list.
     */
    MusicItem selectedMusic;
    /**
     * The accepted item; it is the one pushed to the view model and shown in the icon and name
     * tip.
     */
    private MusicItem confirmedMusic;

    private MusicAdjustView adjustView;

    /**
     * Set by markAdjusting and cleared by setAudioInfo. While it is true, onPauseMusic leaves the
     * list and adjust view as they are and only pauses the player.
     */
    private boolean adjusting = false;
    /**
     * Clip length in milliseconds; it reaches the adjust view as whole seconds, so 15000 becomes
     * 15.
     */
    private long clipDurationMs = 15000L;

    /**
     * Holders that alignScroll looks up for the first and last visible positions.
     */
    private RecyclerView.ViewHolder lastHolder;
    private RecyclerView.ViewHolder firstHolder;

    /**
     * The scroll task most recently posted by smoothScrollBy.
     */
    private Runnable pendingScroll;

    private TextView musicNameTip;

    public MusicPanal(Context context) {
        this(context, null);
    }

    public MusicPanal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates into this layout with attachToRoot true and exposes the panel to the layout as
        // its musicPanel variable.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_music_panel, this, true);
        binding.setMusicPanel(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        initMusicList();
        initAdjustView();
    }

    private void initAdjustView() {
        adjustView = (MusicAdjustView) findViewById(R.id.view_music_adjust);
        adjustView.setOnClickListener(new MusicPanelClickListener(this));
        adjustView.setOnMusicAdjustListener(new MusicAdjustListener(this));
    }

    private void initMusicList() {
        musicNameTip = (TextView) findViewById(R.id.music_name_tip);
        // Selected state lets the tip scroll if the layout gives it a marquee ellipsize.
        musicNameTip.setSelected(true);
        musicLayout = (LinearLayout) findViewById(R.id.ll_music_layout);
        musicList = (RecyclerView) findViewById(R.id.rv_music_list);
        musicList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), RecyclerView.HORIZONTAL, false));
        musicAdapter = new MusicAdapter(context.getApplicationContext(), true);
        // Stable ids and disabled change animations make a rebound item redraw in place, without
        // the default cross-fade.
        musicAdapter.setHasStableIds(true);
        ((SimpleItemAnimator) musicList.getItemAnimator()).setSupportsChangeAnimations(false);
        musicList.setAdapter(musicAdapter);
        musicAdapter.setMusicClickListener(new MusicSelectListener(this));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeMusic() {
        // The preview restarts from the beginning only when the list is open.
        if (!isShowing()) {
            return;
        }
        if (player != null) {
            player.seekTo(0);
            player.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseMusic() {
        // When the list is open and no clip is being adjusted, an open adjust view is dismissed
        // and the confirmed track is loaded without playing, then the list closes; the player is
        // paused in every case.
        if (isShowing() && !adjusting) {
            if (adjustView != null && adjustView.getVisibility() == View.VISIBLE) {
                adjustView.dismiss();
                playAudio(confirmedMusic.mMusicPath, false);
            }
            hideMusicList();
        }
        pausePlayer();
    }

    private void pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        if (audioInfo == null || TextUtils.isEmpty(audioInfo.path)) {
            return;
        }

        // The chosen local file starts previewing at once, and adjusting is cleared for the next
        // pause.
        playAudio(audioInfo.path, true);
        adjusting = false;
        adjustView.setAudioInfo(audioInfo);
        // Durations arrive in milliseconds and are passed in seconds, so 93500 ms becomes 93.
        adjustView.setDuration((int) (audioInfo.duration / 1000));
        adjustView.reset();
        adjustView.show();
        adjustView.setClipDurationTime((int) (clipDurationMs / 1000));
        adjustView.updateClipRange();
        adjustView.togglePlay();
    }

    public void setMusic(String path, String name) {
        this.pendingPath = path;
        this.pendingName = name;
    }

    private void showMusicList() {
        // The view model's musicSelected flag is true while the list is open, and onMusicClick
        // checks this flag.
        if (binding.getViewModel() != null) {
            binding.getViewModel().getMusicSelected().setValue(true);
        }
        // The show task is posted only when the list is hidden and no show animation is running,
        // so repeated calls don't stack.
        if (!isShowing() && (showAnimator == null || !showAnimator.isRunning())) {
            musicLayout.post(new ShowPanelTask(this));
        }
    }

    private void showConfirmedMusic() {
        if (confirmedMusic != null) {
            binding.ivMusicIcon.setVisibility(VISIBLE);
            if (musicNameTip != null) {
                musicNameTip.setVisibility(VISIBLE);
                musicNameTip.setText(confirmedMusic.mMusicName);
            }
            Glide.with(context.getApplicationContext()).load("file:///android_asset/" + confirmedMusic.mMusicIcon).into(binding.ivMusicIcon);
            if (binding.getViewModel() != null) {
                binding.getViewModel().changeMusic(confirmedMusic);
            }
        }
    }

    private void hideMusicList() {
        if (binding.getViewModel() != null) {
            binding.getViewModel().getMusicSelected().setValue(false);
        }
        // The preview and the adapter's item animation stop before the hide task is posted.
        pausePlayer();
        if (musicAdapter != null) {
            musicAdapter.stopAnimation();
        }
        if (isShowing() && (hideAnimator == null || !hideAnimator.isRunning())) {
            musicLayout.post(new HidePanelTask(this));
        }
    }

    public boolean isShowing() {
        // The panel counts as showing only when musicLayout exists and is VISIBLE, so it is false
        // before initMusicList has run.
        return musicLayout != null && musicLayout.getVisibility() == VISIBLE;
    }

    public void onMusicClick() {
        // musicSelected is true while the list is open, so a tap then does nothing.
        if (binding.getViewModel() != null && !Boolean.TRUE.equals(binding.getViewModel().getMusicSelected().getValue())) {
            AnalyticsHelper.logEvent(context.getApplicationContext(), "MVedit_music_click");
            // With nothing confirmed, the list scrolls to the DEFAULT item.
            int position = MusicItem.DEFAULT.mPosition;
            if (confirmedMusic != null) {
                // The preview restarts from the confirmed track, so a later cancel or confirm
                // compares against it.
                selectedMusic = confirmedMusic;
                playMusicPath(confirmedMusic.mMusicPath);
                position = confirmedMusic.mPosition;
            }
            scrollMusicTo(position);
            showMusicList();
        }
    }

    public void markAdjusting() {
        // Sets adjusting so the next pause keeps the adjust view open, then calls onCancelClick on
        // the view model.
        adjusting = true;
        if (binding.getViewModel() != null) {
            binding.getViewModel().onCancelClick();
        }
    }

    public boolean dismissIfShowing() {
        // Returns true only when a visible list was hidden.
        if (isShowing()) {
            hideMusicList();
            return true;
        }
        return false;
    }

    public void confirmSelection() {
        // Requires both choices to be non-null. If the confirmed item is a LOCAL clip with a
        // different path from the new choice, its file is deleted. For example, confirmed a.m4a
        // and selected b.m4a deletes a.m4a; equal paths keep it.
        if (confirmedMusic.mPosition == MusicItem.LOCAL.mPosition && !TextUtils.isEmpty(confirmedMusic.mMusicPath) && !TextUtils.isEmpty(selectedMusic.mMusicPath)) {
            if (!confirmedMusic.mMusicPath.equals(selectedMusic.mMusicPath)) {
                FileUtils.deleteFile(confirmedMusic.mMusicPath);
            }
        }
        hideMusicList();
        // The list is hidden before the preview is promoted, then the new choice is shown and sent
        // to the view model.
        confirmedMusic = selectedMusic;
        showConfirmedMusic();
        if (binding.getViewModel() != null) {
            binding.getViewModel().changeMusic(confirmedMusic);
        }
    }

    public void setCallback(MvEditorViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        binding.setViewModel(viewModel);
        // Gives the view model a back-reference to this panel.
        viewModel.musicPanel = this;
    }

    public void cancelSelection() {
        // If the preview is a LOCAL clip whose path differs from the confirmed track, the
        // preview's file is deleted. confirmedMusic is left unchanged.
        if (selectedMusic.mPosition == MusicItem.LOCAL.mPosition && !TextUtils.isEmpty(confirmedMusic.mMusicPath) && !TextUtils.isEmpty(selectedMusic.mMusicPath)) {
            if (!confirmedMusic.mMusicPath.equals(selectedMusic.mMusicPath)) {
                FileUtils.deleteFile(selectedMusic.mMusicPath);
            }
        }
        hideMusicList();
    }

    final void playMusicPath(String path) {
        playAudio(path, true);
    }

    void trackMusicClick(MusicItem musicItem) {
        HashMap<String, String> params = new HashMap<>(1);
        String key = "music_item";
        String musicName = musicItem.mMusicName;
        // A null or empty name is logged as "None", and spaces become underscores, so "Summer Day"
        // is sent as "Summer_Day".
        if (musicName == null || "".equals(musicName)) {
            musicName = "None";
        }
        musicName = musicName.replace(" ", "_");
        params.put(key, musicName);
        AnalyticsHelper.logEventWithParams(getContext(), "MVedit_musicItem_click", params);
    }

    private void loadMusicList(String path) {
        // The list is built in a fixed order: NONE, LOCAL and DEFAULT first, then the built-in
        // tracks.
        musicItems = new ArrayList<>();
        musicItems.add(MusicItem.NONE);
        musicItems.add(MusicItem.LOCAL);
        musicItems.add(MusicItem.DEFAULT);

        String[] musicNames = getResources().getStringArray(R.array.music_list);
        String[] tips = getResources().getStringArray(R.array.music_name_list);
        boolean selected = false;
        for (int i = 0; i < musicItems.size(); i++) {
            MusicItem item = musicItems.get(i);
            // The fixed entries are matched when their path contains the given path as a
            // substring, so their mMusicPath must be non-null; the first match wins.
            if (!selected && item.mMusicPath.contains(path)) {
                selectedMusic = item;
                selected = true;
            }
        }

        if (musicNames != null && musicNames.length > 0) {
            for (int i = 0; i < musicNames.length; i++) {
                MusicItem item = new MusicItem();
                item.mMusicIcon = "music/" + musicNames[i] + "/thumbNew.webp";
                // Names come from a parallel array, so music_name_list must have at least as many
                // entries as music_list.
                item.mMusicName = tips[i];
                item.mMusicPath = "music/" + musicNames[i] + "/music.m4a";
                // Each built-in track's position equals its list index, so the first one gets 3.
                item.mPosition = musicItems.size();
                musicItems.add(item);
                // Built-in tracks match only on exact path equality.
                if (!selected && path.equals(item.mMusicPath)) {
                    selectedMusic = item;
                    selected = true;
                }
            }
            // The adapter receives the list only when the resource array is non-empty.
            musicAdapter.addMusicList(musicItems);
        }
        // A path that matches no item becomes a LOCAL-positioned item named after its last path
        // segment, so "/x/y/song.m4a" is shown as "song.m4a".
        if (!selected) {
            selectedMusic = new MusicItem();
            selectedMusic.mMusicIcon = "music/mLocal/select.webp";
            selectedMusic.mMusicName = path.substring(path.lastIndexOf(File.separator) + 1);
            selectedMusic.mMusicPath = path;
            selectedMusic.mPosition = MusicItem.LOCAL.mPosition;
        }
        if (selectedMusic == null) {
            selectedMusic = MusicItem.DEFAULT;
        }
        // Both choices start out equal after a load.
        confirmedMusic = selectedMusic;
        showConfirmedMusic();
    }

    public MusicItem selectMusic(String path) {
        loadMusicList(path);
        showConfirmedMusic();
        return confirmedMusic;
    }

    public MusicItem getSelectedMusic() {
        return selectedMusic;
    }

    public MusicItem getConfirmedMusic() {
        return confirmedMusic;
    }

    /**
     * Nudges the list so the tapped item is not flush against an edge. Items are taken to be dp_85
     * wide, and the first and last visible positions drive the decision.
     */
    void alignScroll(int position) {
        if (musicList == null) {
            return;
        }

        try {
            int itemWidth = getResources().getDimensionPixelSize(R.dimen.dp_85);
            int itemCount = musicAdapter.getItemCount();
            int firstPos = getFirstVisibleItemPosition();
            int lastPos = getLastVisibleItemPosition();

            lastHolder = musicList.findViewHolderForAdapterPosition(lastPos);
            firstHolder = musicList.findViewHolderForAdapterPosition(firstPos);

            if (lastHolder == null || firstHolder == null) {
                lastHolder = musicList.findViewHolderForAdapterPosition(lastPos);
            }

            firstHolder = musicList.findViewHolderForAdapterPosition(firstPos);

            // If either edge holder is not laid out, the list falls back to a plain smooth scroll
            // to the position.
            if (lastHolder == null || firstHolder == null) {
                musicList.smoothScrollToPosition(position);
                return;
            }

            View firstView = firstHolder.itemView;
            int leftOfFirstView = firstView.getLeft();
            int rightOfFirstView = firstView.getRight();

            View lastView = lastHolder.itemView;
            int leftOfLastView = lastView.getLeft();
            // rightSpace is the display width minus the left edge of the last visible item.
            int rightSpace = ((WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - leftOfLastView;

            // findFirstVisibleItemPosition returns -1 when nothing is visible, so that case is
            // skipped.
            if (firstPos >= 0) {
                if (position == firstPos) {
                    // When the tapped item is the first one visible, the list scrolls back by
                    // itemWidth minus its left edge. With itemWidth 255 and left -100, for
                    // example, it scrolls back 355 px.
                    smoothScrollBy(false, itemWidth - leftOfFirstView);
                } else if (position - 1 == firstPos && rightOfFirstView <= itemWidth) {
                    smoothScrollBy(false, itemWidth - rightOfFirstView);
                }
            }

            if (lastPos < itemCount) {
                if (position == lastPos) {
                    // When the tapped item is the last one visible, the list scrolls forward by
                    // two item widths, minus rightSpace and minus dp_9.
                    smoothScrollBy(true,
                            itemWidth - rightSpace + itemWidth - getResources().getDimensionPixelSize(R.dimen.dp_9));
                } else if (position + 1 == lastPos && rightSpace <= itemWidth) {
                    smoothScrollBy(true,
                            itemWidth - rightSpace - getResources().getDimensionPixelSize(R.dimen.dp_9));
                }
            }
        } catch (Exception e) {
            // Any failure during the measurements falls back to a plain smooth scroll.
            e.printStackTrace();
            musicList.smoothScrollToPosition(position);
        }
    }

    void scrollMusicTo(int position) {
        if (musicAdapter != null) {
            // The adapter's highlight moves first, then the list scrolls; alignScroll is not used
            // on this path.
            musicAdapter.setSelectedPosition(position);
        }
        if (musicList != null) {
            musicList.smoothScrollToPosition(position);
        }
    }

    public int getFirstVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = musicList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        // Layout managers that are not linear report position 0.
        return 0;

    }

    public int getLastVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = musicList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return 0;
    }

    public void smoothScrollBy(boolean isnext, int value) {
        // isnext true scrolls forward by a positive dx, and false scrolls back by the negated
        // value.
        int mvalue = isnext ? value : -value;
        pendingScroll = new SmoothScrollTask(this, mvalue);
        // The task runs 50 ms later on the list; pendingScroll keeps only the most recent one.
        musicList.postDelayed(pendingScroll, 50);
    }

    public void playAudio(String audioPath, final boolean isplay) {
        try {
            if (TextUtils.isEmpty(audioPath)) {
                return;
            }
            // The "None" path mutes an existing player instead of stopping it. The player keeps
            // looping silently until a later load sets its volume back to 1.0.
            if ("None".equals(audioPath)) {
                if (player != null) {
                    player.setVolume(0, 0);
                }
            } else {
                if (player == null) {
                    player = new IjkMediaPlayer();
                } else {
                    // A reused player is paused, stopped and reset so that it returns to the idle
                    // state, where setDataSource is allowed.
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    player.stop();
                    player.reset();
                }
                player.setLooping(true);
                String resPath = BZAssetsFileManager.getFinalPath(context.getApplicationContext(), audioPath);
                player.setDataSource(resPath);
                player.setVolume(1.0f, 1.0f);
                // prepareAsync returns immediately, and the prepared listener decides from isplay
                // whether playback starts.
                player.setOnPreparedListener(new PlayerPreparedListener(this, isplay));
                player.prepareAsync();
            }
        } catch (IOException e) {
            // An IOException from setDataSource is only logged.
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void releaseMusic() {
        if (player != null) {
            player.stop();
            // The reference is cleared so a later playAudio creates a new player.
            player.release();
            player = null;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 561 is handled; data must then carry an AudioInfo under
        // "audioInfo".
        if (resultCode == Activity.RESULT_OK && requestCode == 561) {
            AudioInfo audioClip = (AudioInfo) data.getSerializableExtra("audioInfo");
            setAudioInfo(audioClip);
        }
    }
}
