/*
 * Hosts a story template as a FrameLayout: setModelConfig turns each StaticElement into a
 * StaticModelCellView child, and adds ControlView children above all cells for image and media
 * cells. onSizeChanged forces the view to the 0.5622189 width-to-height ratio and then re-lays out
 * the cells against the corrected size. Free text views and the text views inside cells are
 * tracked separately, and both feed thumbnails, RenderState and saving. Saving first snapshots
 * every cell through updateCellsFrame. With no picked local video it writes one JPEG; otherwise a
 * background thread renders frames through OpenGL into a temporary MP4 and mixes in the audio of
 * unmuted clips. The isSaving and isCancel flags are shared between the UI thread and that render
 * thread, and cached image bitmaps are recycled when replaced or cleared.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.dynamictextlib.animations.DynamicTextAnimator;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.TextureInfo;
import com.cydelor.bzmedia.bean.VideoRecordParams;
import com.cydelor.bzmedia.glutils.BZOpenGlUtils;
import com.cydelor.bzmedia.glutils.BaseProgram;
import com.cydelor.bzmedia.glutils.FrameBufferUtil;
import com.cydelor.bzmedia.glutils.VideoFrameGetterUtil;
import com.cydelor.bzmedia.glutils.filter.GlPreviewFilter;
import com.cydelor.bzmedia.recorder.VideoRecorder;
import com.cydelor.bzmedia.utils.BZDeviceUtils;
import com.cydelor.bzmedia.utils.BZFileUtils;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.adsorption.AlignmentSnapHelper;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.bean.StaticElementType;
import com.cydelor.storyart.bean.StaticModelConfig;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.dynamic.TextPlaceholderLoader;
import com.cydelor.storyart.dynamic.VideoEntry;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.render2.RenderState;
import com.cydelor.storyart.render2.TextLayer;
import com.cydelor.storyart.video.VideoInfo;
import com.cydelor.storyart.view.NewStoryEditPanal;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 静态模板root view
 */
