/*
 * Lists local audio files in a RecyclerView and returns the one the user picks. onCreate builds
 * the views and starts a scan through AudioLoader, whose onProgress and onLoaded callbacks drive
 * the scanning bar and the list. The first load fills the list directly; later rescans, started
 * from the tip view, animate the bar and fade it out through helper listeners that read and write
 * this activity's package-private fields. Selecting a row plays it through the shared
 * AudioPlayerManager, and the use action returns it as the result.
 */
package com.cydelor.storyart.music;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.R;
import com.cydelor.storyart.music.local.AudioAdapter;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.music.local.AudioLoader;
import com.cydelor.storyart.music.local.AudioPlayerManager;
import com.cydelor.storyart.music.local.ProgressView;

import java.util.List;

public class LocalAudioListActivity extends AppCompatActivity implements AudioLoader.AudioLoadListener, AudioAdapter.SelectionListener {
    private RecyclerView recyclerView;
    private TextView audioNameText;

    /**
     * These three fields are package-private so that the listener classes in this package can
     * update them during scans.
     */
    AudioAdapter adapter;
    ProgressView progressView;
    TextView scanningText;
    
    private AudioLoader audioLoader;
    AudioInfo selectedAudio = null;
    /**
     * True until the first onLoaded. While it is set, scan progress stays hidden and the result is
     * shown without animation.
     */
    private boolean firstLoad = true;
    /**
     * Set by the scan tip click and cleared when results are shown on first load or when the
     * fade-out ends, so repeated taps cannot start overlapping scans.
     */
    boolean scanning = false;

    final void startScan() {
        if (audioLoader == null) {
            audioLoader = new AudioLoader(this);
        }
        audioLoader.loadAudio(this);
    }

    private void initView() {
        progressView = findViewById(R.id.pv_progress);
        scanningText = findViewById(R.id.tv_scanning);
        audioNameText = findViewById(R.id.tv_audio_name);
        progressView.setSecondProgressColor(getResources().getColor(R.color.local_music_process_view_color));

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        findViewById(R.id.tv_scan_tip).setOnClickListener(new ScanClickListener(this));
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onUseClicked() {
        if (selectedAudio != null) {
            Intent intent = new Intent();
            // The picked file goes back to the caller under the "audioInfo" extra with RESULT_OK.
            intent.putExtra("audioInfo", selectedAudio);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_music_activity_local_audio_list);
        initView();
        startScan();
    }

    @Override
    protected void onDestroy() {
        AudioPlayerManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The player is a process-wide singleton, so it follows this screen's lifecycle; pausing
        // records whether audio was playing so onResume restarts only that case.
        AudioPlayerManager.getInstance().pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AudioPlayerManager.getInstance().resume();
        super.onResume();
    }



    @Override
    public void onProgress(float v) {
        findViewById(R.id.tv_scan_tip).setVisibility(View.GONE);
        // On the first load the bar and text stay hidden; only rescans show them.
        scanningText.setVisibility(firstLoad ? View.GONE : View.VISIBLE);
        progressView.setVisibility(firstLoad ? View.GONE : View.VISIBLE);
        // The bar is drawn at least 10% full, e.g. progress 0.03 is shown as 0.1.
        progressView.setProgress(Math.max(.1f, v));
        progressView.setAlpha(1);
        scanningText.setAlpha(1);
        scanningText.setText(R.string.editor_str_music_local_scanning);
    }

    @Override
    public void onLoaded(List<AudioInfo> list) {
        // Example: 5 files shown and the rescan finds 7, so newCount is 2 and the text reports 2.
        // If it finds 4, newCount is -3, the text reports 0, and the list is still replaced.
        final int musicCount = list == null ? 0 : list.size();
        final int newCount = musicCount - adapter.getItemCount();

        if (firstLoad) {
            firstLoad = false;
            findViewById(R.id.tv_none).setVisibility(musicCount == 0 ? View.VISIBLE : View.GONE);
            adapter.setItems(list);
            findViewById(R.id.tv_scan_tip).setVisibility(View.VISIBLE);
            scanning = false;
        } else {
            final String scanningCompleteText = String.format(getResources().getString(R.string.editor_str_music_local_new_file_count), Math.max(0, newCount));

            // The bar fills from 10% to full over 2 s, then bar and text fade over 1.5 s.
            // playSequentially starts the fade only after the fill ends, so the list update at
            // full progress happens before hiding.
            ValueAnimator scanAnim = ValueAnimator.ofFloat(.1f, 1f).setDuration(2000);
            scanAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            scanAnim.addUpdateListener(new ScanAnimationListener(this, scanningCompleteText, musicCount, newCount, list));
            ValueAnimator alphaAnim = ValueAnimator.ofFloat(1, 0).setDuration(1500);
            alphaAnim.addUpdateListener(new FadeOutListener(this));
            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playSequentially(scanAnim, alphaAnim);
            animatorSet.start();
        }
    }

    @Override
    public void onSelectionChanged(AudioInfo info, boolean isSelected) {
        // A newly selected row replaces any playing track; deselecting clears the choice and
        // releases the player.
        if (isSelected) {
            selectedAudio = info;
            AudioPlayerManager.getInstance().play(this, info.path);
        } else {
            selectedAudio = null;
            AudioPlayerManager.getInstance().release();
        }
    }
}
