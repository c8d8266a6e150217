/*
 * A process-wide singleton that owns the editor's BZVideoView2 players. Foreground entries are
 * added to a container view, while background entries are only tracked; both get a looping data
 * source and listeners that forward to this manager. It also turns canvas-space rects into
 * video-pixel crop rects, sizes and offsets. For export it gathers the paths of non-muted entries
 * and hands the entries to a VideoExportTask on a new thread. init must run first, since the
 * container and context it stores are used later.
 */
package com.cydelor.storyart.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.storyart.dynamic.VideoEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filter.FilterRenderer;

/**
 * Video management is mainly for video layer
 * Provide video preview initialization, preparation, video layer management, editing and other functions
 */

public class VideoManager {

    /**
     * Built once at class load under the external storage root; ensureDirectories creates this
     * folder and transDir, but not videoDir.
     */
    private static final String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "DCIM" + File.separator + "InstaStory" + File.separator + "temp" + File.separator;
    private static final String transDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "DCIM" + File.separator + "InstaStory" + File.separator + "trans" + File.separator;
    static final String videoDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "DCIM" + File.separator + "InstaStory" + File.separator + "video" + File.separator;


    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static VideoManager instance;
    /**
     * The full export target, which exportVideo sets to outPutPath followed directly by videoName.
     */
    String outputPath;
    /**
     * Foreground entries, whose views are also in container; backgroundItems entries are never
     * added to container here.
     */
    private List<VideoEntry> videoItems = new ArrayList<>();
    private List<VideoEntry> backgroundItems = new ArrayList<>();
    //Visual Size
    private int canvasWidth, canvasHeight;
    private List<Filter> filters;

    Context context;
    private RelativeLayout container;
    Handler handler;

    /**
     * Created lazily in showDialog and dropped by releaseVideos, so the next showDialog builds a
     * fresh one with the current context.
     */
    SavingDialog dialog;
    /**
     * DialogDismissListener sets this to true on cancel; no method of this class resets it.
     */
    boolean dialogDismissed;
    /**
     * Kept for the StartRenderForwarder and PreparedForwarder objects that configurePlayer builds
     * with this manager.
     */
    PlaybackListener playbackListener;
    PlaybackListener renderListener;

    private VideoManager() {
    }

    private void ensureDirectories() {
        File tempFile = new File(tempDir);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        File transFile = new File(transDir);
        if (!transFile.exists()) {
            transFile.mkdirs();
        }
    }

    /**
     * Null views are skipped here. pauseBackgroundVideos has no such check, so each background
     * entry needs a view.
     */
    public void pauseVideos() {
        for (VideoEntry videoEntry : videoItems) {
            if (videoEntry.view != null) {
                videoEntry.view.pause();
            }
        }
    }


    public void pauseBackgroundVideos() {
        for (VideoEntry videoEntry : backgroundItems) {
            videoEntry.view.pause();
        }
    }

    public void requestRenderVideos() {
        for (VideoEntry videoEntry : videoItems) {
            if (videoEntry.view != null) {
                videoEntry.view.requestRender();
            }
        }
    }

    /**
     * Needs the context from init; each call resets the progress to 0 and pauses the foreground
     * videos while the dialog shows.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new SavingDialog(context);
            dialog.initViews(context);
            dialog.setCancelCallback(new DialogDismissListener());
        }
        dialog.show();
        dialog.updateProgress(0);
        pauseVideos();
    }

    /**
     * For each entry, the GL cleanup is queued on the view before the view is paused and released.
     * The views stay in container, since only removeVideo detaches one.
     */
    public void releaseVideos() {
        for (final VideoEntry videoEntry : videoItems) {
            videoEntry.view.queueEvent(new ReleaseClipGlResources(this, videoEntry));
            videoEntry.view.onPause();
            videoEntry.view.release();
        }
        videoItems.clear();
        dialog = null;
    }

    public void releaseBackgroundVideos() {
        for (final VideoEntry videoEntry : backgroundItems) {
            videoEntry.view.queueEvent(new ReleaseClipGlResourcesAlt(this, videoEntry));
            videoEntry.view.onPause();
            videoEntry.view.release();
        }
        backgroundItems.clear();
    }


