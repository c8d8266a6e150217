/*
 * AnimationView builds a playable preview from an animation folder and prepares it for export.
 * config.json is parsed with Gson into an AnimationInfo. Once the view has a size, layoutViews
 * builds one player per layer (a Lottie view, an overlay video view, or a MediaPlayer for audio)
 * and adds a thin progress bar. The playing, prepared and ready flags are shared by play, pause,
 * restart and seekToFrame, which forward to whichever players exist. Replacement images per
 * element are decoded into imageMap, pushed to Lottie by updateBitmaps, and recorded in
 * dynamicConfig. save then hands dynamicConfig to a background VideoExportTask.
 */
package com.cydelor.mvengine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.RenderMode;
import com.google.gson.Gson;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZAssetsFileManager;
import com.cydelor.bzmedia.utils.BZDensityUtil;
import com.cydelor.bzmedia.utils.BZDeviceUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.mvengine.utils.BitmapUtils;
import com.cydelor.mvengine.utils.FileCopyUtil;
import com.cydelor.mvengine.utils.TextLoader;
import com.cydelor.mvengine.bean.AnimationInfo;
import com.cydelor.mvengine.bean.DynamicConfigInfo;
import com.cydelor.mvengine.bean.LayersBean;
import com.cydelor.mvengine.bean.LottieSaveLayer;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.mvengine.bean.StaticElementType;
import com.cydelor.overlayvideo.OverlayVideoView;
import com.cydelor.overlayvideo.utils.VideoFrameGetterUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends FrameLayout so the layer views stack in add order, and listens to the Lottie animator so
 * each animation tick updates the progress bar and the progress listener.
 */