public class StaticModelRootView extends FrameLayout implements View.OnClickListener,
        StaticModelCellView.ElementEventListener {

    private static final String TAG = "bz_StaticModelRootView";
    /**
     * 静态模板数据源
     */
    protected StaticModelConfig staticModelConfig;

    /**
     * 正在保存
     */
    protected volatile boolean isSaving = false;


    /**
     * Copied into each cell that addCellView creates; changing it later has no effect on cells
     * that already exist.
     */
    protected boolean needDec = false;
    /**
     * Passed to each new cell and stored on the config by syncTextElements. Unless isFromMyStory
     * is set, setModelConfig also uses it as each element's mute flag, so dynamic templates start
     * with their video muted.
     */
    protected boolean isDynamic = false;
    /**
     * 模板事件监听器
     */
    protected StaticModelCellView.ModelEventListener modelEventListener;
    /**
     * 编辑界面
     */
    protected NewStoryEditPanal storyEditPanel;
    /**
     * 控制点
     */
    protected List<ControlView> controlViews = new ArrayList<>();
    /**
     * 背景模糊
     */
    protected ImageView blurImageView = null;
    /**
     * Bitmap shown by blurImageView. It is drawn as the bottom layer of thumbnails and saved
     * frames, handed to RenderState by saveEditState, and recycled when the view detaches.
     */
    protected Bitmap backGroundBlurBmp = null;
    /**
     * 占位图
     */
    protected Bitmap emptyIconBitmap = null;
    //默认ViewGroup得宽高 单位px
    protected int viewWidth = 0;
    /**
     * viewWidth and viewHeight hold the raw size from the last onSizeChanged, before the ratio
     * correction. They stay 0 until then, and while they are 0 setSaveWidthAndHeight and
     * setDynamicViewWidthAndHeight return without scaling.
     */
    protected int viewHeight = 0;
    /**
     * 辅助线对齐功能
     */
    protected AlignmentSnapHelper adsorptionManager = new AlignmentSnapHelper();
    /**
     * 图片资源缓存 Map
     */
    private HashMap<String, Bitmap> imageBitmapMap = new HashMap<>();
    /**
     * Video entries keyed by media id, filled by onMediaAdded and handed to RenderState. Image
     * bitmaps in imageBitmapMap use the same ids, so removeCachedImage clears both maps for one
     * id.
     */
    private HashMap<String, VideoEntry> videoInfoMap = new HashMap<>();
    /**
     * 所有textView
     */
    List<TextDisplayView> textDisplayViews = new ArrayList<>();
    /**
     * 动画相关
     */
    private int frameRate = 30;
    /**
     * Lottie in-point frame read from the template's data.json. A value of -1 means it has not
     * been read yet; setModelConfig reads it, together with frameRate, at the first animated text
     * element.
     */
    private int inPoint = -1;
    /**
     * cell list
     */
    List<StaticModelCellView> modelCells = new ArrayList<>();
    /**
     * 判断任务是否被取消
     */
    private AtomicBoolean isCancel = new AtomicBoolean(false);
    /**
     * When true, setModelConfig keeps each element's stored mute flag instead of overwriting it
     * with isDynamic. The flag is also passed to every new cell.
     */
    protected boolean isFromMyStory = false;

    public StaticModelRootView(Context context) {
        this(context, null);
    }

    public StaticModelRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 恢复选中cell的视频播放
     *
     * @param requestRender 是否先请求渲染视频
     */
    public void refreshVideoPlayback(boolean requestRender) {
        // With requestRender, every cell asks for a video redraw, but only selected cells resume
        // playback. Children that are not cells, such as the blur image and control views, are
        // skipped.
        if (getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof StaticModelCellView)) {
                continue;
            }
            StaticModelCellView cellView = (StaticModelCellView) childAt;
            if (requestRender) {
                cellView.requestVideoRender();
            }
            if (cellView.isSelected()) {
                cellView.playVideo();
            }
        }
    }

    public StaticModelRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The root is its own click listener, so a tap on empty space clears the selection in
        // onClick. The placeholder icon is decoded once here and shared by all cells.
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        this.setOnClickListener(this);
        emptyIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collage_empty_icon);
    }

    /**
     * 设置配置文件
     *
     * @param modelConfig 配置文件
     */
    public void setModelConfig(StaticModelConfig modelConfig) {
        // The config is stored even when it is invalid, so getters still see it, but nothing is
        // then cleared or built.
        this.staticModelConfig = modelConfig;
        BZLogUtil.d(TAG, "initModelView staticModelConfig=" + modelConfig);
        if (modelConfig == null
                || modelConfig.getElements() == null
                || modelConfig.getElements().isEmpty()) {
            BZLogUtil.e(TAG, "staticModelConfig param error");
            return;
        }
        // Existing cells, control views, caches and text views are released first, so calling this
        // again replaces the previous template instead of stacking on top of it.
        clearContent();
        //初始化頁面基本大小等信息
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        int layoutWidth = lp.width;
        int layoutHeight = lp.height;
        // Before layout the params can hold MATCH_PARENT or WRAP_CONTENT, which are negative; the
        // current view size is used instead, and the result is only logged.
        if (layoutWidth <= 0 || layoutHeight <= 0) {
            layoutWidth = this.getWidth();
            layoutHeight = this.getHeight();
        }
        BZLogUtil.d(TAG, "initModelView width=" + layoutWidth + " height=" + layoutHeight);
        List<StaticElement> elements = modelConfig.getElements();
        for (StaticElement element : elements) {
            if (element == null) {
                continue;
            }
            if (!isFromMyStory) {
                element.setVideoIsMute(isDynamic);
            }
            element.setRootPath(modelConfig.getRootPath());
            //处理动画
            if (element.getType() == StaticElementType.ANIMATION_TEXT) {
                // The first animated text element triggers a single read of data.json. If parsing
                // fails, inPoint stays -1 and the next animated element tries again.
                if (inPoint == -1) {
                    getLottieDuration();
                }
                // The start frame is turned into a delay relative to the Lottie in-point. For
                // example, frame 45 with in-point 0 at 30 fps gives 1500 ms.
                long startDelay = frameToMillis(element.getStartFrame());
                element.setStartDelayTime(startDelay);
            }
            addCellView(element);
        }
        // Control views are added after every cell, so they are drawn above all cells and are
        // offered touches first.
        for (ControlView controlView : controlViews) {
            addView(controlView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.postInvalidate();
    }

    /**
     * @param element 要添加的元素
     */
    protected void addCellView(StaticElement element) {
        // Each cell shares the root's snap helper and placeholder icon, and reports deletion,
        // selection and mute events back to this view through the ElementEventListener methods
        // below.
        StaticModelCellView modelCellView = new StaticModelCellView(getContext());
        modelCellView.setAdsorptionManager(adsorptionManager);
        modelCellView.setBitmapEmptyIcon(emptyIconBitmap);
        modelCellView.setNeedDec(needDec);
        modelCellView.setOnElementDeleteListener(this);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Animated text keeps full-size MATCH_PARENT params. Every other element gets its margins
        // and size from ElementLayoutHelper against the last stored viewWidth and viewHeight.
        if (element.getType() != StaticElementType.ANIMATION_TEXT) {
            ElementLayoutHelper.applyLayoutParams(element, layoutParams, viewWidth, viewHeight);
        }
        modelCellView.setOnModelEventListener(modelEventListener);
        addView(modelCellView, layoutParams);
        modelCellView.setDynamic(isDynamic);
        modelCellView.setIsFromMyStory(isFromMyStory);
        // Only image or media elements with a non-empty media id get a ControlView. The cell and
        // controlViews both hold it, but it becomes a child only later in setModelConfig, after
        // all cells exist.
        if ((element.getType() == StaticElementType.IMAGE
                || element.getType() == StaticElementType.MEDIA)
                && !(element.getMediaId() == null || TextUtils.isEmpty(element.getMediaId()))) {
            ControlView controlView = new ControlView(getContext(), element.isVideoIsMute());
            modelCellView.setControlView(controlView);
            controlView.setRotation(element.getRotation());
            controlViews.add(controlView);
        }
        // The element is bound only after the cell is attached and configured. The cell is
        // appended to modelCells in the same order as the config's elements.
        modelCellView.bindElement(element);
        modelCells.add(modelCellView);
    }

    /**
     * 按给定宽高重新布局所有cell
     *
     * @param frameWidth  布局view的绝对尺寸
     * @param frameHeight 布局view的绝对尺寸
     */
    private void updateConstraints(int frameWidth, int frameHeight) {
        // Callers post this to the UI thread (onSizeChanged, refreshLayout) because it rewrites
        // every cell's layout params.
        BZLogUtil.d(TAG, "updateConstraint viewWidth=" + frameWidth + " viewHeight=" + frameHeight);
        if (getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof StaticModelCellView)) {
                continue;
            }
            StaticModelCellView cellView = (StaticModelCellView) childAt;
            StaticElement element = cellView.getStaticElement();
            // The cell's existing params object is edited in place and then set again, which
            // requests a new layout pass.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cellView.getLayoutParams();
            //动画文字不需要重新布局
            if (cellView.getStaticElement().getType() != StaticElementType.ANIMATION_TEXT) {
                ElementLayoutHelper.applyLayoutParams(element, layoutParams, frameWidth, frameHeight);
            }
            cellView.setLayoutParams(layoutParams);
            cellView.setTextConstraint(element, frameWidth, frameHeight);

            // The control view receives the same params instance as its cell, so the two always
            // share position and size.
            if (cellView.getControlView() != null) {
                cellView.getControlView().setLayoutParams(layoutParams);
            }
        }
    }

    public void clearContent() {
        if (getChildCount() <= 0) {
            return;
        }
        // Each cell is cleared and released before removeAllViews. removeAllViews also detaches
        // the control views and the blur image view, so they stay gone until they are set again.
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            if (childView instanceof StaticModelCellView) {
                ((StaticModelCellView) childView).clearViews();
                ((StaticModelCellView) childView).releaseViews();
            }
        }
        this.removeAllViews();
        controlViews.clear();
        modelCells.clear();
        for (Map.Entry<String, VideoEntry> entry : videoInfoMap.entrySet()) {
            VideoEntry videoEntry = entry.getValue();
            videoEntry.setFrameBitmap(null);
            videoEntry.setFrameCanvas(null);
            videoEntry.setAssetBitmap(null);
            videoEntry.setAssetCanvas(null);
            videoEntry.setPaint(null);
            BitmapUtil.recycleBitmaps(new Bitmap[]{videoEntry.getFrameBitmap(), videoEntry.getAssetBitmap()});
        }
        videoInfoMap.clear();

        // Cached image bitmaps are recycled here, so nothing else may keep drawing them after a
        // clear.
        for (Map.Entry<String, Bitmap> stringBitmapEntry : imageBitmapMap.entrySet()) {
            BitmapUtil.recycleBitmaps(new Bitmap[]{stringBitmapEntry.getValue()});
        }
        imageBitmapMap.clear();
        // textDisplayViews is cleared once its views are released.
        for (TextDisplayView textCell : textDisplayViews) {
            // Each free text view gives up its element's snapshot bitmap and its own resources
            // before the list is emptied.
            if (textCell != null) {
                StaticElement element = textCell.getElement();
                if (element != null) {
                    BitmapUtil.recycleBitmaps(new Bitmap[]{element.getSaveLayerBitmap()});
                }
                textCell.releaseResources();
            }
        }
        textDisplayViews.clear();
    }

    public void stopTextAnimations() {
        // Only text views inside cells are reset here; free text views in textDisplayViews are
        // left as they are.
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            if (!(childView instanceof StaticModelCellView)) {
                continue;
            }
            StaticModelCellView modelCell = (StaticModelCellView) childView;
            TextDisplayView textCell = modelCell.getTextDisplayView();
            if (textCell != null) {
                textCell.relayoutDefaultWidth();
            }
        }
    }

    /**
     * 刷新所有的cell，getLayoutParams 和 setLayoutParams, 在不是原生线程必须 post下
     */
    public void refreshLayout() {
        // The size is read when the posted runnable runs, not at the time of the call, so it
        // reflects any layout that happens in between.
        post(new Runnable() {
            @Override
            public void run() {
                updateConstraints(getWidth(), getHeight());
            }
        });
    }

    /**
     * 视频停止播放
     */
    public void stopCells(boolean requestRender) {
        // Pauses every cell, selected or not. With requestRender, each cell then redraws its
        // current frame.
        if (getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof StaticModelCellView)) {
                continue;
            }
            StaticModelCellView cellView = (StaticModelCellView) childAt;
            cellView.pauseVideo();
            if (requestRender) {
                cellView.requestVideoRender();
            }
        }
    }

    /**
     * 获取Cell data数据
     */
    public List<StaticModelCellView> getModelCells() {
        // Returns the live list, not a copy. It follows cell creation order and is emptied by
        // clearContent.
        return modelCells;
    }

    public StaticModelConfig getStaticModelConfig() {
        return staticModelConfig;
    }

    /**
     * 视频cell数量
     */
    public int getVideoCount() {
        // Counts cells whose element has the VIDEO media layer type, whether or not a local video
        // was picked for them.
        int videoCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof StaticModelCellView
                    && ((StaticModelCellView) childAt).getStaticElement().getMediaLayerType() == MediaLayerType.VIDEO) {
                videoCount++;
            }
        }
        return videoCount;
    }

    /**
     * 增加文字控件
     *
     * @param textView
     */
    public void addTextView(TextDisplayView textView) {
        // Free text views live outside the cells. They are drawn over the layers in thumbnails,
        // counted by checkTextStampLimit and turned into TextLayer entries by saveEditState.
        textDisplayViews.add(textView);
    }

    /**
     * 删除文字控件
     *
     * @param textView
     */
    public void removeTextView(TextDisplayView textView) {
        // The animator is stopped before removal, and the element link is cleared so that the
        // removed view no longer feeds saved state.
        if (textView.getDynamicAnimatorManager() != null) {
            textView.getDynamicAnimatorManager().stop();
        }
        textDisplayViews.remove(textView);
        textView.setElement(null);
    }

    /**
     * 保存服务器缩略图
     */
    public Bitmap getStaticThumb() {
        // 生成最大为1080p的画稿, 比例约9:16
        Bitmap thumbBitmap = null;
        try {
            Context context = getContext();
            // The thumbnail is 1080 wide when the capped screen width is at least 720, otherwise
            // 720. Its height is width / 0.5622189.
            int screenWidth = ScreenSizeUtil.getScreenWidth();
            int screenHeight = ScreenSizeUtil.getScreenHeight();
            //宽高比
            float widthHeightRatio = screenWidth * 1.0f / screenHeight;
            // Screens wider than the template ratio have their width cut to height * 0.5622189.
            // For example, a 1440x2000 screen becomes 1124 wide.
            if (widthHeightRatio > 0.5622189F) {
                //以高度比较 高
                screenWidth = (int) (screenHeight * 0.5622189F);
            }
            int thumbWidth = 720;
            //屏幕相对画稿的缩放  按照画稿大小绘制
            float scale;
            // scale maps view pixels to thumbnail pixels. On a 1080x2340 screen with a 1000-wide
            // view, the else branch gives 1080 / 1000 = 1.08, so the view's width fills the 1080
            // thumbnail.
            if (screenWidth >= 720) {
                if (widthHeightRatio > 0.5622189F) {
                    scale = (screenHeight * 1.0F / getHeight()) * 1080 / screenWidth;
                } else {
                    scale = (ScreenSizeUtil.getScreenWidth() * 0 + screenWidth * 1.0f / getWidth()) * 1080 / screenWidth;
                }
                thumbWidth = 1080;
            } else if (widthHeightRatio > 0.5622189F) {
                scale = (screenHeight * 1.0f / getHeight()) * 720 / screenWidth;
            } else {
                scale = (screenWidth * 1.0f / getWidth()) * 720 / screenWidth;
            }
            //根据画稿计算
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);

            // After truncation, a width of 720 gives a height of 1280 and a width of 1080 gives
            // 1920.
            int thumbHeight = (int) (thumbWidth / 0.5622189F);
            Bitmap modelBmp = BitmapUtil.createTransparentBitmap(context, thumbWidth, thumbHeight);
            Canvas modelCanvas = new Canvas(modelBmp);
            modelCanvas.drawColor(Color.WHITE);
            // After concat, every draw below uses view coordinates, so a bitmap drawn into (0, 0,
            // getWidth(), getHeight()) covers the scaled view area.
            modelCanvas.concat(matrix);
            modelCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Rect srcRect = new Rect();
            RectF dstRectF = new RectF(0, 0, getWidth(), getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // 绘制背景
            Bitmap blurBitmap = getBackGroundBlurBmp();
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                // The blur is scaled to the view size in a temporary copy, which is drawn and then
                // recycled; the field's bitmap stays owned by the view.
                Bitmap tmpBitmap = Bitmap.createScaledBitmap(blurBitmap,
                        getWidth(), getHeight(), true);
                modelCanvas.drawBitmap(tmpBitmap, 0, 0, paint);
                BitmapUtil.recycleBitmaps(new Bitmap[]{tmpBitmap});
            }
            List<StaticElement> elements = getStaticModelConfig().getElements();
            // Each layer snapshot is stretched over the full view rect in element order, so later
            // elements cover earlier ones. Missing or recycled snapshots are skipped.
            for (StaticElement element : elements) {
                Bitmap tmpBitmap = element.getSaveLayerBitmap();
                if (tmpBitmap == null || tmpBitmap.isRecycled()) {
                    continue;
                }
                srcRect.set(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
                modelCanvas.drawBitmap(tmpBitmap, srcRect, dstRectF, paint);
            }
            //////////////////////////////////////////////////////////////////////
            //
            //文字(目前最后画,修改时需要判断下文字的layer)
            //
            /////////////////////////////////////////////////////////////////////
            for (TextDisplayView textCell : textDisplayViews) {
                // Only textDisplayViews are captured here, each at its own width and stretched
                // over the view rect; text views inside cells are not captured separately.
                Bitmap tmpBitmap = textCell.captureTransparentBitmap(textCell.getWidth());
                if (tmpBitmap == null || tmpBitmap.isRecycled()) {
                    continue;
                }
                srcRect.set(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
                modelCanvas.drawBitmap(tmpBitmap, srcRect, dstRectF, paint);
            }
            // The second bitmap copies only the area the scaled view covers. Source and
            // destination are the same mapped rect, so pixels outside the view stay transparent
            // instead of white.
            Bitmap finalBitmap = BitmapUtil.createTransparentBitmap(context, thumbWidth, thumbHeight);
            Canvas finalCanvas = new Canvas(finalBitmap);
            RectF viewRectF = new RectF();
            viewRectF.set(0, 0, getWidth(), getHeight());
            RectF srcRectF = new RectF();
            matrix.mapRect(srcRectF, viewRectF);
            RectF dstRectF2 = new RectF(0, 0, getWidth(), getHeight());
            matrix.mapRect(dstRectF2);
            finalCanvas.drawBitmap(modelBmp, new Rect((int) srcRectF.left, (int) srcRectF.top, (int) srcRectF.right, (int) srcRectF.bottom), dstRectF2, null);
            BitmapUtil.recycleBitmaps(new Bitmap[]{modelBmp});
            return finalBitmap;
        } catch (OutOfMemoryError e) {
            // Any out-of-memory error during these allocations makes the method return null, which
            // saveStill treats as a failed save.
            e.printStackTrace();
        }
        return thumbBitmap;
    }

    public Bitmap getBackGroundBlurBmp() {
        return backGroundBlurBmp;
    }

    /**
     * 获取画稿缩略图
     *
     * @return 保存路径
     */
    public String createThumbnail() {
        // The file name depends only on the template id, so an existing file is returned as it is
        // and later edits do not redraw it.
        String file_name = staticModelConfig.getTemplateId() + "_thumb_191121.jpg";
        File path = new File(getContext().getFilesDir().getAbsolutePath() + File.separator, file_name);

        if (path.exists()) {
            return path.getAbsolutePath();
        }
        // Layer snapshots are taken at the current view width before any element's
        // getSaveLayerBitmap is read below.
        updateCellsFrame(getWidth());

        final Context context = getContext();
        // The thumbnail is half the view size; for example, a 1080x1920 view gives 540x960.
        final int thumbWidth = getWidth() / 2;
        final int thumbHeight = getHeight() / 2;
        try {
            Bitmap bitmap = BitmapUtil.createTransparentBitmap(context, thumbWidth, thumbHeight);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            RectF dstRect = new RectF(0, 0, thumbWidth, thumbHeight);
            Rect srcRect = new Rect();

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // 绘制背景
            Bitmap blurBitmap = getBackGroundBlurBmp();
            if (blurBitmap != null) {
                srcRect.set(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight());
                canvas.drawBitmap(blurBitmap, srcRect, dstRect, paint);
            }
            RectF cellSrcRect = new RectF();
            Matrix thumbMatrix = new Matrix();
            List<StaticModelCellView> cells = getModelCells();
            for (int i = 0; i < cells.size(); i++) {
                StaticModelCellView cellView = cells.get(i);
                if (cellView == null) {
                    continue;
                }
                StaticElement element = cellView.getStaticElement();
                if (element == null) {
                    continue;
                }
                // Media cells draw the element's default image, not the picked media.
                if (element.getType() == StaticElementType.MEDIA) {
                    Bitmap defaultImage = element.getDefaultImage(getContext());
                    if (defaultImage == null) {
                        Log.e(TAG, "defaultImage is null!!");
                        continue;
                    }
                    cellSrcRect.set(0, 0, defaultImage.getWidth(), defaultImage.getHeight());

                    RectF cellDstRect = ElementLayoutHelper.computeFrameRect(element, thumbWidth, thumbHeight);
                    // Mapping the cell rect into the image with CENTER gives the largest centred
                    // image area that has the cell's aspect. A 100x200 cell over a 400x400 image
                    // scales by 2 to 200x400, so the source rect is (100, 0, 300, 400).
                    thumbMatrix.setRectToRect(cellDstRect, cellSrcRect, Matrix.ScaleToFit.CENTER);
                    thumbMatrix.mapRect(cellSrcRect, cellDstRect);
                    srcRect.set((int) cellSrcRect.left, (int) cellSrcRect.top, (int) cellSrcRect.right, (int) cellSrcRect.bottom);
                    canvas.drawBitmap(defaultImage, srcRect, cellDstRect, paint);
                    thumbMatrix.reset();
                } else if (element.getType() == StaticElementType.TEXT) {
                    // Text that has a dynamic animator is left out. Static text is rendered at its
                    // view width, stretched over the whole thumbnail and recycled right after
                    // drawing.
                    if (cellView.getTextDisplayView() != null
                            && cellView.getTextDisplayView().getDynamicAnimatorManager() == null) {
                        TextDisplayView textCell = cellView.getTextDisplayView();
                        Bitmap defaultText = textCell.getOriginalBitmap(textCell.getWidth());
                        srcRect.set(0, 0, defaultText.getWidth(), defaultText.getHeight());
                        canvas.drawBitmap(defaultText, srcRect, dstRect, paint);
                        defaultText.recycle();
                    }
                } else {
                    // Other element types use their layer snapshot stretched over the whole
                    // thumbnail. The snapshot is not recycled here.
                    Bitmap layerBitmap = element.getSaveLayerBitmap();
                    if (layerBitmap != null) {
                        srcRect.set(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());
                        canvas.drawBitmap(layerBitmap, srcRect, dstRect, paint);
                    }
                }
            }
            // Returns the saved path, or null after an out-of-memory or write failure.
            return BitmapUtil.saveJpeg(bitmap, getContext().getFilesDir().getAbsolutePath()
                    + File.separator, file_name);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取画稿缩略图
     *
     * @return 保存路径
     */
    public String saveStaticThumb() {
        // A view that has not been laid out, or an empty template, yields null without creating
        // any snapshots.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        if (staticModelConfig == null
                || staticModelConfig.getElements() == null
                || staticModelConfig.getElements().isEmpty()) {
            return null;
        }
        // Cell locations are recorded before the snapshots are taken, so the snapshots follow the
        // current edit.
        refreshCells();
        updateCellsFrame(getWidth());
        if (getContext().getFilesDir() == null) {
            return null;
        }
        String imagePath = null;
        try {
            Bitmap thumb = getStaticThumb();
            String dirPath = getContext().getFilesDir().getAbsolutePath() + File.separator;
            // Each call writes a new file named with the current time, unlike createThumbnail,
            // which reuses a fixed name.
            imagePath = BitmapUtil.saveJpeg(thumb, dirPath, "thumbnail" + "_" + System.currentTimeMillis() + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Snapshots are recycled and cleared whether or not the write worked, so the next save
        // captures fresh ones.
        for (StaticElement element : staticModelConfig.getElements()) {
            Bitmap layerBitmap = element.getSaveLayerBitmap();
            BitmapUtil.recycleBitmaps(new Bitmap[]{layerBitmap});
            element.setSaveLayerBitmap(null);
        }
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        return imagePath;
    }

    /**
     * 恢复选中cell的视频播放
     */
    public void resetSelection() {
        refreshVideoPlayback(false);
    }

    public void clearSelection() {
        // Every child, including blur and control views, and every free text view loses its
        // selection; the root's own selected state is not changed here.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.setSelected(false);
        }
        for (TextDisplayView textDisplayView : textDisplayViews) {
            textDisplayView.setSelected(false);
        }
    }

    public void refreshCells() {
        // Called before snapshots and text syncing so that each cell has recorded its current
        // location before anything reads element geometry.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            if (childAt instanceof StaticModelCellView) {
                ((StaticModelCellView) childAt).recordLocationInfo();
            }
        }
    }

    public void syncTextElements(StaticElement element) {
        //同步文字和动态文字
        staticModelConfig.setDynamic(isDynamic);
        refreshCells();

        clearSelection();
        setSelected(false);
        List<StaticElement> elements = staticModelConfig.getElements();
        // Each text view's element is appended to the config's own element list, which the getter
        // also returns. An element already in the list is not appended again.
        for (int i = 0; i < textDisplayViews.size(); i++) {
            TextDisplayView textView = textDisplayViews.get(i);
            // The text view's 3x3 transform is copied into nine floats and stored on its element.
            float[] matrixValues = new float[9];
            Matrix textMatrix = textView.getTextMatrix();
            textMatrix.getValues(matrixValues);
            StaticElement element1 = textView.getElement();
            if (element1 == null) {
                continue;
            }
            element1.setLastParentWidth(textView.getWidth());
            element1.setPlaceHolder(textView.getText());
            element1.setTextMatrixValues(matrixValues);
            element1.setCenterX(textView.getCenterX());
            element1.setTextColor(textView.toHexColor(textView.getColor()));
            // A non-positive scale width falls back to the paint width.
            if (textView.getScaleWidth() > 0) {
                element1.setTextScaleWidth(textView.getScaleWidth());
            } else {
                element1.setTextScaleWidth(textView.getPaintWidth());
            }
            element1.setTextScaleHeight(textView.getScaleHeight());
            element1.setLineSpacing(textView.getLineSpacing());
            element1.setTextSpacing(textView.getTextSpaceH());
            if (element != null) {
                // The element argument only supplies the canvas width used to convert the
                // on-screen text size back to template units. When it is null, the font size is
                // left unchanged.
                int canvaseWidth = element.getCanvasWidth();
                if (canvaseWidth <= 0) {
                    canvaseWidth = 460;
                }
                if (textView.getTextSize() > 0 && textView.getWidth() > 0) {
                    // fontSize = textSize * canvasWidth / viewWidth. For example, 40 px in a 920
                    // px view with the default 460 canvas gives 20; the width check keeps the
                    // divisor positive.
                    element1.setFontSize((int) (textView.getTextSize() * canvaseWidth / textView.getWidth()));
                }
            }
            if (!elements.contains(element1)) {
                elements.add(element1);
            }
        }
        staticModelConfig.setElements(elements);
    }

    /**
     * 将文字预览生成ImageView
     */
    public List<View> getTextBitmapViews() {
        // Builds one detached ImageView for each free text view that can be captured. The caller
        // must add them to a parent itself.
        List<View> finalView = new ArrayList<>();
        for (TextDisplayView textCell : textDisplayViews) {
            Bitmap bitmap = textCell.captureTransparentBitmap(textCell.getWidth());
            if (bitmap != null) {
                ImageView view = new ImageView(getContext());
                view.setImageBitmap(bitmap);
                finalView.add(view);
            }
        }
        return finalView;
    }

    public void updateCell(StaticElement elem) {
        // Matches by reference, not by id, and rebinds only the first cell that holds that exact
        // element.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childAt = this.getChildAt(i);
            if (childAt instanceof StaticModelCellView) {
                StaticModelCellView modelCellView = (StaticModelCellView) childAt;
                StaticElement element = modelCellView.getStaticElement();
                if (elem == element) {
                    modelCellView.bindElement(elem);
                    break;
                }
            }
        }
    }

    /**
     * 同步数据
     */
    public void saveEditState() {
        // When no cell has local media, each cell's cached bitmap is recycled and dropped from the
        // map. Otherwise each cell syncs its layout into its element.
        boolean isOrigin = getCellsOrginStatus();
        for (int i = 0; i < modelCells.size(); i++) {
            StaticModelCellView view = modelCells.get(i);
            if (view == null) {
                continue;
            }
            StaticElement element = view.getStaticElement();
            //原始状态
            if (isOrigin) {
                String imageId = element.getImageId();
                if (imageBitmapMap.containsKey(imageId)) {
                    BitmapUtil.recycleBitmaps(new Bitmap[]{imageBitmapMap.get(imageId)});
                    imageBitmapMap.remove(imageId);
                }
            } else {
                view.syncElementLayout();
            }
        }
        // Text layers come from cell text views first, in cell order, and then from free text
        // views.
        List<TextLayer> textLayers = new ArrayList<>();
        for (int i = 0; i < modelCells.size(); i++) {
            TextLayer layer = getCellTextInfo(modelCells.get(i));
            if (layer != null) {
                textLayers.add(layer);
            }
        }
        for (TextDisplayView textView : textDisplayViews) {
            TextLayer layer = buildTextInfo(textView);
            if (layer != null) {
                textLayers.add(layer);
            }
        }
        // RenderState is cleared before it is refilled, so no entries from an earlier edit remain.
        RenderState.clear();
        RenderState.setBackground(backGroundBlurBmp);
        RenderState.setBitmaps(imageBitmapMap);
        RenderState.setLayers(videoInfoMap);
        RenderState.setTextLayers(textLayers);
    }

    private TextLayer getCellTextInfo(StaticModelCellView view) {
        // A null cell, or a cell without a text view, gives null.
        if (view == null) {
            return null;
        }
        TextDisplayView textDisplayView = view.getTextDisplayView();
        return buildTextInfo(textDisplayView);
    }

    private TextLayer buildTextInfo(TextDisplayView textView) {
        // The text view must have an element with a non-null root path. The TextLayer returned by
        // getTextInfo is filled in and returned.
        if (textView == null) return null;
        StaticElement element = textView.getElement();
        String keyPath = element.getRootPath();
        TextLayer textInfo = textView.getTextInfo();
        // The path has exactly one separator after the root. For example, root /a/b and key t1
        // give /a/b/t1/data_a.json whether or not the root ends in a slash.
        if (keyPath.endsWith(File.separator)) {
            textInfo.name =
                    keyPath + element.getKeyPath() + File.separator + "data_a.json";
        } else {
            textInfo.name = keyPath +
                    File.separator + element.getKeyPath() + File.separator + "data_a.json";
        }
        textInfo.label = element.getKeyPath();

        // Empty user text falls back to the element's placeholder.
        textInfo.text = TextUtils.isEmpty(textView.getText()) ? element
                .getPlaceHolder() : textView.getText();
        textInfo.element = element;
        return textInfo;
    }

    /**
     * 判断媒体是否有变化
     */
    public boolean hasLocalMedia() {
        // Returns true as soon as one cell holds a picked local image path for an IMAGE layer or a
        // local video path for a VIDEO layer. Children that are not cells, and cells without
        // elements, are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof StaticModelCellView)) {
                continue;
            }
            StaticModelCellView cellView = (StaticModelCellView) childAt;
            StaticElement element = cellView.getStaticElement();
            if (element == null) {
                continue;
            }
            if ((element.getMediaLayerType() == MediaLayerType.IMAGE &&
                    element.getLocalImageTargetPath() != null) ||
                    (element.getMediaLayerType() == MediaLayerType.VIDEO &&
                            element.getLocalVideoTargetPath() != null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有已选择本地视频的cell
     */
    public boolean hasLocalVideo() {
        // Only picked video paths count here; saveStaticModel uses this to choose between the
        // still save and the video save.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof StaticModelCellView) {
                StaticElement element = ((StaticModelCellView) childAt).getStaticElement();
                if (element.getMediaLayerType() == MediaLayerType.VIDEO
                        && element.getLocalVideoTargetPath() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    //数据未有改变
    public boolean getCellsOrginStatus() {
        // True means no cell has picked local media, so the template content is still as loaded.
        return !hasLocalMedia();
    }

    @Override
    public void onClick(View v) {
        BZLogUtil.d(TAG, "onClick");
        // Every child is deselected, not only cells, and the edit panel, when one is set, hides
        // text editing.
        for (int i = 0; i < getChildCount(); i++) {
            // 将所有视图设置成不聚焦
            getChildAt(i).setSelected(false);
        }
        if (storyEditPanel != null) {
            storyEditPanel.hideTextEditing();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The placeholder and the blur bitmap are recycled and nulled, so later null checks skip
        // them instead of drawing recycled bitmaps.
        if (emptyIconBitmap != null && !emptyIconBitmap.isRecycled()) {
            emptyIconBitmap.recycle();
            emptyIconBitmap = null;
        }
        if (backGroundBlurBmp != null && !backGroundBlurBmp.isRecycled()) {
            backGroundBlurBmp.recycle();
            backGroundBlurBmp = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        BZLogUtil.d(TAG, "onSizeChanged w=" + w + " h=" + h);

        // The snap helper is attached again on every size change, with the new size.
        adsorptionManager.attach(this, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT), w, h);

        final float ratio = w * 1.0f / h;
        final int fnW;
        final int fnH;
        // A size within 0.001 of the template ratio is kept as it is; otherwise the view is shrunk
        // to fit the ratio.
        boolean needResize = Math.abs(ratio - 0.5622189F) > 0.001F;
        //计算自身的宽高
        if (needResize) {
            BZLogUtil.d(TAG, "change width height");
            ViewGroup.LayoutParams rootViewLayoutParams = getLayoutParams();
            // Height is first derived from width; for example, w = 1080 gives 1080 / 0.5622189 +
            // 0.5, truncated to 1921. If that exceeds h, the height is pinned to h and the width
            // becomes h * 0.5622189, rounded.
            int temp = (int) (w * 1.0f / 0.5622189F + 0.5F);
            rootViewLayoutParams.width = w;
            rootViewLayoutParams.height = temp;
            if (rootViewLayoutParams.height > h) {
                rootViewLayoutParams.height = h;
                int finalWidth = (int) (h * 0.5622189F + 0.5F);
                rootViewLayoutParams.width = finalWidth;
            }
            //设置视图参数
            setLayoutParams(rootViewLayoutParams);
            fnW = rootViewLayoutParams.width;
            fnH = rootViewLayoutParams.height;
        } else {
            fnW = w;
            fnH = h;
        }
        // The unadjusted w and h are stored, while the cells are laid out with the adjusted fnW
        // and fnH. setLayoutParams requests a new layout, so a later call normally sees the
        // corrected size.
        viewWidth = w;
        viewHeight = h;
        // Posted because child layout params must not be rewritten while this layout pass is still
        // running.
        post(new Runnable() {
            @Override
            public void run() {
                updateConstraints(fnW, fnH);
            }
        });
        BZLogUtil.d(TAG, "final fnW=" + fnW + " fnH=" + fnH);
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        int screenHeight = DensityUtil.getScreenHeight(getContext());
        // The dynamic size is the largest box with ratio 0.5622189 that fits the screen. On a
        // 1080x2340 screen that is 1080x1921; on a screen where the fitted height is too tall,
        // height is the limit instead.
        int fitHeight = (int) (screenWidth / 0.5622189F + 0.5F);
        int dynamicWidth;
        int dynamicHeight;
        if (fitHeight > screenHeight) {
            dynamicWidth = (int) (screenHeight * 0.5622189F + 0.5F);
            dynamicHeight = screenHeight;
        } else {
            dynamicWidth = screenWidth;
            dynamicHeight = fitHeight;
        }
        //动态画稿缩放的大小
        setDynamicViewWidthAndHeight(dynamicWidth, dynamicHeight);
        //动态保存的画稿大小
        int saveWidth = screenWidth >= 720 ? screenWidth : 720;
        // The save size is at least 720 wide, with height width * 1.7786666, and both are then
        // rounded down to multiples of 8. A 1080 screen gives 1080x1920, and a 600 screen gives
        // 720x1280.
        int saveHeight = (int) (saveWidth * 1.7786666F);
        //宽高按8对齐
        saveWidth = saveWidth / 8 * 8;
        saveHeight = saveHeight / 8 * 8;
        setSaveWidthAndHeight(saveWidth, saveHeight);
    }

    public void setImageForBlur(Bitmap bitmap) {
        // The previous blur view is removed, and the new one goes in at index 0, so it stays
        // beneath every cell and control view.
        if (blurImageView != null) {
            removeView(blurImageView);
            blurImageView = null;
        }
        blurImageView = new StaticImageView(getContext());
        blurImageView.setImageBitmap(bitmap);
        backGroundBlurBmp = bitmap;
        addView(blurImageView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public void setIsCancel(boolean isCancel) {
        // The render loop reads this flag each frame, and the audio mixer reads it through
        // MixAudioCallback. Only this setter changes it, so after a cancel it must be set to false
        // before the next save.
        this.isCancel.set(isCancel);
    }

    public void setIsFromMyStory(boolean isFromMyStory) {
        this.isFromMyStory = isFromMyStory;
    }

    public void setNeedDec(boolean needDec) {
        this.needDec = needDec;
    }

    public void setmStoryEditPanal(NewStoryEditPanal storyEditPanel) {
        this.storyEditPanel = storyEditPanel;
    }

    public void setOnModelEventListener(StaticModelCellView.ModelEventListener modelEventListener) {
        // Stored for cells created later, and also pushed to the cells that already exist.
        this.modelEventListener = modelEventListener;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof StaticModelCellView) {
                StaticModelCellView modelCellView = (StaticModelCellView) childAt;
                modelCellView.setOnModelEventListener(modelEventListener);
            }
        }
    }

    /**
     * 设置保存宽高
     */
    public void setSaveWidthAndHeight(int saveWidth, int saveHeight) {
        // The scale is the save size over the stored view size. For example, a 1000x1778 view
        // saved at 1080x1920 gives 1.08 and about 1.0799; only text views inside cells receive it.
        if (saveWidth <= 0 || saveHeight <= 0) {
            return;
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float saveScaleX = 1 * (float) saveWidth / viewWidth;
        float saveScaleY = 1 * (float) saveHeight / viewHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof StaticModelCellView) {
                StaticModelCellView modelCellView = (StaticModelCellView) childAt;
                TextDisplayView textCell = modelCellView.getTextDisplayView();
                if (textCell != null) {
                    textCell.setSaveScale(saveScaleX, saveScaleY);
                }
            }
        }
    }

    /**
     * 动态保存缩放
     * 配置当前动态View 宽高，原大小对齐的基础上根据缩放系统计算文字的缩放比例
     */
    public void setDynamicViewWidthAndHeight(int viewWidth, int viewHeight) {
        BZLogUtil.d(TAG, "setDynamicViewWidthAndHeight() called with: dynamicWidth = [" + viewWidth + "], dynamicHeight = [" + viewHeight + "]");
        if (this.viewWidth <= 0 || this.viewHeight <= 0) {
            return;
        }
        // Text is scaled only when the dynamic size is larger than the view in both dimensions;
        // being equal or smaller in either dimension returns without a change.
        if (viewWidth <= this.viewWidth || viewHeight <= this.viewHeight) {
            return;
        }
        float scaleX = 1 * (float) viewWidth / this.viewWidth;
        float scaleY = 1 * (float) viewHeight / this.viewHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof StaticModelCellView) {
                StaticModelCellView modelCellView = (StaticModelCellView) childAt;
                TextDisplayView textCell = modelCellView.getTextDisplayView();
                if (textCell != null) {
                    textCell.setScale(scaleX, scaleY);
                }
            }
        }
    }

    /**
     * 按保存宽度生成所有cell的图层截图
     *
     * @param saveWidth
     */
    public void updateCellsFrame(int saveWidth) {
        // Must run before any code that reads getSaveLayerBitmap from the elements, since the
        // thumbnail and save paths draw those bitmaps.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof StaticModelCellView) {
                StaticModelCellView cellView = (StaticModelCellView) childAt;
                cellView.captureLayerBitmap(saveWidth);
            }
        }
    }

    /**
     * 合成视频，在子线程中渲染
     */
    public void saveStaticModel(final String filePath,
                                final String musicPath,
                                final Bitmap logoBmp,
                                final SaveCallback callback,
                                final Bitmap backGroundBlurBmp) {

        // Returns quietly, with no callback, for an invalid template, when no local media was
        // picked, or while a save is already running. Only a zero view size reports fail.
        BZLogUtil.d(TAG, "save");
        if (callback == null || staticModelConfig == null ||
                staticModelConfig.getElements() == null ||
                staticModelConfig.getElements().isEmpty()) {
            BZLogUtil.e(TAG, "null == onModelSaveListener||null==staticModelConfig");
            return;
        }
        //没有本地媒体时不保存
        if (!hasLocalMedia()) {
            return;
        }
        if (isSaving) {
            BZLogUtil.w(TAG, "isSaving return");
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            callback.fail();
            return;
        }
        // From here on both paths clear isSaving: saveStill does it directly, and the video path
        // does it at the end of its thread.
        isSaving = true;

        //停止播放并记录位置
        stopCells(false);
        refreshCells();


        // The output follows the screen at ratio 9:16. A screen narrower than 720 gives 720x1280.
        // A 1080x2340 screen is taller than 1.7786666, so its height becomes 1920. A 1080x1800
        // screen is not, so its width becomes 1011, and then 1008 after rounding down to a
        // multiple of 8.
        int screenWidth = ScreenSizeUtil.getScreenWidth();
        int screenHeight = ScreenSizeUtil.getScreenHeight();
        //按照9：16比例计算
        if (screenWidth < 720) {
            screenWidth = 720;
            screenHeight = 1280;
        } else if (1.0f * screenHeight / screenWidth > 1.7786666F) {
            screenHeight = (int) (screenWidth * 1.7786666F);
        } else {
            screenWidth = (int) (screenHeight * 0.5622189F);
        }
        //8位对齐
        final int videoWidth = screenWidth / 8 * 8;
        final int videoHeight = screenHeight / 8 * 8;
        //更新所有的元素的截图依赖新的宽高,并重新生成元素新宽高截图加入缓存
        updateCellsFrame(videoWidth);
        // Free text views are deselected before any text capture happens.
        for (TextDisplayView textCell : textDisplayViews) {
            textCell.setSelected(false);
        }
        // Without a local video the story is a still picture, written as a JPEG.
        if (!hasLocalVideo()) {
            saveStill(filePath, logoBmp, callback);
            return;
        }
        // start is reported only on the video path; the still path reports onSaved or fail
        // directly on this thread.
        callback.start();
        // Rendering blocks for the whole encode, so it runs on a new thread, and renderVideo
        // creates its GL context on that thread.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //保存视频
                List<TextDisplayView> textViews = getInnerTextDisplayViews();
                boolean renderResult = renderVideo(filePath, videoWidth, videoHeight, backGroundBlurBmp,
                        logoBmp, callback, textViews);
                // A render that returned true is still reported as fail if cancel was set in the
                // meantime.
                if (renderResult && !isCancel.get()) {
                    callback.onSaved(filePath, MediaLayerType.VIDEO);
                } else {
                    callback.fail();
                }
                isSaving = false;
                //释放所有资源
                if (getStaticModelConfig() != null && getStaticModelConfig().getElements() != null) {
                    // Snapshots are dropped after the save whatever the result, so the next save
                    // captures new ones.
                    for (StaticElement element : getStaticModelConfig().getElements()) {
                        if (element.getSaveLayerBitmap() != null) {
                            BitmapUtil.recycleBitmaps(new Bitmap[]{element.getSaveLayerBitmap()});
                        }
                        element.setSaveLayerBitmap(null);
                    }
                }
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Writes the composite of background, layer snapshots and texts to filePath as a JPEG, with
     * the watermark 12dp above the bottom as in the video, then drops the snapshots.
     */
    private void saveStill(String filePath, Bitmap logoBmp, SaveCallback callback) {
        String savedPath = null;
        Bitmap still = getStaticThumb();
        if (still != null) {
            if (logoBmp != null) {
                new Canvas(still).drawBitmap(logoBmp, (still.getWidth() - logoBmp.getWidth()) / 2f,
                        still.getHeight() - logoBmp.getHeight() - DensityUtil.dp2px(getContext(), 12.0F), null);
            }
            try {
                savedPath = BitmapUtil.saveJpegToFile(still, filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (StaticElement element : staticModelConfig.getElements()) {
            BitmapUtil.recycleBitmaps(new Bitmap[]{element.getSaveLayerBitmap()});
            element.setSaveLayerBitmap(null);
        }
        // isSaving is cleared before the callback runs, so the callback may start another save.
        isSaving = false;
        if (savedPath != null) {
            callback.onSaved(savedPath, MediaLayerType.IMAGE);
        } else {
            callback.fail();
        }
    }

    private RectF scaleRectToView(RectF rect, int outWidth, int outHeight, int rotation) {
        // Maps the rect in place from view pixels to output pixels and returns the same object.
        // For example, a view 540 wide with an output 1080 wide doubles every x.
        float scaleW = (float) outWidth / getWidth();
        float scaleH = (float) outHeight / getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        matrix.mapRect(rect);
        return rect;
    }

    private Rect calcRectInView(RectF bvRect, RectF elementRect, int outWidth, int outHeight, int rotation) {
        // Rotates the displayed video rect about its own centre, clips it to the cell rect and
        // scales the visible part to output pixels. With rotation 0 the rotate step leaves the
        // rect unchanged.
        RectF tempRect1 = new RectF(bvRect);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, tempRect1.centerX(), tempRect1.centerY());
        matrix.mapRect(tempRect1);
        RectF intersectRect = intersectRect(tempRect1, elementRect);
        // 转换成真实的相对宽高的toprect
        scaleRectToView(intersectRect, outWidth, outHeight, rotation);
        return new Rect((int) intersectRect.left, (int) intersectRect.top, (int) intersectRect.right, (int) intersectRect.bottom);
    }

    private int calcLeftCrop(RectF bvRect, RectF elementRect, int bmpWidth, int bmpHeight, int rotation) {
        RectF tempRect1 = new RectF(bvRect);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, tempRect1.centerX(), tempRect1.centerY());
        matrix.mapRect(tempRect1);
        RectF intersectRect = intersectRect(tempRect1, elementRect);
        // perWidth is view pixels per source pixel. With a 200-wide displayed rect over a 400-wide
        // video it is 0.5, so a cell edge 50 px inside the video edge crops 100 source pixels.
        float perWidth = bvRect.width() / bmpWidth;
        int leftCrop = 0;
        // Which side counts as left depends on the rotation; any rotation other than 0, 90, 180 or
        // 270 leaves the crop at 0.
        switch (rotation) {
            case 0:
                leftCrop = (int) ((intersectRect.left - tempRect1.left) / perWidth);
                break;
            case 90:
                leftCrop = (int) ((intersectRect.top - tempRect1.top) / perWidth);
                break;
            case 180:
                leftCrop = (int) ((tempRect1.right - intersectRect.right) / perWidth);
                break;
            case 270:
                leftCrop = (int) ((tempRect1.bottom - intersectRect.bottom) / perWidth);
                break;
        }
        if (leftCrop < 0) {
            leftCrop = 0;
        }
        return leftCrop;
    }

    private int calcBottomCrop(RectF bvRect, RectF elementRect, int bmpWidth, int bmpHeight, int rotation) {
        RectF tempRect1 = new RectF(bvRect);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, tempRect1.centerX(), tempRect1.centerY());
        matrix.mapRect(tempRect1);
        RectF intersectRect = intersectRect(tempRect1, elementRect);
        // 计算裁剪高度
        float perHeight = bvRect.height() / bmpHeight;
        // Returns the visible height in source pixels, not an offset. A visible part 200 px high
        // at 0.5 view px per source px gives 400, capped at the bitmap height; at 90 and 270 the
        // visible width is used instead.
        int bottomCrop = (int) ((rotation % 180 == 0 ? intersectRect.height() : intersectRect.width()) / perHeight);
        if (bottomCrop > bmpHeight) {
            bottomCrop = bmpHeight;
        }
        return bottomCrop;
    }

    private int calcTopCrop(RectF bvRect, RectF elementRect, int bmpWidth, int bmpHeight, int rotation) {
        RectF tempRect1 = new RectF(bvRect);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, tempRect1.centerX(), tempRect1.centerY());
        matrix.mapRect(tempRect1);
        RectF intersectRect = intersectRect(tempRect1, elementRect);
        float perHeight = bvRect.height() / bmpHeight;
        int topCrop = 0;
        // Gives the offset of the visible part from the rotated video's top edge, in source
        // pixels; for example, 100 px at 0.5 gives 200. Negative results are clamped to 0.
        switch (rotation) {
            case 0:
                topCrop = (int) ((intersectRect.top - tempRect1.top) / perHeight);
                break;
            case 90:
                topCrop = (int) ((tempRect1.right - intersectRect.right) / perHeight);
                break;
            case 180:
                topCrop = (int) ((tempRect1.bottom - intersectRect.bottom) / perHeight);
                break;
            case 270:
                topCrop = (int) ((intersectRect.left - tempRect1.left) / perHeight);
                break;
            default:
        }
        if (topCrop < 0) {
            topCrop = 0;
        }
        return topCrop;
    }

    private int calcWidthInRect(RectF bvRect, RectF elementRect, int bmpWidth, int bmpHeight, int rotation) {
        RectF tempRect1 = new RectF(bvRect);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, tempRect1.centerX(), tempRect1.centerY());
        matrix.mapRect(tempRect1);
        RectF intersectRect = intersectRect(tempRect1, elementRect);
        // 计算裁剪宽度
        float perWidth = bvRect.width() / bmpWidth;
        // Gives the visible width in source pixels, capped at the bitmap width; at 90 or 270 the
        // visible height is used instead.
        int w = (int) ((rotation % 180 == 0 ? intersectRect.width() : intersectRect.height()) / perWidth);
        if (w > bmpWidth) {
            w = bmpWidth;
        }
        return w;
    }

    private RectF intersectRect(RectF rect1, RectF rect2) {
        // Takes the inner edge on each side. Disjoint rects give a rect with right < left or
        // bottom < top rather than an empty one.
        float left = rect1.left < rect2.left ? rect2.left : rect1.left;
        float top = rect1.top < rect2.top ? rect2.top : rect1.top;
        float right = rect1.right > rect2.right ? rect2.right : rect1.right;
        float bottom = rect1.bottom > rect2.bottom ? rect2.bottom : rect1.bottom;
        return new RectF(left, top, right, bottom);
    }

    final boolean renderVideo(String filePath, int videoWidth, int videoHeight,
                              Bitmap backgroundBitmap,
                              Bitmap logoBitmap, final SaveCallback callback,
                              List<TextDisplayView> textViews) {
        // Returns false before any GL setup when the template is empty or no picked video has a
        // positive duration. Once rendering has run, it returns false only on cancel.
        if (staticModelConfig == null || staticModelConfig.getElements() == null ||
                staticModelConfig.getElements().isEmpty()) {
            return false;
        }

        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // layerBitmap only supplies its size to the viewport, textLayerBmp gathers all text, and
        // backGroundBitmap holds the scaled blur.
        Bitmap layerBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        Bitmap textLayerBmp = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        Bitmap backGroundBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layerBitmap);
        layerCanvas.setDrawFilter(pfd);
        Canvas textLayerCvs = new Canvas(textLayerBmp);
        textLayerCvs.setDrawFilter(pfd);
        Canvas backCavans = new Canvas(backGroundBitmap);
        backCavans.setDrawFilter(pfd);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect tempSrcRect = new Rect();
        RectF tempDstRect = new RectF();
        final List<StaticElement> elements = staticModelConfig.getElements();
        long videoMaxDuration = getMaxVideoDuration(elements);
        if (videoMaxDuration <= 0) {
            BZLogUtil.e(TAG, "getVideoMaxDuration maxDuration<=0");
            return false;
        }
        // The GL context is created on this thread and released at the end; every texture, program
        // and frame buffer below depends on it.
        long gl = BZMedia.initGLContext(videoWidth, videoHeight);

        VideoRecordParams params = new VideoRecordParams();
        params.setSrcWidth(videoWidth);
        params.setSrcHeight(videoHeight);
        params.setTargetWidth(videoWidth);
        params.setTargetHeight(videoHeight);
        params.setVideoRotate(0);
        params.setVideoRate(30);
        params.setNeedFlipVertical(false);
        // Frames are passed as GL textures at 30 fps with no audio track; mixAudios2Video adds
        // audio afterwards.
        params.setPixelFormat(BZMedia.PixelFormat.TEXTURE.ordinal());
        params.setHasAudio(false);
        params.setAllFrameIsKey(false);
        params.setSynEncode(true);

        File file = new File(filePath);
        if (!file.exists()) {
            // Only the parent directory itself is created, not any missing directories above it.
            file.getParentFile().mkdir();
        }
        // The encoder writes to a unique temporary file in app storage. filePath is produced
        // afterwards, either by the audio mix or by copying this file.
        final String tempOutPath =
                getContext().getFilesDir().getAbsolutePath() + "/temp_" + System.nanoTime() + ".mp4";

        params.setOutput_path(tempOutPath);
        //创建录制
        final VideoRecorder videoRecorder = new VideoRecorder();
        //初始化编码器  录制线程开始
        long mediaHandler = videoRecorder.initVideoRecorder();
        videoRecorder.startRecord(mediaHandler, params);
        //初始化帧buffer
        FrameBufferUtil fboUtil = new FrameBufferUtil(videoWidth, videoHeight);
        //用于显示视频帧
        BaseProgram videoProgram = new BaseProgram(true);
        //用于绘制背景、图层和文字
        BaseProgram shaderProgram = new BaseProgram(true);
        Bitmap finalLogoBitmap = null;
        int logoTextureId = 0;
        //如果有logo 制作一张固定大小的底部居中水印
        if (logoBitmap != null) {
            // The logo goes onto a transparent full-frame bitmap, centred horizontally and 12 dp
            // above the bottom, so it can be drawn with a full-frame viewport.
            finalLogoBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
            Canvas logoCanvas = new Canvas(finalLogoBitmap);
            final float margin = DensityUtil.dp2px(getContext(), 12.0F);
            logoCanvas.drawBitmap(logoBitmap,
                    (videoWidth - logoBitmap.getWidth()) / 2,
                    videoHeight - logoBitmap.getHeight() - margin,
                    null);
            logoTextureId = BZOpenGlUtils.loadTexture(finalLogoBitmap);
        }

        //第一层 背景
        Bitmap tmpBitmap = getBackGroundBlurBmp();

        Bitmap backBluBitmap = null;
        if (tmpBitmap != null) {
            // The blur is scaled to the frame size. Without it the background bitmap stays
            // transparent over the white clear colour.
            backBluBitmap = Bitmap.createScaledBitmap(tmpBitmap, videoWidth, videoHeight, true);
        }
        if (backBluBitmap != null) {
            backCavans.drawBitmap(backBluBitmap, 0, 0, paint);
        }

        //存贮包括视频图层的每个元素的纹理
        List<Integer> textureArratList = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            StaticElement element = elements.get(i);
            if (element == null) {
                textureArratList.add(-1);
                continue;
            }
            // Elements with no layer bitmap get a -1 slot, which is never drawn. Videos that do have a layer
            // bitmap get a placeholder 0, which the draw loop uses to recognise a video slot.
            if (element.getSaveLayerBitmap() == null ||
                    element.getMediaLayerType() == MediaLayerType.VIDEO) {
                //视频图层用0占位
                if (element.getSaveLayerBitmap() != null &&
                        element.getMediaLayerType() == MediaLayerType.VIDEO) {
                    textureArratList.add(0);
                } else {
                    textureArratList.add(-1);
                }
                continue;
            }
            // Each image layer gets its own full-frame bitmap, holding the snapshot stretched over
            // the frame with the backgroundBitmap frame drawn on top. That bitmap is uploaded as
            // one texture and freed right away.
            Bitmap tempLayerBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempLayerBitmap);
            tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Bitmap elementBitmap = element.getSaveLayerBitmap();
            tempSrcRect.set(0, 0, elementBitmap.getWidth(), elementBitmap.getHeight());
            tempDstRect.set(0, 0, videoWidth, videoHeight);
            //绘制图像
            if (element.getImageName() != null &&
                    !TextUtils.isEmpty(element.getImageName()) &&
                    new File(element.getImageName()).exists()) {
                // The snapshot is drawn when the element's image file exists, a local image was
                // picked, or it is TEXT. Otherwise only the frame overlay ends up in the texture.
                tempCanvas.drawBitmap(elementBitmap, tempSrcRect, tempDstRect, paint);
            } else if ((!TextUtils.isEmpty(element.getLocalImageTargetPath()) &&
                    new File(element.getLocalImageTargetPath()).exists()) ||
                    element.getType() == StaticElementType.TEXT) {
                tempCanvas.drawBitmap(elementBitmap, tempSrcRect, tempDstRect, paint);
            }
            //绘制相框
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                tempSrcRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                tempDstRect.set(0, 0, videoWidth, videoHeight);
                tempCanvas.drawBitmap(backgroundBitmap, tempSrcRect, tempDstRect, paint);
            }
            //转换为纹理上传到gpu
            int colTexture = BZOpenGlUtils.loadTexture(tempLayerBitmap);
            textureArratList.add(colTexture);

            if (!tempLayerBitmap.isRecycled()) {
                tempLayerBitmap.recycle();
            }
        }

        //下面绘制文字图层
        for (TextDisplayView textCell : textViews) {
            // All text captures go into one bitmap that is uploaded once, since the text does not
            // change between frames.
            Bitmap tmpBitmap2 = textCell.captureTransparentBitmap(textCell.getWidth());
            if (tmpBitmap2 == null) {
                continue;
            }
            tempSrcRect.set(0, 0, tmpBitmap2.getWidth(), tmpBitmap2.getHeight());
            tempDstRect.set(0, 0, videoWidth, videoHeight);
            textLayerCvs.drawBitmap(tmpBitmap2, tempSrcRect, tempDstRect, paint);
        }

        //文字图层转为纹理上传到gpu
        int textLayerTexture = BZOpenGlUtils.loadTexture(textLayerBmp);

        //背景图层转为纹理上传到gpu
        int backGroundTexture = BZOpenGlUtils.loadTexture(backGroundBitmap);

        //抽象为多个 (texture) entry
        List<VideoEntry> videoEntryList = new ArrayList<>();
        List<GlPreviewFilter> glPreviewFilterList = new ArrayList<>();
        //准备视频帧获取
        for (StaticElement element : elements) {
            // One VideoEntry is made for each video element with a picked path, in element order,
            // and the draw loop relies on that order.
            if (element.getMediaLayerType() == MediaLayerType.VIDEO &&
                    element.getLocalVideoTargetPath() != null) {
                //初始化视频帧捕捉器
                long videoFrameGetterHandle =
                        VideoFrameGetterUtil.init(element.getLocalVideoTargetPath(),
                                !BZDeviceUtils.hardDecoderEnable());
                // The handle is also stored on the element, so that the cleanup loop can release
                // it by walking the element list.
                element.setVideoFrameGetterHandle(videoFrameGetterHandle);
                int videoWidth2 = VideoFrameGetterUtil.getVideoWidth(videoFrameGetterHandle);
                int videoHeight2 = VideoFrameGetterUtil.getVideoHeight(videoFrameGetterHandle);
                VideoEntry videoEntry = new VideoEntry(null, null);
                videoEntry.frameGetterHandle = videoFrameGetterHandle;
                videoEntry.srcTextureInfo = new TextureInfo();
                videoEntry.srcTextureInfo.setTextureWidth(videoWidth2);
                videoEntry.srcTextureInfo.setTextureHeight(videoHeight2);
                videoEntry.cropTextureInfo = new TextureInfo();
                videoEntry.cropHandle = BZMedia.initCropTexture();
                RectF bvRect = new RectF();
                RectF elementRect = new RectF();
                // 获取变换  矩阵
                LayoutParams lp = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ElementLayoutHelper.applyLayoutParams(element, lp, getWidth(), getHeight());
                // elementRect is the cell's rect in root view pixels, widened by one pixel on the
                // right and bottom.
                elementRect.set(lp.leftMargin, lp.topMargin,
                        lp.leftMargin + lp.width + 1.0F, lp.topMargin + lp.height + 1.0F);
                RectF lastLocationConstraint = element.getLastLocationConstraint();
                if (lastLocationConstraint != null) {
                    // lastLocationConstraint holds fractions of the cell size, widened by 0.001 on
                    // each side. For example, left 0.1 of a 300 px cell gives 29.7 px.
                    float left = lp.width * (lastLocationConstraint.left - 0.001F);
                    float right = lp.width * (lastLocationConstraint.right + 0.001F);
                    float top = lp.height * (lastLocationConstraint.top - 0.001F);
                    float bottom = lp.height * (lastLocationConstraint.bottom + 0.001F);
                    bvRect.left = left + elementRect.left;
                    bvRect.top = top + elementRect.top;
                    bvRect.right = right + elementRect.left + 1.0F;
                    bvRect.bottom = bottom + elementRect.top + 1.0F;
                    StaticModelCellView modelCellView = null;
                    // When a cell with the same element id is found, the TextureView's on-screen
                    // transform replaces the stored constraint, offset into root coordinates.
                    for (int i = 0; i < modelCells.size(); i++) {
                        if (modelCells.get(i).getStaticElement().getId() == element.getId()) {
                            modelCellView = modelCells.get(i);
                            break;
                        }
                    }
                    if (modelCellView != null) {
                        TextureView videoView = modelCellView.getVideoView();
                        RectF videoScaleRect = new RectF(0, 0, videoView.getWidth(), videoView.getHeight());
                        videoView.getMatrix().mapRect(videoScaleRect);
                        videoScaleRect.offset(elementRect.left, elementRect.top);
                        bvRect.set(videoScaleRect);
                    }
                }
                // 获取输出宽高
                int leftCrop = calcLeftCrop(bvRect, elementRect, videoWidth2, videoHeight2, 0);
                int topCrop = calcTopCrop(bvRect, elementRect, videoWidth2, videoHeight2, 0);
                int cropWidth = calcWidthInRect(bvRect, elementRect, videoWidth2, videoHeight2, 0);
                int cropHeight = calcBottomCrop(bvRect, elementRect, videoWidth2, videoHeight2, 0);
                // topRect is the visible part of the video in output pixels, and becomes its
                // viewport.
                Rect topRect = calcRectInView(bvRect, elementRect, videoWidth, videoHeight, 0);
                videoEntry.cropLeft = leftCrop;
                videoEntry.cropTop = topCrop;
                videoEntry.cropWidth = cropWidth;
                videoEntry.cropHeight = cropHeight;
                videoEntry.viewportRect = topRect;
                int rotation = (int) (element.getRotation());
                videoEntryList.add(videoEntry);
                //处理旋转
                if (rotation != 0) {
                    // For rotated video, the viewport becomes the bounds of the visible rect
                    // rotated about the cell centre, in output pixels. The filter scales the
                    // drawing by the ratio of the old size to the new one, flips y and rotates.
                    GlPreviewFilter glPreviewFilter = new GlPreviewFilter(GLES20.GL_TEXTURE_2D);
                    glPreviewFilter.setup();
                    glPreviewFilter.setFrameSize(videoEntry.cropWidth, videoEntry.cropHeight);
                    float ratio = (float) videoEntry.cropWidth / videoEntry.cropHeight;
                    Matrix matrix = new Matrix();
                    RectF srcRectF = new RectF(videoEntry.viewportRect.left, videoEntry.viewportRect.top,
                            videoEntry.viewportRect.right, videoEntry.viewportRect.bottom);
                    RectF dstRectF = new RectF(0, 0, 1, 1);
                    matrix.reset();
                    matrix.postRotate(element.getRotation(), elementRect.centerX() * (videoWidth * 1.0f / getWidth()),
                            elementRect.centerY() * (videoHeight * 1.0f / getHeight()));
                    matrix.mapRect(dstRectF, srcRectF);
                    videoEntry.viewportRect = new Rect((int) dstRectF.left, (int) dstRectF.top,
                            (int) dstRectF.right, (int) dstRectF.bottom);
                    float scaleX = srcRectF.width() / dstRectF.width();
                    float scaleY = srcRectF.height() / dstRectF.height();
                    glPreviewFilter.setAspectRatio(ratio);
                    glPreviewFilter.scaleM(scaleX, -scaleY);
                    glPreviewFilter.rotateM(rotation, 0, 0, 1);
                    glPreviewFilterList.add(glPreviewFilter);
                } else {
                    // Adding null keeps glPreviewFilterList aligned index by index with
                    // videoEntryList.
                    glPreviewFilterList.add(null);
                }
            }
        }
        //帧数
        long timestamp = 0;


        while (true) {
            //计算时间戳(毫秒, 30帧)
            long frameTimeStamp = (long) (timestamp * 33.333332F);
            timestamp++;
            //计算当前时间戳占总时长的比例
            float progress = frameTimeStamp * 1.0f / videoMaxDuration;
            if (progress > 1 || isCancel.get()) {
                //跳出循环
                break;
            }

            if (callback != null) {
                // Rendering reports at most 80% of progress; the audio mix stage later reports 0.9
                // up to 1.0 through MixAudioCallback.
                callback.progress(progress * 0.8f);
            }
            //解析每帧的video的内容并更新
            int decodeFrameCount = 0;
            // A negative frame texture counts as finished for that entry. The entry then keeps
            // drawing the texture from its last successful crop.
            for (VideoEntry videoEntry : videoEntryList) {
                TextureInfo videoTextureInfo = videoEntry.srcTextureInfo;
                int videoFrameTexture = VideoFrameGetterUtil.getVideoFrame(videoEntry.frameGetterHandle,
                        frameTimeStamp);
                if (videoFrameTexture < 0) {
                    decodeFrameCount++;
                    BZLogUtil.d(TAG, "getVideoframe error");
                    continue;
                }
                int videoWidth2 = videoTextureInfo.getTextureWidth();
                int videoHeight2 = videoTextureInfo.getTextureHeight();
                //crop
                int cropTextId = BZMedia.cropTexture(videoEntry.cropHandle, videoFrameTexture,
                        videoWidth2, videoHeight2,
                        videoEntry.cropLeft,
                        videoEntry.cropTop,
                        videoEntry.cropWidth,
                        videoEntry.cropHeight);
                // A non-positive crop result leaves the previous texture in place.
                if (cropTextId > 0) {
                    int textureWidth = videoEntry.cropWidth;
                    int textureHeight = videoEntry.cropHeight;
                    videoEntry.cropTextureInfo.setTextureID(cropTextId);

                    videoEntry.cropTextureInfo.setTextureWidth(textureWidth);
                    videoEntry.cropTextureInfo.setTextureHeight(textureHeight);
                }
            }
            // The loop ends when every entry failed in the same frame. This list and
            // getMaxVideoDuration use the same video-with-local-path test, so the list is not
            // empty here.
            if (decodeFrameCount >= videoEntryList.size()) {
                BZLogUtil.d(TAG, "视频全部读取完成 break");
                break;
            }
            // Each frame is composed into the frame buffer on white, with premultiplied-alpha
            // blending (ONE, ONE_MINUS_SRC_ALPHA), which matches how Android bitmaps store alpha.
            fboUtil.bindFrameBuffer();
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
            GLES10.glEnable(GLES10.GL_BLEND);
            GLES20.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

            //绘制背景
            if (backGroundBlurBmp != null) {
                //绘制模糊背景
                GLES20.glViewport(0, 0, backGroundBitmap.getWidth(),
                        backGroundBitmap.getHeight());
                if (backGroundTexture > 0) {
                    shaderProgram.draw(backGroundTexture);
                }
            }
            // videoIndex walks videoEntryList and advances only when a video is drawn. The order
            // is background first, then images and videos in element order, then text and logo.
            int videoIndex = 0;
            // textureArratList is indexed by element position here. Every element got one entry
            // during upload, so positions match. The size checks prevent out-of-range access.
            for (int i = 0; i < elements.size(); i++) {
                StaticElement element = elements.get(i);
                if (element.getSaveLayerBitmap() != null &&
                        element.getMediaLayerType() != MediaLayerType.VIDEO) {
                    //绘制图片
                    if (textureArratList.size() > i) {
                        int oneTexture = textureArratList.get(i);
                        if (oneTexture > 0) {
                            GLES20.glViewport(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());
                            shaderProgram.draw(oneTexture);
                        }
                    }
                } else if (element.getMediaLayerType() == MediaLayerType.VIDEO &&
                        element.getLocalVideoTargetPath() != null &&
                        new File(element.getLocalVideoTargetPath()).exists() &&
                        textureArratList.size() > i &&
                        textureArratList.get(i) == 0 &&
                        videoEntryList.size() > videoIndex) {
                    //绘制视频
                    VideoEntry videoEntry = videoEntryList.get(videoIndex);
                    Rect topRect = videoEntry.viewportRect;
                    if (element.getRotation() != 0) {
                        if (glPreviewFilterList.size() > videoIndex) {
                            GlPreviewFilter glPreviewFilter = glPreviewFilterList.get(videoIndex);
                            // GL viewports start at the bottom-left, so the top-down rect is
                            // flipped by using videoHeight - bottom as its y.
                            GLES20.glViewport(topRect.left, videoHeight - topRect.bottom,
                                    topRect.width(), topRect.height());
                            glPreviewFilter.draw(videoEntry.cropTextureInfo.getTextureID());
                        }
                    } else {
                        GLES20.glViewport(topRect.left, videoHeight - topRect.bottom,
                                topRect.width(), topRect.height());
                        videoProgram.draw(videoEntry.cropTextureInfo.getTextureID());
                    }
                    //next
                    videoIndex++;
                }
            }

            //绘制文字层
            if (textViews.size() > 0) {
                GLES20.glViewport(0, 0, textLayerBmp.getWidth(), textLayerBmp.getHeight());
                if (textLayerTexture > 0) {
                    shaderProgram.draw(textLayerTexture);
                }
            }

            //如果存在小logo 绘制logo层
            if (logoBitmap != null && logoTextureId > 0) {
                // The viewport is reset to the full frame, since the logo texture covers the whole
                // frame.
                GLES20.glViewport(0, 0, videoWidth, videoHeight);
                videoProgram.draw(logoTextureId);
            }
            //解绑帧缓冲
            fboUtil.unbindFrameBuffer();
            //添加视频帧
            long timestampNs = -1;
            // The recorder receives the frame buffer's texture, which is why the buffer is unbound
            // just before.
            videoRecorder.updateTexture(mediaHandler, fboUtil.getFrameBufferTextureID(), timestampNs);
        }
        //渲染结束
        //释放所有创建的GL资源
        GLES20.glDeleteTextures(1, new int[]{textLayerTexture}, 0);
        GLES20.glDeleteTextures(1, new int[]{backGroundTexture}, 0);
        for (int i = 0; i < textureArratList.size(); i++) {
            int texture = textureArratList.get(i);
            if (texture > 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
        }
        videoRecorder.setStopRecordFlag(mediaHandler);
        //停止录制
        videoRecorder.stopRecord(mediaHandler);
        videoRecorder.releaseRecorder(mediaHandler);
        //释放bitmap
        if (backBluBitmap != null && !backBluBitmap.isRecycled()) {
            backBluBitmap.recycle();
        }
        if (!layerBitmap.isRecycled()) {
            layerBitmap.recycle();
        }
        if (!backGroundBitmap.isRecycled()) {
            backGroundBitmap.recycle();
        }
        if (!textLayerBmp.isRecycled()) {
            textLayerBmp.recycle();
        }
        if (finalLogoBitmap != null && !finalLogoBitmap.isRecycled()) {
            finalLogoBitmap.recycle();
        }
        //release video player
        for (StaticElement element : elements) {
            if (element.getMediaLayerType() == MediaLayerType.VIDEO &&
                    element.getLocalVideoTargetPath() != null) {
                VideoFrameGetterUtil.release(element.getVideoFrameGetterHandle());
                element.setVideoFrameGetterHandle(0);
            }
        }
        for (VideoEntry videoEntry : videoEntryList) {
            BZMedia.cropTextureRelease(videoEntry.cropHandle);
        }
        for (GlPreviewFilter glPreviewFilter : glPreviewFilterList) {
            if (glPreviewFilter != null) {
                glPreviewFilter.release();
            }
        }
        glPreviewFilterList.clear();
        GLES20.glDeleteTextures(1, new int[]{logoTextureId}, 0);

        videoEntryList.clear();
        //释放创建的opengl 资源句柄
        fboUtil.release();
        videoProgram.release();
        shaderProgram.release();
        //销毁创建的eglcontext 资源
        BZMedia.releaseEGLContext(gl);
        // On cancel the temporary file is deleted, fail is reported and no audio mix runs.
        if (isCancel.get()) {
            BZFileUtils.deleteFile(tempOutPath);
            if (callback != null) {
                callback.fail();
            }
            return false;
        }
        //混音视频
        List<String> audioPathList = new ArrayList<>();
        // Only unmuted picked videos contribute audio; when there are none, the mixer receives a
        // null array.
        for (StaticElement element : elements) {
            if (element.getMediaLayerType() == MediaLayerType.VIDEO &&
                    element.getLocalVideoTargetPath() != null &&
                    !element.isVideoIsMute()) {
                audioPathList.add(element.getLocalVideoTargetPath());
            }
        }
        String[] audios = null;
        if (!audioPathList.isEmpty()) {
            audios = new String[audioPathList.size()];
            audioPathList.toArray(audios);
        }
        BZLogUtil.d(TAG, "start mixAudios2Video");
        int mixAudios2Video = BZMedia.mixAudios2Video(filePath, tempOutPath, audios,
                new MixAudioCallback(callback));
        // A failed mix during a cancel deletes both files but still returns true; the calling
        // thread then reports fail because cancel is set.
        if (mixAudios2Video < 0 && isCancel.get()) {
            BZFileUtils.deleteFile(filePath);
            BZFileUtils.deleteFile(tempOutPath);
            return true;
        }
        if (mixAudios2Video >= 0) {
            BZFileUtils.deleteFile(tempOutPath);
        } else {
            // A failed mix without a cancel keeps the silent video by copying the temporary file
            // to filePath.
            BZFileUtils.deleteFile(filePath);
            BZFileUtils.fileCopy(tempOutPath, filePath);
            BZFileUtils.deleteFile(tempOutPath);
        }
        return true;
    }

    public boolean isCancelled() {
        return isCancel.get();
    }

    /**
     * 获取所有视频元素的单个最大视频时长
     *
     * @param elements StaticElement
     * @return 最大视频时长
     */
    public long getMaxVideoDuration(List<StaticElement> elements) {
        // The render loop compares this value against millisecond frame times. Only videos with a
        // picked local path count, and if there are none the result is 0.
        long maxDuration = 0;
        if (elements == null || elements.isEmpty()) {
            return maxDuration;
        }
        for (StaticElement element : elements) {
            if (element.getMediaLayerType() == MediaLayerType.VIDEO
                    && element.getLocalVideoTargetPath() != null) {
                long curDuration = BZMedia.getMediaDuration(element.getLocalVideoTargetPath());
                if (curDuration > maxDuration) {
                    maxDuration = curDuration;
                }
            }
        }
        return maxDuration;
    }

    @Override
    public void onDeleteRequested() {
        // Only the blur image view is removed; backGroundBlurBmp itself is kept.
        if (blurImageView != null) {
            removeView(blurImageView);
            blurImageView = null;
        }
    }

    @Override
    public void onSelectionChanged(boolean selected, StaticElement element) {
        // Deselecting an element that is not text closes text editing.
        if (!selected) {
            if (element != null && element.getType() != StaticElementType.TEXT) {
                if (storyEditPanel != null) {
                    storyEditPanel.hideTextEditing();
                }
            }
        }
        if (element == null) {
            return;
        }
        // Selecting a video also selects the first cell whose element has a non-zero blur and a
        // refId equal to the video's id, ignoring case. Cells with blur 0 are skipped before their
        // refId is read.
        if (element.getMediaLayerType() == MediaLayerType.VIDEO) {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (!(childAt instanceof StaticModelCellView)) {
                    continue;
                }
                StaticModelCellView cellView = (StaticModelCellView) childAt;
                StaticElement childElement = cellView.getStaticElement();
                if (childElement == null || childElement.getBlur() == 0) {
                    continue;
                }
                if (childElement.getRefId().equalsIgnoreCase(element.getId())) {
                    cellView.setSelected(selected);
                    break;
                }
            }
        }
    }

    @Override
    public void onMuteChanged(boolean isMuteValue, StaticElement element) {
        // Mute changes on a video are mirrored to the first linked blur cell, which is found the
        // same way as in onSelectionChanged.
        if (element != null && element.getMediaLayerType() == MediaLayerType.VIDEO) {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (!(childAt instanceof StaticModelCellView)) {
                    continue;
                }
                StaticModelCellView cellView = (StaticModelCellView) childAt;
                StaticElement childElement = cellView.getStaticElement();
                if (childElement != null && childElement.getBlur() != 0) {
                    if (childElement.getRefId().equalsIgnoreCase(element.getId())) {
                        cellView.setVideoMute(isMuteValue);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onMediaAdded(MediaItem mediaItem) {
        // Invalid or empty items are ignored. Otherwise any cached image or video under the same
        // id is removed first, and an old bitmap is recycled.
        if (mediaItem == null || mediaItem.getData() == null || !mediaItem.isValid()) {
            return;
        }
        String id = mediaItem.getId();
        // 先把原来的清除
        this.removeCachedImage(id);
        if (mediaItem instanceof MediaItem.ImageItem) {
            MediaItem.ImageItem imageItem = (MediaItem.ImageItem) mediaItem;
            Bitmap bitmap = imageItem.getData();
            // The map takes ownership of the bitmap, which is recycled when it is replaced,
            // removed or cleared.
            imageBitmapMap.put(id, bitmap);
        }
        if (mediaItem instanceof MediaItem.VideoItem) {
            MediaItem.VideoItem videoItem = ((MediaItem.VideoItem) mediaItem);
            VideoInfo videoInfo = videoItem.getData();
            VideoEntry videoEntry = new VideoEntry(null, videoInfo);
            videoInfoMap.put(id, videoEntry);
        }
    }

    public void removeCachedImage(String imageId) {
        // 图片
        removeFromMap(imageBitmapMap, imageId);
        // video
        removeFromMap(videoInfoMap, imageId);
    }

    private <E> void removeFromMap(HashMap<String, E> map, String id) {
        // Only Bitmap values are recycled; VideoEntry values are just removed. An id that is not
        // present does nothing.
        if (map.containsKey(id)) {
            E model = map.remove(id);
            if (model == null) {
                return;
            }
            if (model instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) model;
                BitmapUtil.recycleBitmaps(new Bitmap[]{bitmap});
            }
        }
    }

    /**
     * 保存回调
     */
    public interface SaveCallback {
        /**
         * During a video save, progress, onSaved and fail are called from the render thread rather
         * than the UI thread.
         */
        void progress(float value);

        void start();

        void fail();

        void onSaved(String savePath, MediaLayerType type);
    }

    private long frameToMillis(int frame) {
        // Uses float division; for example, frame 10 with in-point 0 at 30 fps gives 333 ms.
        // Frames before the in-point give a negative delay.
        return (long) ((frame - inPoint) * 1.0f / frameRate * 1000);
    }

    private void getLottieDuration() {
        // data.json is appended to rootPath without a separator, so rootPath must already end with
        // one. Keys missing from the JSON give 0 through optInt.
        String dataJson =
                TextPlaceholderLoader.readAssetText(getContext(),
                        getStaticModelConfig().getRootPath() + "data.json");
        JSONObject jsonRoot;
        try {
            jsonRoot = new JSONObject(dataJson);
            inPoint = jsonRoot.optInt("ip");
            frameRate = jsonRoot.optInt("fr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<DynamicTextAnimator> getTextAnimations(int width, int height, long offset) {
        // Free text animators come first, then those of text views inside cells; views that return
        // null are skipped.
        List<DynamicTextAnimator> animatorList = new ArrayList<>();
        for (TextDisplayView textCell : textDisplayViews) {
            DynamicTextAnimator animator = textCell.updateAnimatorMatrix(
                    width, height, offset);
            if (animator != null) {
                animatorList.add(animator);
            }
        }
        List<StaticModelCellView> modelCells = getModelCells();
        for (int i = 0; i < modelCells.size(); i++) {
            StaticModelCellView modelCell = modelCells.get(i);
            TextDisplayView textCell = modelCell.getTextDisplayView();
            if (textCell != null) {
                DynamicTextAnimator animator = textCell.updateAnimatorMatrix(
                        width, height, offset);
                if (animator != null) {
                    animatorList.add(animator);
                }
            }
        }
        return animatorList;
    }

    public List<TextDisplayView> getInnerTextDisplayViews() {
        // The local list shadows the field of the same name. As a side effect, each text view
        // found is rebound to its cell's element before the render thread reads it.
        List<TextDisplayView> textDisplayViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof StaticModelCellView)) {
                continue;
            }
            StaticModelCellView cell = (StaticModelCellView) childAt;
            TextDisplayView textCell = cell.getTextDisplayView();
            if (textCell != null) {
                textDisplayViews.add(textCell);
                textCell.setElement(cell.getStaticElement());
            }
        }
        return textDisplayViews;
    }

    public boolean checkTextStampLimit() {
        int innerTextCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof StaticModelCellView)) {
                continue;
            }
            StaticModelCellView cell = (StaticModelCellView) childAt;
            TextDisplayView textCell = cell.getTextDisplayView();
            if (textCell != null) {
                innerTextCount++;
            }
        }
        // Returns true after showing a toast when free and in-cell text views together reach 10,
        // for example 7 free and 3 in cells.
        if (textDisplayViews.size() + innerTextCount >= 10) {
            ToastUtil.showStringResToast(getContext(), R.string.editor_str_effect_add_text_stamp_exceed_limit);
            return true;
        }
        return false;
    }

    public AlignmentSnapHelper getAdsorptionManager() {
        return adsorptionManager;
    }

    /**
     * Forwards audio mix progress and the shared cancel flag to the mixer. The save callback is
     * held only weakly, so progress is dropped once the callback is gone.
     */
    private class MixAudioCallback implements BZMedia.OnProgressListener {

        private WeakReference<SaveCallback> weakReference;

        private MixAudioCallback(SaveCallback callback) {
            this.weakReference = new WeakReference<>(callback);
        }

        /**
         * The mix progress from 0 to 1 fills the last tenth of the bar, 0.9 to 1.0.
         */
        @Override
        public void onProgress(float progress) {
            SaveCallback callback = weakReference.get();
            if (callback != null) {
                callback.progress(0.9f + 0.1f * progress);
            }
        }

        @Override
        public boolean isCancel() {
            // Passes the view's cancel flag to the mixer, so a cancel also covers the audio stage.
            return isCancel.get();
        }
    }

}
