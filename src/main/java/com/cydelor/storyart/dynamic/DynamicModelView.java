/*
 * A FrameLayout that assembles a template preview from several kinds of children: a base Lottie
 * view, BZSimpleVideoView players for video layers, extra Lottie views for text layers, and
 * StaticLayoutView children driven by DynamicTextAnimator. init reads a DynamicConfigInfo and
 * builds all of these. start, pause, resume and pauseAndReset walk the children by type to drive
 * playback, and release recycles the layer bitmaps and drops the video views. Animator and
 * video-completion callbacks are posted back onto the view's queue, and checkPlaybackFinished
 * loops or reports the end to the external listener once no child is still running.
 */
package com.cydelor.storyart.dynamic;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.TextDelegate;
import com.app.dynamictextlib.MediaTextInfo;
import com.app.dynamictextlib.animations.DynamicTextAnimator;
import com.app.dynamictextlib.view.StaticLayoutView;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.bzmedia.widget.BZSimpleVideoView;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.staticmodel.ElementLayoutHelper;
import com.cydelor.storyart.staticmodel.TextDisplayView;
import com.cydelor.storyart.video.VideoInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers itself as the animator listener on every Lottie child it creates and as the completion
 * listener on every video player it creates, so callbacks from all of them arrive here.
 */