    public static VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }


    public int getVideoCount() {
        return videoItems != null ? videoItems.size() : 0;
    }

    /**
     * Returns the live list, so a caller's changes alter this manager's state.
     */
    public List<VideoEntry> getVideoItems() {
        return videoItems;
    }

    /**
     * Rotates the display rect about its center, trims it to the window rect, scales it from
     * canvas to video pixels and truncates to ints. E.g. with canvas 1080x1920, video 540x960,
     * rotation 0 and display (0,0,1080,960) inside a full-canvas window, the result is
     * (0,0,540,480).
     */
    final Rect computeClipRect(RectF tmp, RectF tmpOutw, int tmpVideoW, int tmpVideoH, int rectTmpRotate) {
        Matrix matrix = new Matrix();
        RectF showRect = new RectF(tmp);
        matrix.postRotate(rectTmpRotate, showRect.centerX(), showRect.centerY());
        matrix.mapRect(showRect);
        showRect = intersectRects(showRect, tmpOutw);
        showRect = scaleRect(showRect, tmpVideoW, tmpVideoH, rectTmpRotate);

        return new Rect((int) showRect.left, (int) showRect.top, (int) showRect.right, (int) (showRect.bottom));
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    public void setRenderListener(PlaybackListener listener) {
        this.renderListener = listener;
    }

    public interface PlaybackListener {

        void onPrepared();

        void onStartRender();
    }

    /**
     * Gives the crop width in video pixels. The scale is display width per video pixel, and the
     * crop's width (its height at 90 or 270 degrees) is divided by it and capped at w. E.g. a
     * display 1080 wide, w 540 and a crop 800 wide give 400.
     */
    final int computeFitWidth(RectF tmp, RectF tmpOutw, int w, int h, int rotate) {
        RectF maxRect = tmp;
        RectF scaleRect = new RectF();
        Matrix matrix = new Matrix();
        scaleRect.set(tmp);
        matrix.postRotate(rotate, scaleRect.centerX(), scaleRect.centerY());
        matrix.mapRect(scaleRect);

        RectF cropRect = intersectRects(scaleRect, tmpOutw);
        float scale = maxRect.width() / w;
        int width = (int) ((rotate % 180 == 0) ? (cropRect.width() / scale) : (cropRect.height() / scale));
        if (width > w) {
            width = w;
        }
        return width;
    }

    /**
     * Must run before addVideo, removeVideo and showDialog, which use the container and context
     * stored here.
     */
    public void init(Context context, RelativeLayout container, Handler handler) {
        this.context = context;
        this.container = container;
        this.handler = handler;
        filters = FilterRenderer.getFilters();
        ensureDirectories();
    }

    /**
     * The view joins container and videoItems before configurePlayer sets its source and
     * listeners.
     */
    public void addVideo(final BZVideoView2 videoView, final VideoInfo info) {
        container.setVisibility(View.VISIBLE);
        container.addView(videoView);
        VideoEntry videoEntry = new VideoEntry(videoView, info);
        videoItems.add(videoEntry);

        //video setup
        configurePlayer(videoEntry);
    }

    /**
     * Gives the offset in video pixels from the rotated rect's edge to the crop's edge, with the
     * edge pair picked by rotation. Only 0, 90, 180 and 270 are handled; any other value gives 0,
     * and negative results clamp to 0. E.g. at rotation 0, with rect top 100, crop top 300,
     * display height 1920 and h 960, the scale is 2 and the offset is 100.
     */
    final int computeOffsetY(RectF tmp, RectF tmpOutw, int w, int h, int rotate) {
        RectF maxRect = tmp;
        RectF scaleRect = new RectF();
        Matrix matrix = new Matrix();
        scaleRect.set(tmp);
        matrix.postRotate(rotate, scaleRect.centerX(), scaleRect.centerY());
        matrix.mapRect(scaleRect);

        RectF mCropRect = intersectRects(scaleRect, tmpOutw);
        int offsetY = 0;
        float scale = maxRect.height() / h;

        switch (rotate) {
            case 0:
                offsetY = (int) ((mCropRect.top - scaleRect.top) / scale);
                break;
            case 90:
                offsetY = (int) ((scaleRect.right - mCropRect.right) / scale);
                break;
            case 180:
                offsetY = (int) ((scaleRect.bottom - mCropRect.bottom) / scale);
                break;
            case 270:
                offsetY = (int) ((mCropRect.left - scaleRect.left) / scale);
                break;
        }

        if (offsetY < 0) {
            offsetY = 0;
        }
        return offsetY;
    }

    /**
     * The horizontal counterpart of computeOffsetY, scaled by display width over w; e.g. rotation
     * 180 uses the gap between the right edges.
     */
    final int computeOffsetX(RectF tmp, RectF tmpOutw, int w, int h, int rotate) {
        RectF maxRect = tmp;
        RectF scaleRect = new RectF();
        Matrix matrix = new Matrix();
        scaleRect.set(tmp);
        matrix.postRotate(rotate, scaleRect.centerX(), scaleRect.centerY());
        matrix.mapRect(scaleRect);

        RectF mCropRect = intersectRects(scaleRect, tmpOutw);
        int offsetX = 0;
        float scale = maxRect.width() / w;
        switch (rotate) {
            case 0:
                offsetX = (int) ((mCropRect.left - scaleRect.left) / scale);
                break;
            case 90:
                offsetX = (int) ((mCropRect.top - scaleRect.top) / scale);
                break;
            case 180:
                offsetX = (int) ((scaleRect.right - mCropRect.right) / scale);
                break;
            case 270:
                offsetX = (int) ((scaleRect.bottom - mCropRect.bottom) / scale);
                break;
        }
        if (offsetX < 0) {
            offsetX = 0;
        }
        return offsetX;
    }

    /**
     * Background entries stay out of container; a muted info sets the volume to 0 before the
     * player is configured.
     */
    public void addBackgroundVideo(BZVideoView2 videoView, VideoInfo info) {
        VideoEntry videoEntry = new VideoEntry(videoView, info);
        backgroundItems.add(videoEntry);
        if (info != null && info.isMute()) {
            videoView.setVolume(0.0f);
        }
        configurePlayer(videoEntry);
    }

    public void setCanvasSize(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }


    /**
     * Enables looping and picks the source path: transPath first, then clipPath, then videoPath.
     * E.g. a clip path with no trans path plays the clip.
     */
    private void configurePlayer(final VideoEntry videoEntry) {
        videoEntry.view.setPlayLoop(true);
        String path = videoEntry.videoInfo.getVideoPath() != null ? videoEntry.videoInfo.getVideoPath() : null;
        path = videoEntry.videoInfo.getClipPath() != null ? videoEntry.videoInfo.getClipPath() : path;
        path = videoEntry.videoInfo.getTransPath() != null ? videoEntry.videoInfo.getTransPath() : path;

        videoEntry.view.setDataSource(path);
        videoEntry.view.setRotation(videoEntry.videoInfo.getOrientation());
        videoEntry.view.setOnStartRenderListener(new StartRenderForwarder(this));
        videoEntry.view.setOnPreparedListener(new PreparedForwarder(this));
        videoEntry.view.setOnDrawFrameListener(new DrawFrameRenderer(this, videoEntry));
    }

    public void startBackgroundVideos() {
        for (VideoEntry videoEntry : backgroundItems) {
            videoEntry.view.start();
        }
    }

    /**
     * Detaches the view, then looks for its entry without breaking, so the last match wins, and
     * deletes that entry's clip file. The view is paused and released even when no entry matched.
     */
    public void removeVideo(BZVideoView2 videoView) {
        container.removeView(videoView);
        VideoEntry oringEntry = null;
        for (VideoEntry videoEntry : videoItems) {
            if (videoEntry.view == videoView) {
                oringEntry = videoEntry;
            }

        }

        if (oringEntry != null) {
            FileUtils.deleteFile(oringEntry.videoInfo.getClipPath());
            videoItems.remove(oringEntry);
        }
        if (videoView != null) {
            videoView.pause();
            videoView.onPause();
            videoView.release();
        }
    }


    /**
     * With a null or empty list, or no destination, it calls fail at once and starts nothing.
     * Otherwise it returns immediately while VideoExportTask runs on a new max-priority thread.
     */
    private void saveVideos(List<VideoEntry> list, String[] mergeList, final String destPath,
                            Bitmap watermark, final BZMedia.OnActionListener listener) {
        if (list == null || list.isEmpty() || destPath == null) {
            if (null != listener) {
                listener.fail();
            }
            return;
        }

        for (VideoEntry videoEntry : list) {
            BZLogUtil.d("VideoManager", "save video path=" + videoEntry.videoInfo.getClipPath());
        }

        Thread thread = new Thread(new VideoExportTask(this, list, listener, watermark, destPath, mergeList));
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public void exportVideo(Bitmap watermark, String outPutPath, String videoName, Runnable onFinish) {
        // Every foreground view is paused, so each entry needs one.
        for (VideoEntry videoEntry : videoItems) {
            videoEntry.view.pause();
        }
        List<String> list = new ArrayList<>();
        for (int j = 0; j < videoItems.size(); j++) {
            // Muted entries are left out of the merge list, but they still reach saveVideos in the
            // full videoItems list. Each kept entry uses its trans file when that exists on disk,
            // else its clip path.
            if (!videoItems.get(j).videoInfo.isMute()) {
                String transPath = videoItems.get(j).videoInfo.getTransPath();
                if (TextUtils.isEmpty(transPath) || !new File(transPath).exists()) {
                    transPath = videoItems.get(j).videoInfo.getClipPath();
                }
                list.add(transPath);
            }
        }
        String[] merge = list.toArray(new String[list.size()]);

        // mkdir creates only the last folder level. outPutPath is joined to videoName with no
        // separator, so it must end with one, e.g. "out/" + "a.mp4".
        File dir = new File(outPutPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        this.outputPath = outPutPath + videoName;
        BZLogUtil.d("VideoManager", "out videoPath=" + outPutPath + videoName);
        BZMedia.OnActionListener listener = new SaveActionListener(this, watermark, onFinish);
        saveVideos(videoItems, merge, outputPath, watermark, listener);
    }


    /**
     * Scales oldRect in place from canvas to video size and returns the same object; e.g. 540 /
     * 1080 gives an sx of 0.5.
     */
    private RectF scaleRect(RectF oldRect, int width, int height, int rotate) {
        float sx = (float) width / canvasWidth;
        float sy = (float) height / canvasHeight;
        Matrix mat = new Matrix();
        mat.postScale(sx, sy);
        mat.mapRect(oldRect);

        return oldRect;
    }

    /**
     * Takes the larger left and top and the smaller right and bottom; for disjoint rects the
     * result has right below left or bottom above top.
     */
    private RectF intersectRects(RectF a, RectF b) {
        RectF result = new RectF();
        result.left = a.left < b.left ? b.left : a.left;
        result.top = a.top < b.top ? b.top : a.top;
        result.right = a.right > b.right ? b.right : a.right;
        result.bottom = a.bottom > b.bottom ? b.bottom : a.bottom;
        return result;
    }

    /**
     * Mirrors computeFitWidth using heights: the scale is display height per video pixel, and the
     * crop's height (its width at 90 or 270 degrees) is capped at h.
     */
    final int computeFitHeight(RectF tmp, RectF tmpOutw, int w, int h, int rotate) {
        RectF maxRect = tmp;
        RectF scaleRect = new RectF();
        Matrix matrix = new Matrix();
        scaleRect.set(tmp);
        matrix.postRotate(rotate, scaleRect.centerX(), scaleRect.centerY());
        matrix.mapRect(scaleRect);

        RectF cropRect = intersectRects(scaleRect, tmpOutw);
        float scale = maxRect.height() / h;
        int height = (int) ((rotate % 180 == 0) ? (cropRect.height() / scale) : (cropRect.width() / scale));
        if (height > h) {
            height = h;
        }
        return height;
    }

    /**
     * Registered in showDialog; cancelling the saving dialog sets dialogDismissed.
     */
    class DialogDismissListener implements SavingDialog.CancelListener {
        @Override
        public void onCancel() {
            dialogDismissed = true;
        }
    }

}
