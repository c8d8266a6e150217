/*
 * Saves an edited story template either as a still output or as a rendered video. save picks a
 * saver by the template kind and wraps the caller's callback. The base saver hands the work to the
 * root view's own save routine. The dynamic saver checks free space, copies the shared RenderState
 * values into a config, and starts a high-priority background thread. The dynamic saver also holds
 * helpers for that work: building the Lottie layers to draw, taking the largest duration, frame
 * and frame rate across them, binding an image delegate, and copying decoded video frames into the
 * main composition's images each frame.
 */
package com.cydelor.storyart.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.TextDelegate;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;
import com.cydelor.storyart.dynamic.DynamicLayerView;
import com.cydelor.storyart.dynamic.VideoEntry;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.render2.RenderState;
import com.cydelor.storyart.staticmodel.StaticModelRootView;
import com.cydelor.storyart.staticmodel.TextDisplayView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StoryEditSaver {

    /**
     * Minimum free space for a dynamic save: 300 * 1024 * 1024 = 314,572,800 bytes. When
     * getSdAvailableSize reports less, the save stops before onStart with only a toast.
     */
    private static final long FILE_RESERVERD_SPACE = 300 * 1024 * 1024;   //预留空间300M

    /**
     * 保存当前修改的静态模板回调
     */
    public interface SaveCallback {
        /**
         * The base saver calls this only when the view holds a local video. The dynamic saver
         * calls it after the space check passes and before any work starts.
         */
        void onStart();
        void onProgress(float progress);
        void onComplete(String outPath, boolean success);
        void onFail();
    }
    
    
    /**
     * The caller's callback never reaches a saver directly; it is always wrapped in a
     * ProgressCallbackWrapper built with this saver, the view and its context. The output path is
     * rootPath and outName joined with no separator, so rootPath must already end with one.
     */
    public void save(boolean isVideoTemplate, String rootPath, String outName, Bitmap bitmap, StaticModelRootView rootView, SaveCallback callback) {
        SaverBase saveTask = isVideoTemplate ? new DynamicSaver() : new SaverBase();
        Context context = rootView.getContext();
        saveTask.doSave(context, rootPath, outName, bitmap, rootView, new ProgressCallbackWrapper(this, callback, rootView, context));
    }
    
    
    /**
     * Default save path. It does no space check and leaves rendering and writing to
     * StaticModelRootView.saveStaticModel.
     */
    class SaverBase {
        private SaverBase() {
        }

        public void doSave(Context context, String rootPath, String outName, Bitmap bitmap, StaticModelRootView rootView, SaveCallback callback) {
            // The same flag decides whether onStart fires here and is handed to
            // SaveCallbackAdapter, so both sides agree on whether a video is being encoded.
            boolean needEncodeVideo = rootView.hasLocalVideo();
            if (needEncodeVideo) {
                callback.onStart();
            }
            rootView.saveStaticModel(rootPath + outName, null, bitmap, new SaveCallbackAdapter(this, needEncodeVideo, callback), null);
        }
    }
    
    
    /**
     * Saver for video templates. The actual encoding runs on a separate thread; this class
     * prepares the config and provides the layer and timing helpers used there.
     */
    class DynamicSaver extends SaverBase {
        /**
         * Rebuilt from the view's model config on every doSave call, so a reused saver keeps only
         * the latest config.
         */
        DynamicConfigInfo configInfo;
        

        private DynamicSaver() {
        }

        @Override
        public void doSave(Context context, String rootPath, String outName, Bitmap bitmap, StaticModelRootView rootView, SaveCallback callback) {
            // The config is created before the space check, so it is built even when the save then
            // stops for lack of space.
            this.configInfo = DynamicConfigInfo.createFromConfig(rootView.getStaticModelConfig());
            final long SD_AVAILABLE = AudioPathUtils.getSdAvailableSize();
            BZLogUtil.d("StoryEditSaverManager", "sdAvailableSize=" + SD_AVAILABLE/1024/1024 +"M");
            // This early return calls neither onStart nor onFail, so the callback hears nothing
            // when space is short.
            if (SD_AVAILABLE < FILE_RESERVERD_SPACE) {
                ToastUtil.showToast(context, "Not enough storage space");
                return;    //内存空间不足够保存时，直接弹出提示
            }
            // The cells are refreshed and the selection is cleared before onStart and before
            // RenderState is read into the config.
            rootView.refreshCells();
            rootView.clearSelection();
            if (null == rootView) {
                return;
            }
            callback.onStart();
            //配置需要保存的东西
            if (!TextUtils.isEmpty(RenderState.getTemplateId())) {
                // The template id is stored as the config's root path. Each override here and
                // below applies only when RenderState holds a value; otherwise the value taken
                // from the model config stays.
                this.configInfo.setRootPath(RenderState.getTemplateId());
            }
            if (null != RenderState.getBitmaps()) {
                this.configInfo.setBitmaps(RenderState.getBitmaps());
            }
            if (null != RenderState.getLayers()) {
                this.configInfo.setLayers(RenderState.getLayers());
            }
            if (null != RenderState.getTextLayers()) {
                this.configInfo.setTextLayers(RenderState.getTextLayers());
            }
            // The background becomes the preview only when BitmapUtil judges it valid.
            if (BitmapUtil.isBitmapValid(RenderState.getBackground())) {
                this.configInfo.setPreviewBitmap(RenderState.getBackground());
            }

            if (null == this.configInfo) {
                BZLogUtil.e("StoryEditSaverManager", "null == mActivity||null==mDynamicConfigInfo");
                return;
            }
            final String OutPutPath = rootPath + outName;
            AudioPathUtils.ensureDir(rootPath);
            // The render width is never below 720. For example, a 1080-wide screen gives 1080, and
            // a 480-wide screen gives 720.
            final int DISPLAY_WIDTH = Math.max(720, DensityUtil.getScreenWidth(context));
            startSaveThread(context, configInfo, OutPutPath, DISPLAY_WIDTH, bitmap, rootView, callback);
        }
        

        /**
         * On a null context, config or path it reports onFail and returns. Otherwise doSave
         * returns at once, and progress and completion arrive from the new thread.
         */
        private void startSaveThread(Context context, DynamicConfigInfo configInfo, String outPath, int videoWidth, Bitmap bitmapLogo, StaticModelRootView content, SaveCallback callback) {

            if (null == context || null == configInfo || null == outPath ) {
                BZLogUtil.e("StoryEditSaverManager", "null==context||null == dynamicConfigInfo || null == outputPath ");
                callback.onFail();
                return;
            }
            BZLogUtil.d("StoryEditSaverManager", "startSave outPath=" + outPath + " videoWidth=" + videoWidth);
            Thread videoSaveThread = new Thread(new SaveVideoTask(this, configInfo, context, videoWidth, content, callback, outPath, bitmapLogo));
            // The encoder thread runs at the highest Java thread priority.
            videoSaveThread.setPriority(Thread.MAX_PRIORITY);
            videoSaveThread.start();
        }
        

        /**
         * 根据传入配置信息构建需要保存的图层
         *
         * @return lottie图层列表
         */
        final List<DynamicLayerView> buildLottieLayers(Context context, DynamicConfigInfo configInfo, int displayWidth, List<TextDisplayView> textContentViews) {
            // Returns null when the config has no data path or the main composition fails to load.
            // A text layer that fails to load is skipped instead, and the list is still returned.
            if (null == context || null == configInfo || null == configInfo.getDataPath()) {
                BZLogUtil.d("StoryEditSaverManager", "null==context||null == dynamicConfigInfo || null == dynamicConfigInfo.getMainJsonPath()");
                return null;
            }

            // Order matters: index 0 is always the main layer, followed by one entry per text view
            // that loaded. Callers such as bindImageAssets use get(0) as the main layer.
            List<DynamicLayerView> lottieSaveLayerList = new ArrayList<>();
            LottieDrawable lottieDrawable = new LottieDrawable();
            // 构造主LottieDrawable开始
            String lottieJsonPath = configInfo.getDataPath();
            if (null == lottieJsonPath) {
                BZLogUtil.e("StoryEditSaverManager", "null==lottieJsonPath");
                return null;
            }
            LottieResult<LottieComposition> lottieResult = null;
            // An absolute path is read from the file system; anything else is looked up in the app
            // assets. A read exception is printed and leaves the result null, which the check
            // below turns into a null return.
            if (lottieJsonPath.startsWith("/")) {
                try {
                    InputStream is = new FileInputStream(lottieJsonPath);
                    lottieResult = LottieCompositionFactory.fromJsonInputStreamSync(true, is, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                lottieResult = LottieCompositionFactory.fromAssetSync(context, lottieJsonPath, true);
            }
            if (null == lottieResult || null == lottieResult.getValue()) {
                BZLogUtil.e("StoryEditSaverManager", "null == lottieResult || null == lottieResult.getValue()");
                return null;
            }
            lottieDrawable.setComposition(lottieResult.getValue());
            // Images are looked up in an "images" folder beside the JSON file. For example,
            // "/a/b/data.json" gives "/a/b/images".
            String imagePath = lottieJsonPath.substring(0, lottieJsonPath.lastIndexOf("/")) + "/images";
            lottieDrawable.setImagesAssetsFolder(imagePath, true);
            DynamicLayerView dynamicLayerView = new DynamicLayerView();
            dynamicLayerView.setLottieDrawable(lottieDrawable);
            dynamicLayerView.setComposition(lottieResult.getValue());
            lottieDrawable.setContext(context);
            // 构造主LottieDrawable结束

            // 计算主页面的缩放比，在生成的lottie的Drawable上设置
            Rect bounds = lottieResult.getValue().getBounds();
            // Maps composition units to output pixels. For example, bounds 1080 wide with
            // displayWidth 720 give dpiScale 1.5 and a drawable scale of about 0.667.
            final float dpiScale = (bounds.width() * 1.0f / displayWidth);
            lottieDrawable.setScale(1.0f / dpiScale);

            // The target bitmap is the composition scaled to displayWidth. For example, 1080x1920
            // bounds at dpiScale 1.5 give 720x1280. The int casts truncate any fraction.
            Bitmap lastBmp = Bitmap.createBitmap((int) (bounds.width() / dpiScale), (int) (bounds.height() / dpiScale), Bitmap.Config.ARGB_8888);
            Canvas lastCanvas = new Canvas(lastBmp);
            // Only the main layer gets a bitmap and canvas; text layers get none of their own.
            dynamicLayerView.setBitmap(lastBmp);
            dynamicLayerView.setCanvas(lastCanvas);
            lottieSaveLayerList.add(dynamicLayerView);
            // 构造文字Lottie开始
            Matrix textViewMatrix;
            String fontPath;
            // textContentViews must not be null; an empty list yields only the main layer.
            for (int i = 0; i < textContentViews.size(); i++) {
                final TextDisplayView textView = textContentViews.get(i);
                textViewMatrix = textView.getSaveTextMatrix();

                StaticElement textElement = textView.getElement();
                // Each text element's animation is read from rootPath/keyPath/data_a.json. The
                // same absolute-file or asset rule applies as for the main JSON.
                fontPath = textElement.getRootPath() + File.separator + textElement.getKeyPath() + File.separator + "data_a.json";
                LottieResult<LottieComposition> textLottieResult = null;
                if (fontPath.startsWith("/")) {
                    try {
                        InputStream is = new FileInputStream(fontPath);
                        textLottieResult = LottieCompositionFactory.fromJsonInputStreamSync(true, is, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    textLottieResult = LottieCompositionFactory.fromAssetSync(context, fontPath, true);
                }
                if (null == textLottieResult || null == textLottieResult.getValue()) {
                    BZLogUtil.e("StoryEditSaverManager", "null == lottieResult || null == lottieResult.getValue()");
                    continue;
                }

                LottieDrawable textDrawable = new LottieDrawable();
                // Text drawables use the main layer's scale, with the view's saved matrix placing
                // them, so they line up with the main layer's output size.
                textDrawable.setScale(1.0f / dpiScale);
                textDrawable.setComposition(textLottieResult.getValue());
                textDrawable.setMatrix(textViewMatrix);
                textView.setLottieRotation(textElement.getLottieRotation());
                textDrawable.setTextDrawDelegate(new SaveTextDrawDelegate(this, textView));
                textDrawable.setFontAssetDelegate(new SaveFontDelegate(this, context));
                TextDelegate textDelegate = new TextDelegate(textDrawable);
                // The text is replaced under the element's key path. When the view text is null,
                // the composition keeps its own text.
                if (textView.getText() != null) {
                    textDelegate.setText(textElement.getKeyPath(), textView.getText());
                }
                textDrawable.setTextDelegate(textDelegate);
                DynamicLayerView textLayerView = new DynamicLayerView();
                textLayerView.setLottieDrawable(textDrawable);
                textLayerView.setComposition(textLottieResult.getValue());
                textDrawable.setContext(context);
                // 构造文字Lottie结束
                lottieSaveLayerList.add(textLayerView);
            }

            return lottieSaveLayerList;
        }

        /**
         * Starts from the given value and only ever raises it. For example, an input of 8000 with
         * layers of 5000 and 10000 ms returns 10000. An empty or null list returns the input
         * unchanged, and fractional milliseconds are truncated.
         */
        final long maxDuration(List<DynamicLayerView> lottieList, long maxDuration) {
            long currentDuration;
            if (null == lottieList || lottieList.isEmpty()) {
                return maxDuration;
            }

            LottieComposition composition;
            for (DynamicLayerView layer : lottieList) {
                composition = layer.getComposition();
                if (null == composition) {
                    continue;
                }

                currentDuration = (long) composition.getDuration();
                if (currentDuration > maxDuration) {
                    maxDuration = currentDuration;
                }
            }

            return maxDuration;
        }

        /**
         * The baseline is 0, so an empty list or one without drawables gives 0. Each frame value
         * is truncated to a long before comparing.
         */
        final long maxFrame(List<DynamicLayerView> lottieList) {
            long currentFrame, maxFrame = 0;
            if (null == lottieList || lottieList.isEmpty()) {
                return maxFrame;
            }
            LottieDrawable lottie;
            for (DynamicLayerView layer : lottieList) {
                lottie = layer.getLottieDrawable();
                if (null == lottie) {
                    continue;
                }

                currentFrame = (long) lottie.getMaxFrame();
                if (currentFrame > maxFrame) {
                    maxFrame = currentFrame;
                }
            }

            return maxFrame;
        }

        /**
         * Never returns less than 30. For example, layers at 24 and 25 fps return 30, while one at
         * 60 fps returns 60.
         */
        final int maxFrameRate(List<DynamicLayerView> lottieList) {
            int maxFrameRate = 30, currentFrameRate = 0;
            if (null == lottieList || lottieList.isEmpty()) {
                return maxFrameRate;
            }

            LottieComposition composition;
            for (DynamicLayerView layer : lottieList) {
                composition = layer.getComposition();
                if (null == composition) {
                    continue;
                }

                currentFrameRate = (int) composition.getFrameRate();
                if (currentFrameRate > maxFrameRate) {
                    maxFrameRate = currentFrameRate;
                }
            }

            return maxFrameRate;
        }


        /**
         * 给用于用于保存Lottie的LottieDrawable设置图片替换代理
         */
        void bindImageAssets(DynamicConfigInfo configInfo, List<DynamicLayerView> lottieSaveLayer, final long playTime) {
            // Only the main layer (index 0) gets the delegate, which receives the config, the
            // drawable and the total play time.
            if (null == configInfo || null == lottieSaveLayer || lottieSaveLayer.isEmpty()) {
                BZLogUtil.e("StoryEditSaverManager", "null==dynamicConfigInfo||null==lottieSaveLayerList||lottieSaveLayerList.isEmpty()");
                return;
            }
            LottieDrawable drawable = lottieSaveLayer.get(0).getLottieDrawable();
            if (drawable == null) {
                return;
            }
            drawable.setImageAssetDelegate(new SaveVideoImageDelegate(this, configInfo, drawable, playTime));
        }

        /**
         * 更新视频裁剪框内容
         */
        void updateVideoFrames(HashMap<String, VideoEntry> videoLayers, DynamicLayerView lottieAsset, long currentTime) {
            // Video frames reach only the main composition, and only for image ids present in its
            // image map with a positive size. Bitmaps, canvases and the paint are created on first
            // use for each entry and reused for later frames, so their sizes are fixed at first
            // use.
            Iterator<Map.Entry<String, VideoEntry>> iterator;
            Map.Entry<String, VideoEntry> entry;
            String imageId;
            VideoEntry videoEntry;
            if (null != videoLayers && !videoLayers.isEmpty()) {
                iterator = videoLayers.entrySet().iterator();
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    videoEntry = entry.getValue();
                    imageId = entry.getKey();
                    if (null != videoEntry.videoInfo) {
                        // A handle of 0 means no frame getter is open for this entry, so it is
                        // skipped.
                        if (videoEntry.frameGetterHandle != 0) {
                            Bitmap videoBitmap = VideoFrameGetterUtil.getVideoFrame4Bitmap(videoEntry.frameGetterHandle, currentTime);
                            if (null != videoBitmap && videoBitmap.getWidth() > 0 && videoBitmap.getHeight() > 0 && null != lottieAsset.getComposition()) {
                                //设置高分辨率的大图
                                Map<String, LottieImageAsset> images = lottieAsset.getComposition().getImages();
                                if (images != null && !images.isEmpty()) {
                                    LottieImageAsset lottieImageAsset = images.get(imageId);
                                    if (null != lottieImageAsset && lottieImageAsset.getWidth() > 0 && lottieImageAsset.getHeight() > 0) {
                                        // With a video matrix, the frame is first placed through
                                        // the matrix on a dynamic-view-sized bitmap, then scaled
                                        // into the asset's size. Without one, the raw decoded
                                        // frame replaces the image.
                                        if (null != videoEntry.videoInfo.getVideoMatrix()) {
                                            if (null == videoEntry.getFrameBitmap()) {
                                                videoEntry.setFrameBitmap(Bitmap.createBitmap(videoEntry.videoInfo.getDynamicViewWidth(), videoEntry.videoInfo.getDynamicViewHeight(), Bitmap.Config.ARGB_8888));
                                            }
                                            if (null == videoEntry.getAssetBitmap()) {
                                                videoEntry.setAssetBitmap(Bitmap.createBitmap(lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), Bitmap.Config.ARGB_8888));
                                            }
                                            if (null == videoEntry.getPaint()) {
                                                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                                mPaint.setAntiAlias(true);
                                                videoEntry.setPaint(mPaint);
                                            }
                                            if (null == videoEntry.getFrameCanvas()) {
                                                videoEntry.setFrameCanvas(new Canvas(videoEntry.getFrameBitmap()));
                                                videoEntry.getFrameCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                            }
                                            if (null == videoEntry.getAssetCanvas()) {
                                                videoEntry.setAssetCanvas(new Canvas(videoEntry.getAssetBitmap()));
                                                videoEntry.getAssetCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                            }
                                            // The white fill means any part of the crop area the
                                            // transformed frame does not cover shows white.
                                            videoEntry.getFrameCanvas().drawColor(Color.WHITE);
                                            Paint paint = videoEntry.getPaint();
                                            videoEntry.getFrameCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                            videoEntry.getFrameCanvas().drawBitmap(videoBitmap, videoEntry.videoInfo.getVideoMatrix(), paint);
                                            videoEntry.getAssetCanvas().drawColor(Color.WHITE);
                                            // The whole frame bitmap is stretched to the asset
                                            // bitmap. For example, a 540x960 frame bitmap drawn
                                            // into a 270x480 asset is halved on both axes.
                                            videoEntry.getAssetCanvas().drawBitmap(videoEntry.getFrameBitmap(), new Rect(0, 0, videoEntry.getFrameBitmap().getWidth(), videoEntry.getFrameBitmap().getHeight()), new Rect(0, 0, videoEntry.getAssetBitmap().getWidth(), videoEntry.getAssetBitmap().getHeight()), paint);
                                            lottieAsset.getLottieDrawable().updateBitmap(imageId, videoEntry.getAssetBitmap());
                                        } else {
                                            lottieAsset.getLottieDrawable().updateBitmap(imageId, videoBitmap);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