public class DynamicModelView extends FrameLayout implements
        Animator.AnimatorListener, IMediaPlayer.OnCompletionListener {
    private static final String TAG = "bz_DynamicModelView";
    /**
     * Holds the config for the current template. init skips rebuilding when the new config has the
     * same data path as this one. release sets it to null, so the next init always rebuilds.
     */
    DynamicConfigInfo dynamicConfigInfo = null;
    /**
     * Maps each video id (a layer key) to its player view. It must stay in step with the
     * BZSimpleVideoView children; releaseVideoViews clears both, and removeVideo removes a single
     * entry.
     */
    private Map<String, BZSimpleVideoView> videoViews = new HashMap<>();
    /**
     * The base composition view, tagged 0. releaseTextLottieViews removes only views tagged 1, so
     * this view survives updates to the text layers.
     */
    LottieAnimationView lottieView;
    private boolean loopPlay = false;
    Animator.AnimatorListener animatorListener;
    /**
     * Set by start and resume, and cleared by pause and pauseAndReset. Video views and text Lottie
     * views created later read it, so they join in already playing or already paused.
     */
    private boolean started = false;
    /**
     * Passed to the Lottie composition factory and to setImageAssetsFolder for every composition
     * this view loads.
     */
    private boolean cacheEnabled = false;
    /**
     * One animator per text item, added in the same order as staticLayoutViews, so the animator
     * and view at the same index belong together.
     */
    List<DynamicTextAnimator> textAnimations = new ArrayList<>();
    private List<StaticLayoutView> staticLayoutViews = new ArrayList<>();
    /**
     * Target text area size in pixels, read by buildTextLayouts. Both must be set before init. A
     * width of 0 leaves font sizes unscaled.
     */
    private int mediaTextWidth = 0;
    private int mediaTextHeight = 0;

    public DynamicModelView(Context context) {
        this(context, null);
    }

    public DynamicModelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lottieView = new LottieAnimationView(context);
        // The Integer tag is required: releaseTextLottieViews unboxes getTag() on every Lottie
        // child, and only tag 1 marks a text-layer view for removal.
        lottieView.setTag(0);
        lottieView.addAnimatorListener(this);
        // Software rendering is forced only on API level 24. Text-layer Lottie views get the same
        // treatment.
        if (Build.VERSION.SDK_INT == 24) {
            lottieView.setRenderMode(RenderMode.SOFTWARE);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(lottieView, layoutParams);

    }

    public void init(DynamicConfigInfo dynamicConfigInfo, boolean cacheEnabled) {
        // cacheEnabled is stored before the repeat check, so a skipped init still changes the
        // cache flag used by later loads.
        this.cacheEnabled = cacheEnabled;
        BZLogUtil.d(TAG, "init dynamicConfigInfo=" + dynamicConfigInfo);
        if (null != dynamicConfigInfo) {
            if (null != this.dynamicConfigInfo //jsonPath 相同跳过初始化
                    && null != this.dynamicConfigInfo.getDataPath()
                    && this.dynamicConfigInfo.getDataPath().equals(dynamicConfigInfo.getDataPath())
            ) {
                BZLogUtil.w(TAG, "repeat init");
                return;
            }
        }
        // This assignment must happen before buildTextLayouts, which reads the JSON from
        // this.dynamicConfigInfo's data path. A null config is stored as well, and nothing is
        // built for it.
        this.dynamicConfigInfo = dynamicConfigInfo;
        if (null == dynamicConfigInfo) return;
        // Build order: text animators and their views first, then the base composition and the
        // video layers, then the text-layer Lottie views. Each step adds children on top of the
        // ones before, except videos, which are inserted at index 0.
        buildTextLayouts(dynamicConfigInfo.getTextItems());
        applyConfig(dynamicConfigInfo);
        updateTextInfo(dynamicConfigInfo.getLayerItems());

    }

    private void buildTextLayouts(List<DynamicTextItem> textItems) {
        if (null == textItems) return;
        // Reads the template JSON to get the composition timing. In Lottie JSON, "ip" and "op" are
        // the in and out frames and "fr" is the frame rate.
        String jsonContent = TextPlaceholderLoader.readAssetText(getContext(), dynamicConfigInfo.getDataPath());//load json
        int lp = 0;
        int fps = 0;
        long duration = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            int op = jsonObject.optInt("op");
            int ip = jsonObject.optInt("ip");
            fps = jsonObject.optInt("fr");
            // Gives the composition length in milliseconds. For example, ip 0, op 150 and fr 30
            // give (150 - 0) / 30 * 1000 = 5000 ms.
            duration = (long) (((op - ip) * 1.0f) / fps * 1000);
            // The in frame is kept so that each text item's start frame can be measured relative
            // to it.
            lp = ip;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (DynamicTextItem dti : textItems) {
            MediaTextInfo mediaTextInfo = dti.getMediaTextInfo();
            StaticElement staticElement = dti.getStaticElement();
            // Converts the item's start frame into a millisecond offset from the in frame. For
            // example, start frame 45 with ip 15 and fr 30 gives (45 - 15) / 30 * 1000 = 1000 ms.
            long startTime = (long) (((mediaTextInfo.getStartFrame() - lp) * 1.0f) / fps * 1000);
            DynamicTextAnimator animator = DynamicTextAnimator.Companion.create(getContext(), mediaTextInfo);
            float fontSize = staticElement.getFontSize();
            int canvasWidth = staticElement.getCanvasWidth();
            // A missing or non-positive canvas width falls back to 460 design units for the font
            // scale.
            if (canvasWidth <= 0) {
                canvasWidth = 460;
            }
            // Scales the design font size to the target width. For example, mediaTextWidth 920
            // over canvas 460 gives a scale of 2, so a font size of 24 becomes 48. Without a
            // target width or a positive font size, the size is used unscaled.
            if (mediaTextWidth > 0 && staticElement.getFontSize() > 0) {
                float scale = (mediaTextWidth * 1.0f) / canvasWidth;
                fontSize = staticElement.getFontSize() * scale;
            }
            animator.setTextSize(fontSize);
            // Every animator receives the full composition length here, while its own start offset
            // goes to setDefaultDuration below.
            animator.setDelayOverride(duration);
            // Animators start disabled. onAnimationStart cancels and replays all of them each time
            // a Lottie child starts.
            animator.setEnabled(false);
            textAnimations.add(animator);

            StaticLayoutView view = new StaticLayoutView(getContext());
            // Hidden until start() makes every view in staticLayoutViews visible. resume does not
            // change this visibility.
            view.setVisibility(INVISIBLE);
            view.setDrawCenter(false);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Position and size come from the element's design values mapped into the
            // mediaTextWidth by mediaTextHeight area.
            ElementLayoutHelper.applyLayoutParams(staticElement, layoutParams, mediaTextWidth, mediaTextHeight);
            view.setRotation(mediaTextInfo.getRotation());
            this.addView(view, layoutParams);
            BZLogUtil.d(TAG, "layoutParams width: " + layoutParams.width);

            // The layout's spacing multiplier is the line spacing and its extra spacing is the
            // letter spacing, passed through as they are; includepad is false.
            StaticLayout staticLayout = new StaticLayout(mediaTextInfo.getText(),
                    animator.getTextPaint(),
                    (int) animator.getMaxWidth(),
                    getTextAlignment(animator),
                    animator.getLineSpacing(),
                    animator.getLetterSpacing(),
                    false);

            // The view and the animator are linked in both directions: the view draws through its
            // animator, and the animator calls back into the view when it needs a redraw.
            view.setDynamicManager(animator);
            BZLogUtil.d(TAG, "staticLayout width: " + staticLayout.getWidth() + "Text: " + staticLayout.getText());
            animator.setCallback(view);
            animator.setLayout(staticLayout);
            animator.setDefaultDuration(startTime);
            staticLayoutViews.add(view);
        }
    }

    public void updateDynamicText(String sha256Key) {
        // Removes the video player for this key, then passes null to the base Lottie view's bitmap
        // for the same key.
        removeVideo(sha256Key);
        lottieView.updateBitmap(sha256Key, null);
    }

    public void release() {
        // Video views are released and detached first. The Lottie children below are only paused
        // and cancelled, and they stay attached.
        releaseVideoViews();
        for (int i = 0, size = this.getChildCount(); i < size; ++i) {
            View childView = this.getChildAt(i);
            if (childView instanceof LottieAnimationView) {
                LottieAnimationView lottieAnimationView = (LottieAnimationView) childView;
                lottieAnimationView.pauseAnimation();
                lottieAnimationView.cancelAnimation();
            }
        }

        // Walks the layer map and releases the bitmaps and canvases each layer entry holds.
        if (null != dynamicConfigInfo && null != dynamicConfigInfo.getLayers()) {
            for (Map.Entry<String, VideoEntry> entry : dynamicConfigInfo.getLayers().entrySet()) {
                VideoEntry info = entry.getValue();
                // Layer bitmaps, including the frame bitmap, are recycled only when the asset
                // bitmap is non-null. Every reference is then nulled so that nothing can draw with
                // a recycled bitmap.
                if (null != info.getAssetBitmap()) {
                    Bitmap temp = info.getAssetBitmap();
                    if (null != temp && !temp.isRecycled()) {
                        temp.recycle();
                    }
                    temp = info.getFrameBitmap();
                    if (null != temp && !temp.isRecycled()) {
                        temp.recycle();
                    }
                    info.setAssetBitmap((Bitmap) null);
                    info.setAssetCanvas((Canvas) null);
                    info.setFrameBitmap((Bitmap) null);
                    info.setFrameCanvas((Canvas) null);
                    info.setPaint((Paint) null);
                }
            }
        }

        // These are the caller's original bitmaps. updateBitmapInfo gave Lottie mutable copies of
        // them, so recycling the originals does not recycle what Lottie draws with.
        if (null != dynamicConfigInfo && null != dynamicConfigInfo.getBitmaps()) {
            for (Map.Entry<String, Bitmap> entry : dynamicConfigInfo.getBitmaps().entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        dynamicConfigInfo = null;

        // Each text animator is cancelled and its callbacks are dropped before both lists are
        // cleared. The StaticLayoutView children themselves are not removed from the layout.
        for (DynamicTextAnimator dynamicTextAnimator : textAnimations) {
            dynamicTextAnimator.cancel();
            dynamicTextAnimator.cancelCallbacks();
        }
        textAnimations.clear();
        staticLayoutViews.clear();
    }

    private void releaseVideoViews() {
        // Views are collected first and removed afterwards, because removing during the indexed
        // loop would shift the indices while the cached size stayed the same.
        List<View> toRemviedViews = new ArrayList<>();
        for (int i = 0, size = this.getChildCount(); i < size; ++i) {
            View childView = this.getChildAt(i);
            if (childView instanceof BZSimpleVideoView) {
                BZSimpleVideoView bzSimpleVideoView = (BZSimpleVideoView) childView;
                bzSimpleVideoView.release();
                toRemviedViews.add(childView);
            }
        }

        for (View view : toRemviedViews) {
            this.removeView(view);
        }
        toRemviedViews.clear();
        videoViews.clear();
    }

    public void resume() {
        // Restarts everything from the beginning: Lottie children are reset to progress 0 and
        // played, videos seek to 0 and start, and TextDisplayView children restart their
        // animation.
        started = true;
        for (int i = 0, size = this.getChildCount(); i < size; ++i) {
            View childView = this.getChildAt(i);
            if (childView instanceof LottieAnimationView) {
                LottieAnimationView lottieAnimationView = (LottieAnimationView) childView;
                lottieAnimationView.setProgress(0);
                lottieAnimationView.playAnimation();
            }
            if (childView instanceof BZSimpleVideoView) {
                BZSimpleVideoView bzSimpleVideoView = (BZSimpleVideoView) childView;
                bzSimpleVideoView.getMediaPlayer().seekTo(0);
                bzSimpleVideoView.start();
            }
            if (childView instanceof TextDisplayView) {
                TextDisplayView textDisplayView = (TextDisplayView) childView;
                textDisplayView.restartDynamicAnimation();
            }
        }
    }

    public void start() {
        BZLogUtil.d(TAG, "start this=" + this);
        // Unlike resume, this plays from the current position without rewinding, and it also
        // reveals the static text views.
        started = true;
        for (int i = 0, size = this.getChildCount(); i < size; ++i) {
            View childView = this.getChildAt(i);
            if (childView instanceof LottieAnimationView) {
                LottieAnimationView lottieAnimationView = (LottieAnimationView) childView;
                lottieAnimationView.playAnimation();
            }
            if (childView instanceof BZSimpleVideoView) {
                BZSimpleVideoView bzSimpleVideoView = (BZSimpleVideoView) childView;
                bzSimpleVideoView.start();
            }
            if (childView instanceof TextDisplayView) {
                TextDisplayView textDisplayView = (TextDisplayView) childView;
                textDisplayView.startDynamicAnimation();
            }
        }
        for (StaticLayoutView view : staticLayoutViews) {
            view.setVisibility(VISIBLE);
        }
    }

    public void pauseAndReset() {
        // Lottie children are rewound to 0 and paused, but videos are only paused where they are,
        // with no seek.
        started = false;
        for (int i = 0, size = this.getChildCount(); i < size; ++i) {
            View childView = this.getChildAt(i);
            if (childView instanceof LottieAnimationView) {
                LottieAnimationView lottieAnimationView = (LottieAnimationView) childView;
                lottieAnimationView.setProgress(0);
                lottieAnimationView.pauseAnimation();
            }
            if (childView instanceof BZSimpleVideoView) {
                BZSimpleVideoView bzSimpleVideoView = (BZSimpleVideoView) childView;
                bzSimpleVideoView.pause();
            }
            if (childView instanceof TextDisplayView) {
                TextDisplayView textDisplayView = (TextDisplayView) childView;
                textDisplayView.stopDynamicAnimation();
            }
        }
    }

    public void pause() {
        BZLogUtil.d(TAG, "pause");
        started = false;
        for (int i = 0, size = this.getChildCount(); i < size; ++i) {
            View childView = this.getChildAt(i);
            if (childView instanceof LottieAnimationView) {
                LottieAnimationView lottieAnimationView = (LottieAnimationView) childView;
                lottieAnimationView.pauseAnimation();
            }
            if (childView instanceof BZSimpleVideoView) {
                BZSimpleVideoView bzSimpleVideoView = (BZSimpleVideoView) childView;
                bzSimpleVideoView.pause();
            }
            if (childView instanceof TextDisplayView) {
                TextDisplayView textDisplayView = (TextDisplayView) childView;
                textDisplayView.stopDynamicAnimation();
            }
        }
    }

    private void applyConfig(DynamicConfigInfo dynamicConfigInfo) {
        if (null == dynamicConfigInfo) return;
        // The base composition loads from the config's data path. The layer map then creates the
        // video views, which removes any keys that are now video layers from the bitmap map.
        loadComposition(lottieView, dynamicConfigInfo.getDataPath());
        //load videos and bitmaps.
        updateVideoInfo(dynamicConfigInfo.getLayers());
        lottieView.setBackgroundColor(Color.WHITE);
    }

    public DynamicConfigInfo getDynamicConfigInfo() {
        return dynamicConfigInfo;
    }

    /**
     * Only stores the map when a config exists. Unlike updateBitmapInfo, it does not push anything
     * to the Lottie view.
     */
    public void setBitmaps(HashMap<String, Bitmap> bitmaps) {
        if (null == bitmaps) return;
        if (null != this.dynamicConfigInfo) {
            this.dynamicConfigInfo.setBitmaps(bitmaps);
        }
    }

    public void updateVideo(VideoEntry layerInfo,
                            String videoId,
                            HashMap<String, VideoEntry> videos) {
        // The whole layer map is replaced by videos, while only layerInfo gets a new player view
        // here.
        if (null != dynamicConfigInfo) {
            dynamicConfigInfo.setLayers(videos);
        }
        if (null != layerInfo && null != layerInfo.videoInfo) {
            VideoInfo videoInfo = layerInfo.videoInfo;
            String videoPath = videoInfo.getVideoPath();
            // Path priority: the transPath overrides the clipPath, which overrides the videoPath.
            // If all three are set, the transPath is played.
            if (null != videoInfo.getClipPath()) {
                videoPath = videoInfo.getClipPath();
            }
            if (null != videoInfo.getTransPath()) {
                videoPath = videoInfo.getTransPath();
            }
            if (TextUtils.isEmpty(videoPath)) {
                BZLogUtil.e(TAG, " TextUtils.isEmpty(videoPath)");
                return;
            }
            // The trans dimensions are used when they are positive. Otherwise the size is probed
            // from the file with BZMedia, and the player view is laid out at that pixel size.
            int videoWidth = videoInfo.getTransWidth();
            if (videoWidth <= 0) {
                videoWidth = BZMedia.getVideoWidth(videoPath);
            }
            int videoHeight = videoInfo.getTransHeight();
            if (videoHeight <= 0) {
                videoHeight = BZMedia.getVideoHeight(videoPath);
            }
            createVideoView(layerInfo, videoInfo, videoPath, videoWidth, videoHeight, videoId);
            // After one layer is added, every video seeks to 0 and follows the started flag, so
            // all the videos begin again in step.
            for (Map.Entry<String, BZSimpleVideoView> entry :
                    videoViews.entrySet()) {
                BZSimpleVideoView videoView = entry.getValue();
                videoView.getMediaPlayer().seekTo(0);
                if (isStarted()) {
                    videoView.start();
                } else {
                    videoView.pause();
                }
            }
        }
    }

    public void updateVideoInfo(HashMap<String, VideoEntry> videos) {
        BZLogUtil.d(TAG, "updateVideoInfo");
        if (null == videos || videos.isEmpty()) return;
        // Any key that is now a video layer is removed from the bitmap map, so the same id is not
        // held both as a still image and as a video.
        if (null != dynamicConfigInfo
                && null != dynamicConfigInfo.getBitmaps()
                && !dynamicConfigInfo.getBitmaps().isEmpty()) {
            HashMap<String, Bitmap> bitmaps = dynamicConfigInfo.getBitmaps();
            for (Map.Entry<String, VideoEntry> entry : videos.entrySet()) {
                bitmaps.remove(entry.getKey());
            }
        }
        // All existing players are torn down before the new map is applied, so repeated calls do
        // not stack duplicate video views.
        releaseVideoViews();
        if (null != dynamicConfigInfo) {
            dynamicConfigInfo.setLayers(videos);
        }
        if (!videos.isEmpty()) {
            for (Map.Entry<String, VideoEntry> entry :
                    videos.entrySet()) {
                VideoEntry layerInfo = entry.getValue();
                VideoInfo videoInfo = layerInfo.videoInfo;
                // Entries without video info or a usable path are skipped with a log message
                // instead of aborting the loop.
                if (null == videoInfo) {
                    BZLogUtil.w(TAG, entry.getKey() + " null == videoInfo");
                    continue;
                }
                String videoPath = videoInfo.getVideoPath();
                if (null != videoInfo.getClipPath()) {
                    videoPath = videoInfo.getClipPath();
                }
                if (null != videoInfo.getTransPath()) {
                    videoPath = videoInfo.getTransPath();
                }
                if (TextUtils.isEmpty(videoPath)) {
                    BZLogUtil.e(TAG, entry.getKey() + " TextUtils.isEmpty(videoPath)");
                    continue;
                }
                int videoWidth = videoInfo.getTransWidth();
                if (videoWidth <= 0) {
                    videoWidth = BZMedia.getVideoWidth(videoPath);
                }
                int videoHeight = videoInfo.getTransHeight();
                if (videoHeight <= 0) {
                    videoHeight = BZMedia.getVideoHeight(videoPath);
                }
                BZSimpleVideoView bzSimpleVideoView = createVideoView(layerInfo, videoInfo, videoPath, videoWidth, videoHeight, entry.getKey());
                if (isStarted()) {
                    bzSimpleVideoView.start();
                } else {
                    bzSimpleVideoView.pause();
                }
            }

        }
    }

    private BZSimpleVideoView createVideoView(VideoEntry layerInfo, VideoInfo videoInfo, String videoPath, int videoWidth, int videoHeight, String videoId) {
        // The decoded thumbnail is pushed into the Lottie image for this id. If decodeFile fails
        // it returns null, which has the same effect as clearing that image.
        if (null != videoInfo.getThumbnailPath()) {
            Bitmap bitmap = BitmapFactory.decodeFile(videoInfo.getThumbnailPath());
            lottieView.updateBitmap(videoId, bitmap);
        }
        BZSimpleVideoView bzSimpleVideoView = new BZSimpleVideoView(getContext());
        bzSimpleVideoView.setUseSoftDecode(true);
        bzSimpleVideoView.setOnVideoBitmapListener(new VideoBitmapListener(this, videoId, videoInfo, layerInfo));
        bzSimpleVideoView.getMediaPlayer().setOnCompletionListener(this);
        bzSimpleVideoView.setDataSource(videoPath);
        // Inserted at index 0, so FrameLayout draws the video beneath the Lottie and text
        // children.
        this.addView(bzSimpleVideoView, 0, new FrameLayout.LayoutParams(videoWidth, videoHeight));
        // put replaces any earlier map entry for this id, but it does not detach the earlier view;
        // updateVideoInfo calls releaseVideoViews first for that reason.
        videoViews.put(videoId, bzSimpleVideoView);
        if (videoInfo.isMute()) {
            bzSimpleVideoView.setVolume(0);
        }
        return bzSimpleVideoView;
    }

    public void updateBitmapInfo(HashMap<String, Bitmap> bitmaps) {
        BZLogUtil.d(TAG, "updateBitmapInfo");
        if (null == bitmaps) return;
        if (null != dynamicConfigInfo) {
            dynamicConfigInfo.setBitmaps(bitmaps);
        }
        // Lottie receives a mutable ARGB_8888 copy of each bitmap, never the original. Null or
        // recycled entries are skipped, and the stored map keeps the originals.
        if (!bitmaps.isEmpty()) {
            for (Map.Entry<String, Bitmap> entry :
                    bitmaps.entrySet()) {
                if (null == entry.getValue() || entry.getValue().isRecycled()) {
                    continue;
                }
                Bitmap bitmap = entry.getValue().copy(Bitmap.Config.ARGB_8888, true);
                lottieView.updateBitmap(entry.getKey(), bitmap);
            }

        }
    }

    public void updateTextInfo(List<DynamicTextInfo> dynamicTextInfoList) {
        BZLogUtil.d(TAG, "updateTextInfo");
        // Old text Lottie views are always removed first, even when the new list is null or empty.
        // In that case the config's layer items are left unchanged.
        releaseTextLottieViews();
        if (null == dynamicTextInfoList || dynamicTextInfoList.isEmpty()) {
            BZLogUtil.w(TAG, "null == dynamicTextInfoList||dynamicTextInfoList.isEmpty()");
            return;
        }

        if (null != dynamicConfigInfo) {
            dynamicConfigInfo.setLayerItems(dynamicTextInfoList);
        }
        for (DynamicTextInfo dynamicTextInfo :
                dynamicTextInfoList) {
            String lottieJsonPath = dynamicTextInfo.getJsonPath();
            // An item without a JSON path produces no view and is skipped.
            if (null == lottieJsonPath) {
                continue;
            }
            LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
            // Tag 1 lets releaseTextLottieViews find and remove this view on the next update.
            lottieAnimationView.setTag(1);
            lottieAnimationView.addAnimatorListener(this);
            if (Build.VERSION.SDK_INT == 24) {
                lottieAnimationView.setRenderMode(RenderMode.SOFTWARE);
            }
            lottieAnimationView.setTextDrawDelegate(new TextLayerDelegate(this, dynamicTextInfo));
            loadComposition(lottieAnimationView, lottieJsonPath);
            lottieAnimationView.setFontAssetDelegate(new FontAssetFetcher(DynamicModelView.this));
            TextDelegate textDelegate = new TextDelegate(lottieAnimationView);
            // The placeholder text is applied only when both the key path and the placeholder are
            // present.
            if (null != dynamicTextInfo.getKeyPath() && null != dynamicTextInfo.getPlaceholder()) {
                textDelegate.setText(dynamicTextInfo.getKeyPath(), dynamicTextInfo.getPlaceholder());
            }
            lottieAnimationView.setTextDelegate(textDelegate);
            if (null != dynamicTextInfo.getMatrix()) {
                lottieAnimationView.setMatrix(dynamicTextInfo.getMatrix());
            }
            this.addView(lottieAnimationView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // A text layer added during playback starts at once, so it runs with the rest of the
            // preview.
            if (this.isStarted()) {
                lottieAnimationView.playAnimation();
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private Layout.Alignment getTextAlignment(DynamicTextAnimator dti) {
        String alignment = dti.getAlignment();
        // Matching ignores case: "left" maps to ALIGN_NORMAL, "right" maps to ALIGN_OPPOSITE, and
        // any other value, including "center", maps to ALIGN_CENTER.
        Layout.Alignment a = Layout.Alignment.ALIGN_CENTER;
        if (alignment.equalsIgnoreCase("left")) {
            a = Layout.Alignment.ALIGN_NORMAL;
        } else if (alignment.equalsIgnoreCase("right")) {
            a = Layout.Alignment.ALIGN_OPPOSITE;
        }
        return a;
    }

    public void clearBitmap(String bgVideoEntryKey) {
        // A null key is ignored. Otherwise the base Lottie image for the key is cleared by passing
        // null.
        if (null == bgVideoEntryKey) return;
        lottieView.updateBitmap(bgVideoEntryKey, null);
    }

    public void removeVideo(String videoId) {
        // Unknown ids do nothing. A known id has its player released, its view detached and its
        // map entry dropped.
        if (videoViews.containsKey(videoId)) {
            BZSimpleVideoView videoView = videoViews.get(videoId);
            videoView.release();
            removeView(videoView);
            videoViews.remove(videoId);
        }
    }

    //更新bitmap的回调
    void updateVideoBitmap(String videoId, final Bitmap videoBitmap) {
        // Frames with a null id or a null bitmap are dropped with a warning. Valid frames go only
        // to the base Lottie view, through updateBitmapFromVideo with the flag set to true.
        if (null == videoId || null == videoBitmap) {
            BZLogUtil.w(TAG, "updateVideoBitmap null==videoId||null==bitmap");
            return;
        }
        lottieView.updateBitmapFromVideo(videoId, videoBitmap, true);
    }

    private void loadComposition(LottieAnimationView lottieAnimationView, String lottieJsonPath) {
        BZLogUtil.d(TAG, "loadComposition lottieJsonPath=" + lottieJsonPath);
        if (null == lottieAnimationView || null == lottieJsonPath) {
            BZLogUtil.w(TAG, "loadComposition null == lottieAnimationView || null == lottieJsonPath");
            return;
        }
        LottieTask<LottieComposition> task;
        // A leading "/" marks an absolute file path, read as a stream. Any other path is loaded
        // from the app's assets. If opening the file fails, the error is logged and loading stops.
        if (lottieJsonPath.startsWith("/")) {
            InputStream is = null;
            try {
                is = new FileInputStream(lottieJsonPath);
                task = LottieCompositionFactory.fromJsonInputStream(is, null, cacheEnabled);
            } catch (Exception e) {
                BZLogUtil.e(TAG, e);
                return;
            }
        } else {
            task = LottieCompositionFactory.fromAsset(getContext(), lottieJsonPath, cacheEnabled);
        }
        if (null == task) {
            return;
        }
        lottieAnimationView.setImageAssetDelegate(new ImageAssetLoader(this));
        // Images are expected in an "images" folder next to the JSON, so "template/data.json" uses
        // "template/images". The loaded listener is attached only when the path contains a "/".
        if (lottieJsonPath.lastIndexOf("/") >= 0) {
            String imagePath = lottieJsonPath.substring(0, lottieJsonPath.lastIndexOf("/"));
            imagePath += "/images";
            lottieAnimationView.setImageAssetsFolder(imagePath, cacheEnabled);
            task.addListener(new CompositionLoadedListener(this, lottieAnimationView));
        }
    }

    private void releaseTextLottieViews() {
        BZLogUtil.d(TAG, "releaseTextLottieAnimationView");
        List<View> toRemviedViews = new ArrayList<>();
        for (int i = 0, size = this.getChildCount(); i < size; ++i) {
            View childView = this.getChildAt(i);
            if (childView instanceof LottieAnimationView) {
                LottieAnimationView lottieAnimationView = (LottieAnimationView) childView;
                // The cast unboxes the tag, so this relies on every Lottie child carrying an
                // Integer tag. Only tag 1 views are stopped, unregistered and removed.
                if (((int) lottieAnimationView.getTag()) == 1) {
                    lottieAnimationView.pauseAnimation();
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.removeAnimatorListener(this);
                    toRemviedViews.add(childView);
                }
            }
        }
        for (View view : toRemviedViews) {
            this.removeView(view);
        }
        toRemviedViews.clear();
    }

    //当前是否处于开始状态
    public boolean isStarted() {
        // Used by updateVideo, updateVideoInfo and updateTextInfo to match new players and views
        // to the current play state.
        return started;
    }

    //是否需要重复播放
    public void setLoopPlay(boolean loopPlay) {
        // Read by checkPlaybackFinished to decide between looping and reporting the end.
        this.loopPlay = loopPlay;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        BZLogUtil.d(TAG, "onAnimationStart");
        // Fired for any Lottie child started by this view, including text layers. Each time, every
        // text animator is cancelled and replayed, so text timing restarts together with the
        // animation.
        if (null != animatorListener) {
            animatorListener.onAnimationStart(animation);
        }
        for (DynamicTextAnimator dynamicTextAnimator : textAnimations) {
            dynamicTextAnimator.cancel();
            dynamicTextAnimator.replay();
        }
    }

    //完成回调
    @Override
    public void onAnimationEnd(Animator animation) {
        BZLogUtil.d(TAG, "onAnimationEnd");
        // Handling is posted to the view's message queue rather than run inside the animator's
        // callback dispatch.
        this.post(new PreviewRefreshRunnable(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        BZLogUtil.d(TAG, "onAnimationCancel");
        this.post(new AnimationCancelRunnable(this, animation));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        BZLogUtil.d(TAG, "onAnimationRepeat");
        this.post(new AnimationRepeatRunnable(this));
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Video completion is also deferred onto the view's queue instead of being handled on the
        // caller's thread.
        this.post(new PreviewRestartRunnable(this));
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public void setMediaTextViewWidth(int width) {
        // Must be set before init. A value of 0 disables font scaling in buildTextLayouts.
        this.mediaTextWidth = width;
    }

    public void setMediaTextViewHeight(int height) {
        this.mediaTextHeight = height;
    }

    private boolean areChildrenStopped() {
        // Returns false as soon as any video is playing or any Lottie child is animating. With no
        // children at all it returns true.
        for (int i = 0, size = this.getChildCount(); i < size; ++i) {
            View childView = this.getChildAt(i);
            if (((childView instanceof BZSimpleVideoView) && ((BZSimpleVideoView) childView).isPlaying())
                    || ((childView instanceof LottieAnimationView) && ((LottieAnimationView) childView).isAnimating())) {
                return false;
            }
        }
        return true;
    }

    final void checkPlaybackFinished() {
        // Does nothing while any child is still running. When looping, it rewinds all players,
        // calls start and reports a repeat. Otherwise it reports the end. Both calls pass a null
        // Animator to the listener.
        if (areChildrenStopped()) {
            if (loopPlay) {
                resetProgress();
                start();
                if (animatorListener != null)
                    animatorListener.onAnimationRepeat(null);
            } else {
                if (animatorListener != null)
                    animatorListener.onAnimationEnd(null);
            }
        }
    }

    private void resetProgress() {
        // Only videos and Lottie children are rewound. Text animators restart when a Lottie child
        // starts, through onAnimationStart.
        for (int i = 0, size = this.getChildCount(); i < size; ++i) {
            View childView = this.getChildAt(i);
            if (childView instanceof BZSimpleVideoView) {
                ((BZSimpleVideoView) childView).getMediaPlayer().seekTo(0);
            } else if (childView instanceof LottieAnimationView) {
                ((LottieAnimationView) childView).setProgress(0);
            }
        }
    }
}