public class AnimationView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Set only when an "overlay_video" layer is added; releaseAll stops it, releases it and nulls
     * it.
     */
    private OverlayVideoView overlayView;
    /**
     * Set for a "lottie" layer only after its composition task was created; if several such layers
     * exist, the last one is kept here.
     */
    LottieAnimationView lottieView;
    /**
     * Created by setMusicPath for the "audio" layer or by setAudioPath; releaseAll and
     * setAudioPath reset, release and null it.
     */
    MediaPlayer mediaPlayer;

    /**
     * Root path plus overlay layer path; startSave opens a frame getter only when a file exists at
     * this path.
     */
    private String overlayVideoPath;

    /**
     * While this is null, canExport returns false and buildExportJson returns null; setAudioPath
     * stores the replacement path on it.
     */
    private LayersBean audioLayer;
    private LottieComposition composition;

    AnimationInfo animInfo;
    /**
     * Passed to every LottieCompositionFactory call and to setImagesAssetsFolder.
     */
    private boolean cacheEnabled;

    /**
     * Keyed by element image id and owns its bitmaps: loadElementImage recycles the previous entry
     * for an id, and releaseAll recycles them all.
     */
    HashMap<String, Bitmap> imageMap = new HashMap<String, Bitmap>();

    private final String noneValue = "None";

    private final String tag = "AnimationView";

    private Context context;

    boolean loop;

    private OnProgressListener updateListener;

    /**
     * Gates only the per-tick updates in onAnimationUpdate; restart resets the bar to zero
     * regardless.
     */
    private boolean progressEnabled;
    private ProgressView2 progressView;

    private DynamicConfigInfo dynamicConfig;

    /**
     * Aspect-fit area for the layers, computed by layoutViews; it stays null until the view has a
     * non-zero size and an animInfo, and getCurrentFrame sizes its bitmap from it.
     */
    private RectF contentRect;

    OnPreparedListener preparedListener;

    /**
     * prepared gates play and restart; playing makes play a no-op while true and pause a no-op
     * while false.
     */
    boolean playing = false, prepared = false;

    /** play() was called before the composition loaded: start once it has. */
    boolean ready = false;
    /**
     * AtomicBoolean so a flag written by setCancel on one thread is seen by another without
     * locking.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);

    boolean layoutPending = true;

    /**
     * The layer beans last seen for each type, kept as addLayers walks the layer list.
     */
    private LayersBean lottieLayer;
    private LayersBean overlayLayer;

    private String musicPath;

    /**
     * Bar drawn under the content: a grey background, with a filled rectangle whose width is
     * progress times view width, so 0.5 on a 400 px bar fills 200 px.
     */
    class ProgressView2 extends View {

        private Paint paint = null;

        public ProgressView2(Context context) {
            this(context, null);
        }

        /**
         * postInvalidate rather than invalidate, so progress can be set from a thread other than
         * the UI thread.
         */
        public void setProgress(float progress) {
            this.progress = progress;
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(backgroundColor);
            // Skips the fill before the bar has been measured.
            if (getWidth() > 0) {
                canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
            }
        }

        public ProgressView2(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ProgressView2(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initPaint();
        }

        /**
         * Anti-aliased fill paint for the bar; the background color is a separate field.
         */
        private void initPaint() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#ffffb013"));
        }

        private int backgroundColor = Color.parseColor("#d8d8d8");

        private float progress = 0f;
    }


    /**
     * Paths starting with the file separator are opened as files; any other path is resolved
     * through BZAssetsFileManager.getFinalPath first. prepare runs synchronously. An IOException
     * is only printed, and the player is kept either way.
     */
    private void setMusicPath(String path) {
        this.musicPath = path;

        /* 根据不同的情况配置mediaPlayer的音源 */
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            if (path.startsWith(File.separator)) {
                mediaPlayer.setDataSource(path);
            } else {
                String musicFilepath = BZAssetsFileManager.getFinalPath(context.getApplicationContext(), path);
                mediaPlayer.setDataSource(musicFilepath);
            }
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Errors from the player go to a MediaErrorListener bound to this view.
        mediaPlayer.setOnErrorListener(new MediaErrorListener(this));

        this.mediaPlayer = mediaPlayer;

        // dynamicConfig is created on demand here and in the other layer setups, because
        // releaseAll nulls it and any layer type may come first.
        if (dynamicConfig == null) {
            dynamicConfig = new DynamicConfigInfo();
        }

        dynamicConfig.setBackgroundMusic(path);
    }

    public AnimationInfo getAnimInfo() {
        return animInfo;
    }

    /**
     * Draws every child except the progress bar into a bitmap the size of contentRect. view.draw
     * paints each child at its own origin with no translation. This needs layoutViews to have set
     * contentRect.
     */
    public Bitmap getCurrentFrame() {
        Bitmap bitmap = Bitmap
                .createBitmap((int) contentRect.width(), (int) contentRect.height(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ProgressView2) {
                continue;
            }
            view.draw(canvas);
        }
        return bitmap;
    }

    public List<StaticElement> getElements() {
        return animInfo != null ? animInfo.getElements() : null;
    }

    /**
     * The animated value is the Lottie progress fraction; a null value ends the call before the
     * cast.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Object value = animator.getAnimatedValue();
        if (value == null) return;
        float progress = (Float) animator.getAnimatedValue();
        if (progressView != null && progressEnabled) {
            progressView.setProgress(progress);
        }

        if (updateListener != null) {
            updateListener.onProgress(progress);
        }
    }

    /**
     * The first non-zero size builds the children; later sizes only refit them.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutViews();
    }

    public void setCancel(boolean cancel) {
        this.cancelled.set(cancel);
    }

    /**
     * The folder path gets a trailing separator, so "anim/demo" reads "anim/demo/config.json" and
     * becomes the rootPath that every layer path is appended to. If Gson yields null, the current
     * animation is left untouched.
     */
    public void setDataSource(String path) {
        BZLogUtil.d(tag, "json path=" + path);
        if (!path.endsWith(File.separator)) {
            path += File.separator; // append slash if needed
        }

        String json = TextLoader.readText(context, path + "config.json");

        Gson gson = new Gson();
        AnimationInfo animInfo = gson.fromJson(json, AnimationInfo.class);
        if (animInfo != null) {
            animInfo.setRootPath(path);
            // The old players are stopped and freed before the new info is applied.
            pause();
            releaseAll();
            setDataSource(animInfo);
        }
    }

    public void setEnableProgressView(boolean enable) {
        this.progressEnabled = enable;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    private void initContext() {
        this.context = getContext();
    }

    /**
     * Sizes the content to fit the view above a 2 dp progress bar. For a 720x1280 animation in a
     * 1080x1920 view at density 3, the bar takes 6 px. The scale is min(1080/720, 1914/1280) =
     * 1.4953, which gives content of about 1076x1914, top-aligned and centered horizontally.
     */
    private void layoutViews() {
        int width = getWidth();
        int height = getHeight();

        // Returns early until both a size and an animation are known; the other caller runs it
        // again later.
        if (width == 0 || height == 0 || animInfo == null) {
            return;
        }

        int progressHeight = (int) BZDensityUtil.dip2px(getContext(), 2f);
        contentRect = scaleRectToFit(animInfo.width, animInfo.height, width, height - progressHeight);

        LayoutParams lp = new LayoutParams((int) contentRect.width(), (int) contentRect.height(),
                Gravity.CENTER_HORIZONTAL);

        int size = getChildCount();
        // With no children, the layers are built and the progress bar is added last, so it sits
        // above them in the bar area below the content.
        if (size == 0) {
            addLayers(animInfo, lp);

            progressView = new ProgressView2(getContext());
            LayoutParams lp2 = new LayoutParams(lp.width, (int) (height - contentRect.height()),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            addView(progressView, lp2);
        } else {
            // On later size changes, children are not rebuilt: each one gets the new content
            // params, and the bar keeps its bottom gravity with the leftover height.
            for (int i = 0; i < size; i++) {
                View view = getChildAt(i);
                if (view instanceof ProgressView2)
                    view.setLayoutParams(new LayoutParams(lp.width, (int) (height - contentRect.height()),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                else view.setLayoutParams(lp);
            }
            requestLayout();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Restart animation, just like player */
    public synchronized void restart() {
        if (!prepared) return;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(0);
            } catch (Throwable th) {
                BZLogUtil.e(tag, th.toString());
            }
            mediaPlayer.start();
        }

        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.setProgress(0f);
            lottieView.playAnimation();
        }

        if (overlayView != null) {
            overlayView.restart();
        }

        if (progressView != null) progressView.setProgress(0f);

        playing = true;
    }

    /** Destroy to free all the resources */
    public synchronized void releaseAll() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                /* 如果播放中,先停止播放 */
                mediaPlayer.stop();
            }

            /* 清理播放器 */
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (lottieView != null) {
            lottieView.removeUpdateListener(this);
            lottieView.cancelAnimation();
            lottieView.release();
            lottieView = null;
        }

        if (overlayView != null) {
            overlayView.stop();
            overlayView.release();
            overlayView = null;
        }

        // Recycles every stored bitmap before clearing the map, so no later code should use a
        // bitmap taken from imageMap before this call.
        BitmapUtils.recycleCollection(imageMap.values());
        imageMap.clear();

        animInfo = null;

        dynamicConfig = null;

        overlayVideoPath = null;

        // With no children left, the next layoutViews takes the first-build branch and rebuilds
        // all layers.
        removeAllViews();

        playing = prepared = false;
    }

    /** Start playing the animation; before the composition is loaded, playback starts once it is. */
    public synchronized void play() {
        if (playing) return;
        if (!prepared) {
            ready = true;
            return;
        }

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (lottieView != null) {
            lottieView.resumeAnimation();
        }

        if (overlayView != null) {
            overlayView.start();
        }
        playing = true;
    }

    /** Pause the animation */
    public synchronized void pause() {
        // Pausing while not playing is a no-op (apart from dropping a pending start). This keeps
        // pause safe to call before save and before releaseAll.
        ready = false;
        if (!playing) return;
        // pause is only called on a player that is playing, because MediaPlayer.pause in other
        // states is an invalid state transition.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        if (lottieView != null) {
            lottieView.pauseAnimation();
        }
        // The overlay has no separate pause, so stop is used for it here.
        if (overlayView != null) {
            overlayView.stop();
        }

        playing = false;
    }

    /**
     * Pushes the current imageMap to dynamicConfig and to Lottie again.
     */
    public void refreshBitmaps() {
        updateBitmaps(imageMap);
    }

    /**
     * Records the main Lottie JSON path, which createSaveLayers later loads for export.
     */
    private void initDynamicView2(String jsonpath) {
        if (dynamicConfig == null) {
            dynamicConfig = new DynamicConfigInfo();
        }
        dynamicConfig.setMainJsonPath(jsonpath);

        BZLogUtil.e(tag, "initDynamicView() called with: jsonpath = [" + jsonpath + "]");
    }

    /**
     * Walks the layers in list order and adds views in that order, so later layers draw above
     * earlier ones. An audio layer adds no view, only a MediaPlayer.
     */
    private void addLayers(AnimationInfo animInfo, LayoutParams lp) {
        if (animInfo == null) {
            return;
        }
        List<LayersBean> layers = animInfo.getLayers();
        for (LayersBean layer : layers) {
            if ("lottie".equals(layer.getType())) {
                lottieLayer = layer;

                LottieAnimationView lottieView = new LottieAnimationView(context);
                // Software rendering is forced only when the device runs API 24 exactly.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    lottieView.setRenderMode(RenderMode.SOFTWARE);
                }

                String jsonpath = animInfo.rootPath + layer.getPath();

                LottieTask<LottieComposition> task = null;
                // A path starting with "/" is streamed from the file system; any other path is
                // loaded as an app asset. If opening the file throws, the task stays null and the
                // layer is skipped without adding a view.
                if (jsonpath.startsWith("/")) {
                    try {
                        FileInputStream jsonStream = new FileInputStream(jsonpath);
                        task = LottieCompositionFactory.fromJsonInputStream(jsonStream, null, cacheEnabled);
                    } catch (Exception e) {
                        BZLogUtil.e(tag, e);
                    }
                } else {
                    task = LottieCompositionFactory.fromAsset(getContext(), jsonpath, cacheEnabled);
                }
                if (task == null) {
                    continue;
                }
                // Image assets are resolved by AnimationImageDelegate, with rootPath + "images" as
                // the folder.
                lottieView.setImageAssetDelegate(new AnimationImageDelegate(this));
                lottieView.setImageAssetsFolder(animInfo.rootPath + "images");

                // The composition arrives asynchronously through the listener, which sets prepared;
                // until then play only marks a pending start and restart does nothing.
                task.addListener(new CompositionListener(this, lottieView));
                lottieView.addAnimatorListener(new AnimatorEndListener(this));
                // This view's onAnimationUpdate turns Lottie ticks into progress updates.
                lottieView.addAnimatorUpdateListener(this);

                addView(lottieView, lp);

                initDynamicView2(animInfo.rootPath + layer.getPath());
                this.lottieView = lottieView;
            } else if ("overlay_video".equals(layer.getType())) {
                overlayLayer = layer;

                // The overlay view shows an empty frame at content size until its video plays. Its
                // path goes both to dynamicConfig as the background video and to overlayVideoPath
                // for export.
                OverlayVideoView overlayVideoView = new OverlayVideoView(context);
                overlayVideoView.setDataSource(animInfo.rootPath + layer.getPath());
                addView(overlayVideoView, lp);

                overlayView = overlayVideoView;
                overlayView.showEmpty(lp.width, lp.height);

                overlayView.setVideoListener(new VideoListener(this));

                if (dynamicConfig == null) {
                    dynamicConfig = new DynamicConfigInfo();
                }
                dynamicConfig.setBackgroundVideo(animInfo.rootPath + layer.getPath());
                overlayVideoPath = animInfo.rootPath + layer.getPath();
            } else if ("audio".equals(layer.getType())) {
                audioLayer = layer;

                // A non-empty replace path is used as given, with no root prefix. Otherwise the
                // layer path is appended to rootPath, so root "/sdcard/a/" and path "music.mp3"
                // give "/sdcard/a/music.mp3".
                String audioPath = audioLayer.getPath();
                String replacePath = audioLayer.getReplacePath();
                if (!TextUtils.isEmpty(replacePath)) {
                    audioPath = replacePath;
                } else {
                    audioPath = animInfo.rootPath + audioPath;
                }
                setMusicPath(audioPath);
            }
        }
    }

    /**
     * Load animation resources.
     */
    public void setDataSource(AnimationInfo animInfo) {
        // Layers are built only into an empty view, so the layers of an earlier info go first.
        if (getChildCount() > 0) {
            pause();
            releaseAll();
        }
        // If the view is already sized, layoutViews builds the layers now; otherwise onSizeChanged
        // does it.
        this.animInfo = animInfo;
        layoutViews();
    }

    public AnimationView(Context context) {
        super(context);
        initContext();
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    /**
     * Keeps the composition even when animInfo is null. For each non-IMAGE element whose image id
     * matches a Lottie image asset, it records the root path and the asset file name. A source
     * path is set to rootPath + keyPath only when none exists, so a source path set earlier is
     * kept.
     */
    void applyComposition(LottieComposition result) {
        if (result == null) return;
        this.composition = result;

        if (animInfo == null) return;

        Map<String, LottieImageAsset> images = composition.getImages();
        for (StaticElement element : animInfo.getElements()) {
            if (element.getType() == StaticElementType.IMAGE) continue;
            LottieImageAsset asset = images.get(element.getImageId());
            if (asset == null) continue;
            element.setRootPath(animInfo.rootPath);
            element.setImageName(asset.getFileName());
            if (TextUtils.isEmpty(element.localImageSrcPath)) {
                element.setLocalImageSrcPath(animInfo.rootPath + element.getKeyPath());
            }
        }
    }

    /**
     * Matrix.ScaleToFit.CENTER scales uniformly by min(fillWidth/inputWidth,
     * fillHeight/inputHeight) and centers the result. For example, 1000x500 in 400x400 scales by
     * 0.4 to 400x200 with top 100. mapRect rewrites inputRect in place.
     */
    private RectF scaleRectToFit(int inputWidth, int inputHeight, int fillWidth, int fillHeight) {
        Matrix matrix = new Matrix();
        RectF inputRect = new RectF(0, 0, inputWidth, inputHeight);
        RectF outputRect = new RectF(0, 0, fillWidth, fillHeight);
        matrix.setRectToRect(inputRect, outputRect, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(inputRect);
        return inputRect;
    }

    public interface OnProgressListener {

        /**
         * Receives the Lottie progress fraction on each animator tick.
         */
        void onProgress(float progress);
    }

    public interface OnPreparedListener {

        void onPrepared(LottieComposition result);
    }

    /**
     * Update animation images when animInfo.elements changed.
     *
     * @param animInfo AnimationInfo
     */
    public void updateElementImages(AnimationInfo animInfo) {
        if (animInfo == null) {
            return;
        }
        List<StaticElement> elements = animInfo.getElements();
        if (elements == null) return;
        for (StaticElement element : elements) {
            if (TextUtils.isEmpty(element.localImageSrcPath)) continue;
            boolean isSrc = (animInfo.rootPath + element.getKeyPath()).equals(element.localImageSrcPath);
            boolean canReload = element.valideTargetImage() || element.valideEffectImage() || !isSrc;
            if (!canReload) continue;
            loadElementImage(element);
        }

        if (dynamicConfig == null) {
            dynamicConfig = new DynamicConfigInfo();
        }
        if (dynamicConfig != null) {
            dynamicConfig.setImageMap(imageMap);
        }
    }

    /**
     * frameTime is in milliseconds, and MediaPlayer and the overlay take it as is.
     */
    public synchronized void seekToFrame(int frameTime) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(frameTime);
        }
        if (lottieView != null) {
            // Converts milliseconds to a Lottie frame: at 25 fps 1000 ms is frame 25. A missing
            // fps counts as 25, like the export does.
            int fps = animInfo.fps > 0 ? animInfo.fps : 25;
            // The multiply is done in long, so frameTime * fps cannot overflow int for long
            // durations.
            int frame = (int) (frameTime * (long) fps / 1000);
            lottieView.setFrame(frame);
        }
        if (overlayView != null) {
            overlayView.seekTo(frameTime);
        }
    }

    /**
     * 替换音乐文件.
     *
     * @param newAudioPath audio file path
     */
    public void setAudioPath(String newAudioPath) {
        if (audioLayer != null) {
            // 保存替换后的音频路径
            audioLayer.setReplacePath(newAudioPath);
        }

        pause();
        // 清理播放器
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                /* 如果播放中,先停止播放 */
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        setMusicPath(newAudioPath);
    }

    /**
     * Keys are image ids passed to lottieView.updateBitmap.
     */
    public void updateBitmaps(HashMap<String, Bitmap> imageList) {
        BZLogUtil.d(tag, "updateBitmapInfo");
        if (imageList == null) {
            return;
        }
        if (this.dynamicConfig != null) {
            this.dynamicConfig.setImageMap(imageList);
        }

        // The image map is passed to dynamicConfig even when it is empty. Each bitmap is copied
        // into a mutable ARGB_8888 copy, so Lottie never holds the caller's bitmap. Copies go to
        // lottieView, so nothing is copied while there is none.
        if (imageList.isEmpty() || lottieView == null) {
            return;
        }
        for (Map.Entry<String, Bitmap> entry : imageList.entrySet()) {
            // Null or recycled bitmaps are skipped, and copy may return null, so only copies with
            // a positive size reach Lottie.
            if (entry.getValue() == null || entry.getValue().isRecycled()) {
                continue;
            }
            Bitmap configCopy = entry.getValue().copy(Bitmap.Config.ARGB_8888, true);
            if (configCopy != null && configCopy.getWidth() > 0 && configCopy.getHeight() > 0) {
                lottieView.updateBitmap(entry.getKey(), configCopy);
            }
        }
    }

    /**
     * Save video.
     *
     * @param videoWidth videoWidth
     * @param outPath outPath
     * @param onActionListener BZMedia.OnActionListener
     */
    public void save(final int videoWidth, final String outPath, final BZMedia.OnActionListener onActionListener,
            final Bitmap bitmap) {
        pause();
        startSave(context, dynamicConfig, outPath, videoWidth, bitmap, onActionListener);
    }

    private void startSave(final Context context, final DynamicConfigInfo dynamicConfigInfo, final String outPath,
            final int videoWidth, final Bitmap bitmap, final BZMedia.OnActionListener onActionListener) {
        // Without a context, config or output path, the listener gets fail and no thread starts.
        if (null == context || null == dynamicConfigInfo || null == outPath) {
            BZLogUtil.e(tag, "null==context||null == dynamicConfigInfo || null == outPath ");
            if (onActionListener != null) {
                onActionListener.fail();
            }
            return;
        }
        BZLogUtil.d(tag, "startSave outPath=" + outPath + " videoWidth=" + videoWidth);

        // A handle of 0 is passed when there is no overlay video file.
        long videoFrameHandle = 0;
        // When the overlay video file exists, the frame getter is opened first, and its handle
        // feeds the export. It uses software decoding when the hardware decoder is unavailable.
        if (this.overlayVideoPath != null && new File(this.overlayVideoPath).exists()) {
            videoFrameHandle = VideoFrameGetterUtil
                    .init(this.overlayVideoPath, !BZDeviceUtils.hardDecoderEnable());
        }
        // The export runs on its own max-priority thread, and startSave returns right after
        // starting it.
        Thread videoExportTask = new Thread(
                new VideoExportTask(this, dynamicConfigInfo, context,
                        videoWidth, onActionListener, outPath, bitmap, videoFrameHandle));
        videoExportTask.setPriority(Thread.MAX_PRIORITY);
        videoExportTask.start();

    }

    /**
     * Loads the main Lottie JSON synchronously, from a file if the path starts with "/" and from
     * assets otherwise, and wraps it in a single LottieSaveLayer. The images folder comes from
     * animInfo.rootPath, so animInfo must still be set.
     */
    List<LottieSaveLayer> createSaveLayers(Context context, DynamicConfigInfo dynamicConfigInfo,
            final int videoWidth) {
        if (null == context || null == dynamicConfigInfo || null == dynamicConfigInfo.getMainJsonPath()) {
            BZLogUtil.d(tag,
                    "null==context||null == dynamicConfigInfo || null == dynamicConfigInfo.getMainJsonPath()");
            return null;
        }
        List<LottieSaveLayer> lottieSaveLayerList = new ArrayList<>();

        LottieDrawable lottieDrawable = new LottieDrawable();
        String lottieJsonPath = dynamicConfigInfo.getMainJsonPath();

        if (lottieJsonPath == null) {
            BZLogUtil.e(tag, "null==lottieJsonPath");
            return null;
        }
        BZLogUtil.d(tag, "json path=" + lottieJsonPath);

        LottieResult<LottieComposition> lottieResult = null;
        if (lottieJsonPath.startsWith("/")) {
            try {
                lottieResult = LottieCompositionFactory
                        .fromJsonInputStreamSync(cacheEnabled,
                                new FileInputStream(lottieJsonPath), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            lottieResult = LottieCompositionFactory.fromAssetSync(this.context, lottieJsonPath, this.cacheEnabled);
        }
        if (null == lottieResult || null == lottieResult.getValue()) {
            BZLogUtil.e(tag, "null == lottieResult || null == lottieResult.getValue()");
            return null;
        }
        lottieDrawable.setComposition(lottieResult.getValue());
        lottieDrawable.setImagesAssetsFolder(this.animInfo.rootPath + "images", cacheEnabled);

        final LottieSaveLayer lottieSaveLayer = new LottieSaveLayer();
        lottieSaveLayer.setLottieDrawable(lottieDrawable);
        lottieSaveLayer.setComposition(lottieResult.getValue());
        lottieDrawable.setContext(context);

        // The drawable is scaled so the composition width equals videoWidth. With bounds of
        // 720x1280 and videoWidth 540, scale is 1.333, the drawable scale is 0.75 and the bitmap
        // is 540x960.
        Rect rect = lottieResult.getValue().getBounds();
        float scale = rect.width() * 1.0f / (float) videoWidth;
        lottieDrawable.setScale(1 / scale);

        final Bitmap bitmap = Bitmap.createBitmap((int) (rect.width() / scale), (int) (rect.height() / scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        lottieSaveLayer.setBitmap(bitmap);
        lottieSaveLayer.setCanvas(canvas);

        lottieSaveLayerList.add(lottieSaveLayer);
        return lottieSaveLayerList;
    }

    /**
     * Returns the largest of videoDuration and each composition duration. With video 5000 and
     * compositions of 4000 and 6500, it returns 6500; a null or empty list returns videoDuration.
     */
    long maxDuration(final List<LottieSaveLayer> lottieSaveLayers, long videoDuration) {
        if (null == lottieSaveLayers || lottieSaveLayers.isEmpty()) {
            return videoDuration;
        }
        long duration = videoDuration;
        for (LottieSaveLayer lottieSaveLayer : lottieSaveLayers) {
            // 获取一个lottie图层的持续时长
            LottieComposition composition = lottieSaveLayer.getComposition();
            if (composition == null) {
                continue;
            }
            // 比较大小，取最大值为这个动画的持续时长
            if (composition.getDuration() > duration) {
                duration = (long) composition.getDuration();
            }
        }
        return duration;
    }


    void bindImageDelegate(final DynamicConfigInfo dynamicConfigInfo,
            final List<LottieSaveLayer> lottieSaveLayerList, final long videoDuration) {
        if (null == dynamicConfigInfo || null == lottieSaveLayerList || lottieSaveLayerList.isEmpty()) {
            BZLogUtil.e(tag,
                    "null==dynamicConfigInfo||null==lottieSaveLayerList||lottieSaveLayerList.isEmpty()");
            return;
        }

        // Only the first save layer's drawable gets the DynamicImageDelegate, which resolves
        // images from dynamicConfigInfo.
        LottieDrawable lottieDrawable = lottieSaveLayerList.get(0).getLottieDrawable();
        if (lottieDrawable == null) {
            return;
        }
        lottieDrawable.setImageAssetDelegate(new DynamicImageDelegate(this, dynamicConfigInfo));
    }

    /**
     * Whether the configuration of the animation view can export a complete video
     */
    public boolean canExport() {
        if (animInfo == null || audioLayer == null) {
            return false;
        }
        if (!(!imageMap.isEmpty() || !TextUtils.isEmpty(audioLayer.getReplacePath()))) {
            return false;
        }
        return getElements() != null;
    }

    /**
     * Create the animation configuration JSON. Target images are saved and effect images are copied
     * into the given folder, and the elements are updated to point at them.
     *
     * @param filterFolder folder the element images are written to
     * @return The animation configuration JSON, or null when nothing was replaced.
     */
    public String buildExportJson(String filterFolder, boolean customFilter) {
        if (animInfo == null || audioLayer == null) {
            return null;
        }
        if (imageMap.isEmpty() && TextUtils.isEmpty(audioLayer.getReplacePath())) {
            return null;
        }
        List<StaticElement> elementList = getElements();
        if (elementList == null) {
            return null;
        }
        String shortPath;
        File filterFile;
        File sourceFile;
        for (StaticElement element : elementList) {
            // Each element leaves with full filter strength and no filter path.
            element.setFilterStrength(1.0f);
            element.setFilterPath(null);
            // An effect that is not a model effect becomes the target, so saving the target bitmap
            // is skipped for it.
            boolean effectAsTarget = element.valideEffectImage() && !element.isModelEffect();

            if (element.valideTargetImage() && !effectAsTarget) {
                sourceFile = new File(element.getLocalImageTargetPath());
                // The saved name swaps ".png" for ".jpg", so "face.png" becomes "face.jpg" in
                // filterFolder. When that file already exists, nothing is written and the target
                // path is not changed.
                shortPath = sourceFile.getName().replace(".png", ".jpg");
                filterFile = new File(filterFolder, shortPath);
                if (!filterFile.exists()) {
                    Bitmap bitmap = imageMap.get(element.getImageId());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        BitmapUtils.saveBitmap(bitmap, filterFile.getAbsolutePath());
                        element.setLocalImageTargetPath(filterFile.getAbsolutePath());
                    }
                }
            }

            if (element.valideEffectImage()) {
                sourceFile = new File(element.getLocalImageEffectPath());
                shortPath = sourceFile.getName();
                filterFile = new File(filterFolder, shortPath);
                FileCopyUtil.copy(sourceFile, filterFile);
                // A model effect replaces the source image; any other effect becomes the target
                // image.
                if (element.isModelEffect()) {
                    element.setLocalImageSrcPath(filterFile.getAbsolutePath());
                } else {
                    element.setLocalImageTargetPath(filterFile.getAbsolutePath());
                }
            }
            // Clearing the model flag and the effect path leaves no effect state in the JSON. The
            // elements are changed in place, so the live animInfo changes too.
            element.setModelEffect(false);
            element.setLocalImageEffectPath(null);
        }
        String json = null;
        try {
            // Gson errors are printed and null is returned.
            animInfo.setApplyAllFilter(true);
            Gson gson = new Gson();
            json = gson.toJson(animInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns whether any element was reloaded; false is returned only for a null list or when no
     * animation is loaded.
     */
    public boolean setElements(List<StaticElement> elements) {
        if (elements == null) {
            return false;
        }
        List<StaticElement> oldElements = getElements();
        if (oldElements == null) {
            return false;
        }
        StaticElement element;
        boolean changed = false;
        for (int i = 0; i < elements.size(); i++) {
            element = elements.get(i);
            if (element == null) continue;
            // reload when an effect is set, or when the target image changed and is not the source image
            if (!TextUtils.isEmpty(element.getLocalImageEffectPath())
                    || (TextUtils.isEmpty(element.getLocalImageTargetPath())
                    || i >= oldElements.size()
                    || !element.getLocalImageTargetPath().equals(oldElements.get(i).getLocalImageTargetPath()))
                    && !TextUtils.equals(element.getLocalImageSrcPath(), element.getLocalImageTargetPath())
                    && !oldElements.contains(element)) {
                loadElementImage(element);
                changed = true;
            }
        }
        // The new list replaces the old one whether or not anything was reloaded.
        animInfo.setElements(elements);
        return changed;
    }

    /**
     * The image path is picked in order: effect, then target, then source. The old bitmap for the
     * id is recycled before decoding. The decoded image is center-cropped to the element's content
     * size, with the floats truncated to int.
     */
    public void loadElementImage(StaticElement element) {
        if (element == null) return;
        String imageId = element.getImageId();
        float[] contentSize = element.getContentSize();
        Bitmap oldBitmap = imageMap.get(imageId);
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }

        try {
            String imagePath = !TextUtils.isEmpty(element.getLocalImageEffectPath()) ?
                    element.getLocalImageEffectPath() :
                    !TextUtils.isEmpty(element.getLocalImageTargetPath()) ?
                            element.getLocalImageTargetPath() :
                            element.localImageSrcPath;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = true;
            options.inDensity = 160;
            Bitmap bitmap = BitmapUtils.decodeFile(getContext(), imagePath, options);
            Bitmap fitBitmap = BitmapUtils.centerCrop(bitmap, (int) contentSize[0], (int) contentSize[1]);
            // When centerCrop returns a new bitmap, the decoded one is recycled so only the
            // cropped one is kept in imageMap.
            if (fitBitmap != bitmap) {
                bitmap.recycle();
                bitmap = fitBitmap;
            }
            imageMap.put(imageId, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
