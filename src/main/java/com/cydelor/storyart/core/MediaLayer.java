/*
 * Keeps one image or video cell of a laid-out page: a source bitmap is fitted into displayRect
 * through three matrices kept in step, baseMatrix in screen space, contentMatrix relative to
 * displayRect's top-left, and videoMatrix, which is pushed into VideoInfo. setDisplayRect, also
 * reached through setRotation and replaceSourceBitmap, rebuilds these matrices from rotation and
 * the scale field; hit tests, drawing and tap handling read displayRect and the corner icon rects
 * it builds. Touch calls (beginDrag, dragBy or onTouchScale, then endGesture) post the same
 * translation or scale onto the matrices and, for a bound BZVideoView2, re-place and clip that
 * view through updateLayout. drawLayer, drawOverlay, drawDimmedBackground and drawBorder paint the
 * cell onto a host canvas, while the playing flag starts or pauses the video and gates the corner
 * icons.
 */
package com.cydelor.storyart.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.video.VideoInfo;

import java.io.File;
import java.io.IOException;

public class MediaLayer {
    /**
     * Values for scaleMode; scaleMatrix picks one per zoom step and setDisplayRect puts it back to
     * scaleCovering.
     */
    private final int scaleCovering = 1;
    private final int scaleNotCovering = 2;
    private final int kindThree = 3;
    // 缩放后是否覆盖显示区域：1覆盖，2未覆盖
    private int scaleMode = scaleCovering;
    // 最大缩放
    private float maxScale = 3f;

    /**
     * Created on first use in renderToBitmap.
     */
    private Paint renderPaint;
    /**
     * 确认后合并的画面
     */
    private Bitmap renderBitmap;
    /**
     * Wraps renderBitmap; set to null whenever renderBitmap is re-created so a canvas on the new
     * bitmap is built.
     */
    private Canvas renderCanvas;
    // 图层ID
    private int layerId;
    // 视频相关的属性
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Set by bindVideo. A non-null videoView makes drawLayer show the file thumbnail instead of
     * sourceBitmap and makes getRenderedBitmap return null.
     */
    private VideoInfo videoInfo;
    private BZVideoView2 videoView;
    /**
     * Parent size given to bindVideo; updateLayout divides by it for normalized rects and
     * subtracts from it for right and bottom margins.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Pixel size of the video view's layout params, written by updateLayout; updateVideoMatrix
     * logs an error and does nothing while either is 0.
     */
    private int dynamicWidth;
    private int dynamicHeight;
    /**
     * Integer size of displayRect, set in setDisplayRect; contentMatrix and videoMatrix work in
     * this 0..contentWidth by 0..contentHeight space.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * 0 puts the center icon in the middle of displayRect; any other value puts it in the middle
     * of selectionRect, and skips it if that rect is missing or empty.
     */
    public int anchorMode;
    private boolean muted;
    /**
     * Volume read just before muting, restored when toggleMute unmutes.
     */
    private float savedVolume;
    private Bitmap deleteIcon;
    private Bitmap editIcon;
    private Bitmap mutedIcon;
    private Bitmap unmutedIcon;
    private Bitmap centerIcon;
    /**
     * Width of deleteIcon, or 0 if it is missing; setDisplayRect uses it as the side of the three
     * square corner hit rects.
     */
    private int iconSize;
    private RectF topRightRect;
    private RectF bottomRightRect;
    private RectF bottomLeftRect;
    // 源图像(包含了素材和模板的内容)
    private Bitmap sourceBitmap = null;
    // 显示在最前面的模板内容
    private Bitmap overlayBitmap = null;
    // 遮罩图像
    private Bitmap maskBitmap = null;
    /**
     * Mask pixels per display pixel along x, e.g. a 540 px wide mask over a 270 px wide
     * displayRect gives 2; while it is 0 hitTest falls back to a plain rectangle test.
     */
    private float maskRatio = 0;
    // 要显示的区域
    private RectF displayRect = null;
    // 前景内容绘制的区域
    private RectF overlayRect = null;
    // anchorMode非0时中心图标所在的区域
    private RectF selectionRect = null;
    // 图片原始尺寸
    private RectF sourceRect = new RectF();
    // 图片的宽度（原始尺寸）
    private int sourceWidth = 0;
    // 图片的高度（原始尺寸）
    private int sourceHeight = 0;
    // 旋转后的图片宽度
    private int fitWidth = 0;
    // 旋转后的图片高度
    private int fitHeight = 0;

    // 视频显示宽度
    private int renderWidth = 0;
    // 视频显示高度
    private int renderHeight = 0;


    private int defaultFps = 30;
    /**
     * When true, togglePlayback forces playing to true, drawDimmedBackground draws nothing, and
     * drawLayer adds the fill or dashed frame for the "media" type.
     */
    private Boolean editable = true;

    // 是否为新加入的图片
    private Boolean newImage = false;

    /**
     * Dash of equal on and off length, built in the constructor.
     */
    private PathEffect dashEffect = null;

    private int itemIndex;

    /**
     * Must be non-null whenever editable is true and drawLayer reaches its decoration step, since
     * equals is called on it.
     */
    public String mediaType;

    /**
     * Built once, on the first drawDimmedBackground call that gets past its early returns, from
     * that call's displayRect and radius; it is reused until recycled, so later size or radius
     * changes do not show.
     */
    private Bitmap shadeBitmap = null;
    // 可绘制遮罩层的画笔
    private Paint shadePaint = null;
    // 描边用的画笔
    private Paint strokePaint = null;
    private Paint clipPaint = null;
    /**
     * Shared paint created on first use; drawLayer changes its style, color, stroke width and
     * xfermode, and those settings carry over to later draws.
     */
    private Paint bitmapPaint = null;

    // 图片在画布上的显示矩阵
    private Matrix baseMatrix = new Matrix();
    // 缩放前的显示矩阵
    private Matrix savedMatrix = new Matrix();

    /**
     * Cleared to null by setDisplayRect.
     */
    private Matrix pendingMatrix = null;

    // 图片旋转角度
    private int rotation = 0;
    // 图片是否水平翻转
    private boolean flipHorizontal = false;
    // 图片是否垂直翻转
    private boolean flipVertical = false;

    /**
     * True plays a bound video and lets drawDimmedBackground and handleButtonTap act; gestures set
     * it, a hitTest miss clears it.
     */
    private boolean playing = false;

    private Matrix scratchMatrix = new Matrix();

    // 镜像用的矩阵
    private Matrix flipMatrix = new Matrix();

    // 相对显示区域的素材矩阵
    private Matrix contentMatrix = new Matrix();

    // Video display matrix
    private Matrix videoMatrix = new Matrix();

    private RectF scratchRect = null;

    // 图片的放大倍数
    private float scale = 1.0f;
    private MatrixAnimator touchTracker = null;

    // 遮罩混合模式
    private PorterDuffXfermode dstInMode = null;

    //手势处理
    private final int touchNone = 0;
    private final int touchZoom = 1;
    private final int touchDrag = 2;
    private int touchMode = touchNone;
    // 手指开始触摸的位置
    private PointF touchPoint = new PointF();
    // 双指缩放的中心点
    private PointF pinchCenter = new PointF();
    // 双指缩放时手指间距离
    private float pinchDistance = 0;
    // 正在手势操作
    private boolean gestureActive = false;

    /**
     * Handler() with no arguments binds to the calling thread's Looper, so the constructor has to
     * run on a thread that has one.
     */
    private Handler handler;

    /**
     * Output size for getRenderedBitmap, set by onLayoutChanged; both must be above 0 before a
     * render, as Bitmap.createBitmap rejects a zero size.
     */
    int renderCanvasWidth = 0;
    int renderCanvasHeight = 0;

    public MediaLayer(Context context) {
        scale = 1.0f;
        touchTracker = new MatrixAnimator();
        dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        handler = new Handler();
        // Without a context the dash length falls back to 16 px; otherwise it is 3.1 dp converted
        // to pixels.
        int dp = context==null?16:DensityUtil.dpToPx(context, 3.1f);
        dashEffect = new DashPathEffect(new float[]{dp, dp}, 0);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLayerId() {
        return layerId;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    // 获取图片高度
    public int getBitmapHeight() {

        if (sourceBitmap != null) {
            return sourceBitmap.getHeight();
        }
        return 0;
    }

    // 获取矩阵
    public float[] getBaseMatrixValues() {
        // Copy of the nine baseMatrix values; setBaseMatrixValues takes the same layout back.
        float[] values = new float[9];
        baseMatrix.getValues(values);
        return values;
    }

    // 获取图片宽度
    public int getBitmapWidth() {
        if (sourceBitmap != null) {
            return sourceBitmap.getWidth();
        }
        return 0;
    }

    public Boolean getNewImage() {
        return newImage;
    }

    // 可编辑状态
    public Boolean getEditable() {
        return editable;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    public int getRotation() {
        return rotation;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    private Uri mediaUri;
    private String filePath; // 路径

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public BZVideoView2 getVideoView() {
        return videoView;
    }

    /**
     * 动态更新视频矩阵
     */
    public void updateVideoMatrix() {
        // Puts the w by h video at the center of the content box, then scales it about that center
        // by the smaller ratio so it fits the view. Example: 1920x1080 into a 540x540 view gives
        // min(0.281, 0.5) = 0.281, a 540x304 letterboxed frame.
        if (videoInfo != null && dynamicWidth != 0 && dynamicHeight != 0) {
            int w = videoInfo.getTransWidth();
            int h = videoInfo.getTransHeight();
            float scale = Math.min(dynamicWidth / (w * 1f), dynamicHeight / (h * 1f));
            if (null != videoMatrix) {
                videoMatrix.reset();
                videoMatrix.postTranslate((contentWidth - w)/2.f, (contentHeight - h) / 2.f);
                videoMatrix.postScale(scale, scale, contentWidth/2.f, contentHeight/2.f);
                videoInfo.setVideoMatrix(videoMatrix);
                videoInfo.setDynamicViewWidth(contentWidth);
                videoInfo.setDynamicViewHeight(contentHeight);
            }
        } else {
            Log.e("Cell", "dynamic video matrix init failed.");
        }
    }

    public void pausePlayback() {
        playing = false;
        updatePlayback();
    }

    public void startPlayback() {
        playing = true;
        updatePlayback();
    }

    public boolean togglePlayback() {
        playing = !playing;
        gestureActive = false;
        touchMode = touchNone;
        // An editable layer always ends in the playing state; only a non-editable layer keeps the
        // toggled value, which is also returned.
        playing = getEditable() ? getEditable() : playing;
        updatePlayback();
        return playing;
    }

    public void releaseRenderBitmap() {
        // renderCanvas keeps pointing at the recycled bitmap, but renderToBitmap sees the null
        // bitmap and rebuilds both.
        if (renderBitmap != null && !renderBitmap.isRecycled()) {
            renderBitmap.recycle();
            renderBitmap = null;
        }
    }

    public void resetTransform() {
        // Matrices are not touched here; the next setDisplayRect rebuilds them from these values.
        // Flips are left as they are.
        scale = 1;
        rotation = 0;
        maskRatio = 0;
    }

    public void applyMuteState() {
        // Only the mute side is applied; when muted is true a bound videoView is required, and its
        // current volume is kept in savedVolume.
        if (muted) {
            savedVolume = videoView.getVolume();
            videoView.setVolume(0);
        }
    }

    public void setSourceBitmap(Bitmap bitmap) {
        // Keeps the current scale and rotation; replaceSourceBitmap(bitmap, true) would reset
        // them.
        replaceSourceBitmap(bitmap, false);
    }

    public void beginDrag(float x, float y) {
        // touchPoint is the point handleButtonTap tests later; drag mode is what lets dragBy move
        // the content.
        touchPoint.set(x, y);
        touchMode = touchDrag;
    }

    public Bitmap getRenderedBitmap() {
        // Video layers have no composited frame here, so callers get null.
        if(videoView != null){
         return null;
        }
        // Redrawn on every call into the same renderBitmap, which the next call overwrites.
        renderToBitmap();
        return renderBitmap;
    }


    // 获取renderBitmap，输出画面
    private void renderToBitmap() {
        // Re-created only when the output size changed since the last render.
        if(renderBitmap == null || renderBitmap.getWidth() != renderCanvasWidth
                || renderBitmap.getHeight() != renderCanvasHeight) {
            renderBitmap = Bitmap.createBitmap(renderCanvasWidth, renderCanvasHeight, Bitmap.Config.ARGB_8888);
            renderCanvas = null;
        }
        if (renderCanvas == null) {
            renderCanvas = new Canvas(renderBitmap);
            renderCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        if (renderPaint == null) {
            renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            renderPaint.setAntiAlias(true);
        }
        renderCanvas.drawColor(Color.WHITE);

        // contentMatrix places the source inside a contentWidth x contentHeight box; the FILL
        // rect-to-rect matrix then stretches that box to the output. Example: content 300x400 into
        // a 600x800 output scales by 2 on both axes. Flips are not applied on this path.
        Matrix bmMatrix = new Matrix(contentMatrix);

        Matrix matrix = new Matrix();
        RectF src = new RectF();
        src.set(0, 0, contentWidth, contentHeight);
        RectF dst = new RectF();
        dst.set(0, 0, renderCanvasWidth, renderCanvasHeight);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        bmMatrix.postConcat(matrix);

        renderCanvas.drawBitmap(sourceBitmap, bmMatrix, renderPaint);
    }

    private RectF mapDisplayRect() {
        // Screen bounds of the renderWidth x renderHeight video box under baseMatrix;
        // applyVideoLayout sets those sizes, and both stay 0 for a layer that never bound a video.
        RectF mappedRect = new RectF(0, 0, renderWidth, renderHeight);
        baseMatrix.mapRect(mappedRect);
        return mappedRect;
    }


    public void bindVideo(BZVideoView2 videoView, VideoInfo info, int width, int height, boolean instant) {
        this.videoView = videoView;
        // Pushes the current playing state to the new view before anything else is set.
        updatePlayback();
        this.videoInfo = info; // 视频信息
        if (videoInfo != null && displayRect != null) {
            videoInfo.setWindowRectF(displayRect);
            // Normalized by the parent size, e.g. a left edge at 100 in a 1000 px wide parent
            // becomes 0.1.
            videoInfo.setNorWindowRectF(new RectF(displayRect.left / width, displayRect.top / height,
                    displayRect.right / width, displayRect.bottom / height));
            muted = videoInfo.isMute();
            // videoView is already set, so setRotation rebuilds the matrices only when instant is
            // true; it also does nothing without a sourceBitmap.
            setRotation(videoInfo.getOrientation(), instant);
        }
        // Must be stored before applyVideoLayout, because updateLayout divides by these.
        viewWidth = width;
        viewHeight = height;
        applyMuteState();
        applyVideoLayout(instant);
    }


    /**
     * Moves the content so the center of the mapped video box lands on the center of displayRect,
     * using truncated ints. Example: mapped center x 210.7 against 200 gives dx = (int) -10.7 =
     * -10. Moving through translateMatrix keeps contentMatrix and videoMatrix in step.
     */
    private void centerDisplay() {
        RectF cellRect = mapDisplayRect();
        int dx = 0, dy = 0;
        if ((int) cellRect.centerX() != (int) displayRect.centerX()) {
            dx = (int) (displayRect.centerX() - cellRect.centerX());
        }
        if ((int) cellRect.centerY() != (int) displayRect.centerY()) {
            dy = (int) (displayRect.centerY() - cellRect.centerY());
        }
        translateMatrix(baseMatrix, dx, dy);
    }


    /**
     * Rebuilds only baseMatrix, not contentMatrix, and leaves out the scale field. Rotating about
     * the origin pushes the image into negative coordinates, e.g. 90 degrees maps x into
     * -sourceHeight..0, so the per-angle translate brings its corner back to 0,0; other angles get
     * no such shift.
     */
    private void applyBaseTransform() {

        baseMatrix.reset();
        baseMatrix.postRotate(rotation);
        switch (rotation) {
            case 0:
                break;
            case 90:
                baseMatrix.postTranslate(sourceHeight, 0);
                break;
            case 180:
                baseMatrix.postTranslate(sourceWidth, sourceHeight);
                break;
            case 270:
                baseMatrix.postTranslate(0, sourceWidth);
                break;
        }

        if (displayRect != null) {
            baseMatrix.postTranslate(displayRect.left, displayRect.top);
            // 将图片缩放到覆盖显示区域
            float scale = Math.max(displayRect.width() / (fitWidth * 1f), displayRect.height() / (fitHeight * 1f));
            baseMatrix.postTranslate((displayRect.width() - fitWidth) / 2.f,
                    (displayRect.height() - fitHeight) / 2.f);
            baseMatrix.postScale(scale, scale, displayRect.centerX(), displayRect.centerY());
        }
    }

    @TargetApi(21)
    private void updateLayout() {
        if (videoView != null) {
            RectF cellRect = mapDisplayRect();
            if (null != videoInfo) {
                videoInfo.setDisplayRectF(cellRect);
                videoInfo.setNorDisplayRectF(new RectF(cellRect.left / viewWidth, cellRect.top / viewHeight,
                        cellRect.right / viewWidth, cellRect.bottom / viewHeight));
            }

            layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.width = (int) (cellRect.width() + 0.5);
            layoutParams.height = (int) (cellRect.height() + 0.5);

            // Right and bottom margins are the parent size minus the rounded right and bottom
            // edges, so a view whose edges pass the parent gets negative margins.
            layoutParams.setMargins((int) (cellRect.left + 0.5), (int) (cellRect.top + 0.5),
                    viewWidth - (int) (cellRect.right + 0.5), viewHeight - (int) (cellRect.bottom + 0.5));
            dynamicWidth = layoutParams.width;
            dynamicHeight = layoutParams.height;

            videoView.setLayoutParams(layoutParams);
            /**
             * 在setLayoutParams之后调用 mapDisplayRect()，获取到view旋转后的drawRect
             * 根据view在旋转后的drawRect和displayRect的关系，得出视频旋转还原需要clip出来的Rect
             */
            RectF drawRect = mapDisplayRect();
            // Rotating about the center swaps width and height for 90 and 270, giving the rect the
            // view covers on screen.
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation, drawRect.centerX(), drawRect.centerY());
            matrix.mapRect(drawRect);

            Rect videoClipRect = null;

            // Each case turns how far the view passes displayRect on each screen side into a clip
            // rect in the view's own frame; for 90 degrees, screen overflow above becomes the
            // clip's left inset. Example at 0: drawRect 0..400 x 0..300 and displayRect 50..350 x
            // 0..300 give Rect(50, 0, 350, 300). Any other angle leaves videoClipRect null, and
            // setClipBounds(null) removes clipping.
            switch (rotation) {
                case 0:
                    int clipLeft_0 = drawRect.left < displayRect.left ? (int) (displayRect.left - drawRect.left) : 0;
                    int clipTop_0 = drawRect.top < displayRect.top ? (int) (displayRect.top - drawRect.top) : 0;
                    int clipRight_0 = drawRect.right > displayRect.right ? (int) (drawRect.width() - (int) (drawRect.right - displayRect.right)) : (int) (drawRect.width());
                    int clipBotton_0 = drawRect.bottom > displayRect.bottom ? (int) (drawRect.height() + (-(int) (drawRect.bottom - displayRect.bottom))) : (int) (drawRect.height());
                    videoClipRect = new Rect(clipLeft_0, clipTop_0, clipRight_0, clipBotton_0);
                    break;
                case 90:
                    int clipLeft_90 = drawRect.top < displayRect.top ? (int) (displayRect.top - drawRect.top) : 0;
                    int clipTop_90 = drawRect.right > displayRect.right ? (int) (drawRect.right - displayRect.right) : 0;
                    int clipRight_90 = drawRect.bottom > displayRect.bottom ? (int) (drawRect.height() - (int) (drawRect.bottom - displayRect.bottom)) : (int) (drawRect.height());
                    int clipBotton_90 = drawRect.left < displayRect.left ? (int) (drawRect.width() - (displayRect.left - drawRect.left)) : (int) (drawRect.width());
                    videoClipRect = new Rect(clipLeft_90, clipTop_90, clipRight_90, clipBotton_90);
                    break;
                case 180:
                    int clipLeft_180 = drawRect.right > displayRect.right ? (int) (drawRect.right - displayRect.right) : 0;
                    int clipTop_180 = drawRect.bottom > displayRect.bottom ? (int) (drawRect.bottom - displayRect.bottom) : 0;
                    int clipRight_180 = drawRect.left < displayRect.left ? (int) (drawRect.width() - (displayRect.left - drawRect.left)) : (int) (drawRect.width());
                    int clipBotton_180 = drawRect.top < displayRect.top ? (int) (drawRect.height() - (displayRect.top - drawRect.top)) : (int) (drawRect.height());
                    videoClipRect = new Rect(clipLeft_180, clipTop_180, clipRight_180, clipBotton_180);
                    break;
                case 270:
                    int clipLeft_270 = drawRect.bottom > displayRect.bottom ? (int) (drawRect.bottom - displayRect.bottom) : 0;
                    int clipTop_270 = drawRect.left < displayRect.left ? (int) (displayRect.left - drawRect.left) : 0;
                    int clipRight_270 = drawRect.top < displayRect.top ? (int) (drawRect.height() - (displayRect.top - drawRect.top)) : (int) (drawRect.height());
                    int clipBotton_270 = drawRect.right > displayRect.right ? (int) (drawRect.width() - (drawRect.right - displayRect.right)) : (int) (drawRect.width());
                    videoClipRect = new Rect(clipLeft_270, clipTop_270, clipRight_270, clipBotton_270);
                    break;
            }
            videoView.setClipBounds(videoClipRect);
        }
    }

    private void updateSourceSize() {
        // With no bitmap the sizes from the last bitmap or video stay in place.
        if (null == sourceBitmap) {
            return;
        }
        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();
        fitWidth = sourceWidth;
        fitHeight = sourceHeight;
        sourceRect.set(0, 0, sourceWidth, sourceHeight);
        // At 90 or 270 the fitted box swaps sides, e.g. a 400x300 source fits as 300x400.
        if (rotation == 90 || rotation == 270) {
            fitWidth = sourceHeight;
            fitHeight = sourceWidth;
        }
    }

    private void applyVideoSize(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        // Prefers the transformed size and falls back to the raw size when the transformed value
        // is 0.
        sourceWidth = videoInfo.getTransWidth() != 0 ? videoInfo.getTransWidth() : videoInfo.getVideoWidth();
        fitWidth = sourceWidth;
        sourceHeight = videoInfo.getTransHeight() != 0 ? videoInfo.getTransHeight() : videoInfo.getVideoHeight();
        fitHeight = sourceHeight;
        sourceRect.set(0, 0, sourceWidth, sourceHeight);
        if (rotation == 90 || rotation == 270) {
            fitWidth = sourceHeight;
            fitHeight = sourceWidth;
        }
    }

    private void applyVideoLayout(boolean instant) {
        if (videoView != null && videoInfo != null) {
            applyVideoSize(videoInfo);
            applyBaseTransform();
            if (null != displayRect) {
                // sw is the display aspect and sv the video aspect, with width and height swapped
                // for 90 or 270 orientation. Example: 300x300 display, 1920x1080 video at 0: sw 1
                // < sv 1.78, so renderHeight = fitHeight and renderWidth = fitHeight x 1.78, and
                // the box is wider than it is tall.
                float sw = displayRect.width() / displayRect.height();
                float sv = videoInfo.getOrientation() % 180 == 0 ?
                        videoInfo.getVideoWidth() / (videoInfo.getVideoHeight() * 1f) :
                        videoInfo.getVideoHeight() / (videoInfo.getVideoWidth() * 1f);
                if (sw > sv) {
                    renderWidth = fitWidth;
                    renderHeight = (int) (renderWidth / sv);
                } else {
                    renderHeight = fitHeight;
                    renderWidth = (int) (renderHeight * sv);
                }
                // Only the instant path recenters; otherwise the box keeps the offset
                // applyBaseTransform gave it.
                if (instant) {
                    // 按视频的宽高比对齐中央
                    centerDisplay();
                }
                updateLayout();
            }
        }
    }

    private boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }


    private void toggleMute() {
        // Needs a bound videoView. The new state is copied into videoInfo so it can be read back
        // from there.
        if (!muted) {
            savedVolume = videoView.getVolume();
            videoView.setVolume(0f);
            muted = true;
        } else {
            videoView.setVolume(savedVolume);
            muted = false;
        }
        if (null != videoInfo) {
            videoInfo.setMute(muted);
        }
    }

    public void setIcons(Bitmap deleteIcon, Bitmap editIcon, Bitmap mutedIcon, Bitmap unmutedIcon, Bitmap centerIcon) {
        this.deleteIcon = deleteIcon;
        this.editIcon = editIcon;
        this.mutedIcon = mutedIcon;
        this.unmutedIcon = unmutedIcon;
        this.centerIcon = centerIcon;
        // The corner hit rects are built in setDisplayRect, so a size change here shows only after
        // the next setDisplayRect.
        iconSize = isBitmapValid(this.deleteIcon) ? this.deleteIcon.getWidth() : 0;
    }

    public void setVideoMatrixValues(float[] values) {
        // Also hands the new matrix and the current content size to videoInfo when one is bound.
        videoMatrix.setValues(values);
        if (null != videoInfo) {
            videoInfo.setVideoMatrix(videoMatrix);
            videoInfo.setDynamicViewWidth(contentWidth);
            videoInfo.setDynamicViewHeight(contentHeight);
        }
    }


    private void updatePlayback() {
        // Does nothing for image layers.
        if (videoView != null) {
            if (playing) {
                videoView.start();
            } else {
                videoView.pause();
            }
        }
    }

    public void setNewImage(boolean newImage) {
        this.newImage = newImage;

    }

    public void setSelectionRect(RectF selectionRect) {
        this.selectionRect = selectionRect;

    }

    public void setItemIndex(int mItemindex) {
        this.itemIndex = mItemindex;
    }

    public float[] getVideoMatrixValues() {
        float[] videoMatrixValues = new float[9];
        videoMatrix.getValues(videoMatrixValues);
        return videoMatrixValues;

    }

    // 设置最前面要显示的内容
    public void setOverlayBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and the previous overlay stays.
        if(bitmap != null && !bitmap.isRecycled()) {
            overlayBitmap = bitmap;
        }
    }

    public void replaceSourceBitmap(Bitmap bitmap, boolean adaptToTexture) {
        // The old bitmap is recycled only when both bitmaps are usable and different, so passing
        // the same bitmap again, or null, never recycles it.
        if(sourceBitmap != null && !sourceBitmap.isRecycled()
                && bitmap != null && !bitmap.isRecycled()
                && bitmap != sourceBitmap) {
            // 销毁原图像
            sourceBitmap.recycle();
        }
        sourceBitmap = bitmap;
        // Resets scale, rotation and maskRatio so the new bitmap starts fitted with no zoom.
        if (adaptToTexture) {
            resetTransform();
        }
        // Rebuilds sizes, matrices and corner rects for the new bitmap; until a displayRect exists
        // the old matrices stay.
        if (displayRect != null) {
            setDisplayRect(displayRect);
        }
    }

    // 绘制图层
    public synchronized void drawLayer(Canvas canvas, boolean editing, boolean empty, float scale) {
        // Layer ids from saveLayer; restoring the outer one also restores any layers saved after
        // it, which the catch block relies on.
        int canvasLayerID = -1;
        int rotateLayerID = -1;
        int contentLayerID = -1;
        try {
            canvasLayerID = canvas.saveLayer(displayRect, null, Canvas.ALL_SAVE_FLAG);
            if (null != videoView && editing) {
                // In edit mode a video layer shows its thumbnail: decoded from file on every call,
                // letterboxed to the mapped box, drawn turned by rotation, then recycled before
                // the method goes on.
                if (!empty && videoInfo != null && videoInfo.getThumbnailPath() != null) {
                    Bitmap bitmap = null;
                    Bitmap letterboxed = null;
                    try {
                        bitmap = BitmapFactory.decodeFile(videoInfo.getThumbnailPath());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        canvas.drawColor(Color.WHITE);
                        RectF drawRect = mapDisplayRect();
                        int viewWidth = (int) drawRect.width();
                        int viewHeight = (int) drawRect.height();
                        letterboxed = BitmapUtil.letterboxBitmap(bitmap, viewWidth, viewHeight);

                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation, drawRect.centerX(), drawRect.centerY());
                        matrix.mapRect(drawRect);

                        if (null != letterboxed && !letterboxed.isRecycled()) {
                            canvas.drawBitmap(letterboxed, null, drawRect, bitmapPaint);
                            letterboxed.recycle();
                            letterboxed = null;
                        } else {
                            canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
                        }
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
            }
            // Without a usable bitmap or a displayRect only the outer layer, with any thumbnail,
            // is kept.
            if (sourceBitmap == null || sourceBitmap.isRecycled() || displayRect == null) {
                canvas.restoreToCount(canvasLayerID);
                return;
            }
            // contentLayer holds the source drawn through baseMatrix; restoring it merges the
            // content into rotateLayer and drops the matrix, so mask and decorations below are
            // drawn in screen space.
            rotateLayerID = canvas.saveLayer(displayRect, null, Canvas.ALL_SAVE_FLAG);
            contentLayerID = canvas.saveLayer(displayRect, null, Canvas.ALL_SAVE_FLAG);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.concat(baseMatrix);

            if (bitmapPaint == null) {
                bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                bitmapPaint.setAntiAlias(true);
            }

            float scaleX = 1f, scaleY = 1f;
            // At 90 or 270 the source axes are swapped on screen, so a horizontal flip on screen
            // is a y mirror in source space and a vertical flip an x mirror.
            if (rotation % 180 == 0) {
                scaleX = flipHorizontal ? -1 : 1f;
                scaleY = flipVertical ? -1 : 1f;
            } else {
                scaleX = flipVertical ? -1 : 1f;
                scaleY = flipHorizontal ? -1 : 1;
            }
            flipMatrix.reset();
            // Mirrors about the source center, so flipping does not move the image inside its box.
            flipMatrix.postScale(scaleX, scaleY, sourceRect.centerX(), sourceRect.centerY());

            // A video layer's frames come from its view, so the bitmap is not drawn for it.
            if (sourceBitmap != null && videoView == null) {
                canvas.drawBitmap(sourceBitmap, flipMatrix, bitmapPaint);
            }
            canvas.restoreToCount(contentLayerID);

            // 遮罩层
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                // DST_IN keeps the content in rotateLayer only where the mask is opaque, using the
                // mask alpha; the outer layer and any thumbnail are not masked.
                bitmapPaint.setXfermode(dstInMode);
                canvas.drawBitmap(maskBitmap, null, displayRect, bitmapPaint);
                bitmapPaint.setXfermode(null);
            }

            if (editable && mediaType.equals("media")) {
                if (editing) {
                    // While editing, the cell is covered with solid white.
                    bitmapPaint.setStyle(Paint.Style.FILL);
                    bitmapPaint.setColor(Color.WHITE);
                    canvas.drawRect(displayRect, bitmapPaint);

                } else {
                    bitmapPaint.setStyle(Paint.Style.STROKE);
                    bitmapPaint.setStrokeWidth(scale / 2f);
                    bitmapPaint.setPathEffect(dashEffect);
                    bitmapPaint.setColor(Color.parseColor("#979797"));
                    canvas.drawRect(displayRect.left + scale / 2 + 4, displayRect.top + scale / 2 + 4,
                            displayRect.right - scale / 2 - 4, displayRect.bottom - scale / 2 - 4, bitmapPaint);
                    bitmapPaint.setPathEffect(null);
                    if (null != centerIcon && !centerIcon.isRecycled()) {
                        if (anchorMode == 0)
                            canvas.drawBitmap(centerIcon,
                                    displayRect.centerX() - centerIcon.getWidth() / 2,
                                    displayRect.centerY() - centerIcon.getHeight() / 2,
                                    bitmapPaint);
                        else if (selectionRect != null && selectionRect.width() > 0 && selectionRect.height() > 0)
                            canvas.drawBitmap(centerIcon,
                                    selectionRect.centerX() - centerIcon.getWidth() / 2,
                                    selectionRect.centerY() - centerIcon.getHeight() / 2,
                                    bitmapPaint);
                    }
                }
            }
            canvas.restoreToCount(rotateLayerID);
            canvas.restoreToCount(canvasLayerID);

        } catch (Exception e) {
            Log.e("MediaLayer", "drawLayer failed", e);
            // Restoring the outer layer also pops the inner layers, leaving the canvas save stack
            // as it was before the call.
            if (canvasLayerID != -1) {
                canvas.restoreToCount(canvasLayerID);
            }
        }
    }

    // 设置图片显示矩阵
    public void setBaseMatrixValues(float[] matrixValues) {
        // Only baseMatrix is replaced; contentMatrix and videoMatrix come back through
        // setContentMatrixValues and setVideoMatrixValues.
        baseMatrix.setValues(matrixValues);
    }

    // 获取素材矩阵
    public float[] getContentMatrixValues() {
        float[] matrixValues = new float[9];
        contentMatrix.getValues(matrixValues);
        return matrixValues;
    }

    public void setEditable(boolean mEditable) {
        editable = mEditable;
    }

    // 设置遮罩层
    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        // maskRatio changes only if the mask is usable and displayRect is set; setting null keeps
        // the old ratio, but hitTest also checks the mask itself.
        updateMaskRatio();
    }

    public void drawOverlay(Canvas canvas) {
        // The whole overlay is stretched onto overlayRect, so setOverlayRect has to run before a
        // non-null overlay is drawn.
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            if (bitmapPaint == null) {
                bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                bitmapPaint.setAntiAlias(true);
            }
            canvas.drawBitmap(overlayBitmap,
                    new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight()),
                    overlayRect,
                    bitmapPaint);
        }
    }

    public void drawDimmedBackground(Canvas canvas, float radius) {

        // Drawn only for a non-editable layer that is playing.
        if (editable) {
            return;
        }
        // 非播放状态不绘制
        if (!playing) {
            return;
        }
        if (null == shadePaint) {
            shadePaint = new Paint();
            shadePaint.setAntiAlias(true);
            shadePaint.setStyle(Paint.Style.FILL);
            // 渐变层
            LinearGradient linearGradient = new LinearGradient(
                    displayRect.left,
                    displayRect.top,
                    displayRect.right,
                    displayRect.bottom,
                    Color.parseColor("#221815"), Color.parseColor("#221815"),
                    Shader.TileMode.MIRROR);
            shadePaint.setShader(linearGradient);
        }
        if (null == shadeBitmap || shadeBitmap.isRecycled()) {
            shadeBitmap = Bitmap.createBitmap((int) displayRect.width(),
                    (int) displayRect.height(), Bitmap.Config.ARGB_4444);
            Canvas shadeCanvas = new Canvas(shadeBitmap);
            // The DIFFERENCE clip leaves only a frame radius wide, e.g. 300x200 with radius 20
            // paints a 20 px ring around a clear 260x160 middle.
            shadeCanvas.clipRect(0, 0, displayRect.width(), displayRect.height());
            shadeCanvas.clipRect(radius, radius, displayRect.width() - radius, displayRect.height() - radius,
                    Region.Op.DIFFERENCE);
            shadeCanvas.drawRect(0, 0, displayRect.width(), displayRect.height(), shadePaint);
        }


        canvas.save();


        if (isBitmapValid(shadeBitmap)) {
            // Icons are hidden while a gesture runs; the mute icon is only shown for video layers
            // and follows muted.
            if (!getEditable() && !gestureActive) {
                if (isBitmapValid(deleteIcon))
                    canvas.drawBitmap(deleteIcon, topRightRect.left, topRightRect.top, shadePaint);
                if (isBitmapValid(editIcon))
                    canvas.drawBitmap(editIcon, bottomRightRect.left, bottomRightRect.top, shadePaint);
                if (null != videoView) {
                    if (muted) {
                        if (isBitmapValid(mutedIcon))
                            canvas.drawBitmap(mutedIcon, bottomLeftRect.left, bottomLeftRect.top, shadePaint);
                    } else {
                        if (isBitmapValid(unmutedIcon))
                            canvas.drawBitmap(unmutedIcon, bottomLeftRect.left, bottomLeftRect.top, shadePaint);
                    }
                }
            }
            canvas.drawBitmap(shadeBitmap, null, displayRect, null);
        }
        canvas.restore();
    }

    public void drawBorder(Canvas canvas, float width, RectF clipRect) {
        // A zero width, a missing displayRect or a missing clipRect draws nothing.
        if (width == 0) {
            return;
        }
        if (displayRect == null) {
            return;
        }
        if (clipRect == null) {
            return;
        }
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(width);
            strokePaint.setColor(Color.WHITE);
        } else {
            strokePaint.setStrokeWidth(width);
        }
        float left = displayRect.left;
        float top = displayRect.top;
        float right = displayRect.right;
        float bottom = displayRect.bottom;

        // 左右边
        if (displayRect.left == clipRect.left) {
            left += width / 2;
        }
        if (displayRect.right == clipRect.right) {
            right -= width / 2;
        }

        // 上下边
        if (displayRect.top == clipRect.top) {
            top += width / 2;
        }
        if (displayRect.bottom == clipRect.bottom) {
            bottom -= width / 2;
        }

        canvas.drawRect(left, top, right, bottom, strokePaint);
    }

    /**
     * x and y are deltas, not positions. The call marks a gesture running and starts a bound
     * video; the content moves only in drag mode and when not resizing, and touchPoint is left
     * unchanged.
     */
    public void dragBy(float x, float y, boolean resizing) {
        playing = true;
        gestureActive = true;
        if (!resizing && touchMode == touchDrag) {
            translateMatrix(baseMatrix, x, y);
        }
        updateLayout();
        updatePlayback();
    }

    public void onTouchScale(MotionEvent event, boolean isRotating) {
        // Until zoom mode starts, each event stores the current finger distance; past 5 px the
        // mode switches, and because that distance is the new baseline the first step scales by 1.
        if (touchMode != touchZoom) {
            pinchDistance = spanDistance(event);
            if (pinchDistance > 5f) {
                touchMode = touchZoom;
            }
        }

        playing = true;
        gestureActive = true;

        if (!isRotating && touchMode == touchZoom) {
            float distance = spanDistance(event);
            if (distance > 5f) {
                midpoint(pinchCenter, event);
                // Each step scales by the ratio to the previous event's distance, e.g. 100 then
                // 110 px gives 1.1; the baseline then moves to 110, so the steps multiply.
                float scale = distance / pinchDistance;
                pinchDistance = distance;

                scaleMatrix(baseMatrix, scale, pinchCenter.x, pinchCenter.y);
            }
        }
        updateLayout();
        updatePlayback();
    }

    public void onLayoutChanged(int width, int height) {
        renderCanvasWidth = width;
        renderCanvasHeight = height;
    }

    public void endGesture(boolean isScale) {
        // Clears gesture state the same way whether or not isScale is set.
        gestureActive = false;
        touchMode = touchNone;
    }

    // 处理删除、编辑、静音图标的点击，点中图标时返回true
    public boolean handleButtonTap(CollageController.ControlListener listener, int index) {
        // Tests the point saved by beginDrag and only while playing; displayRect and the corner
        // rects from setDisplayRect must exist by then.
        if (playing) {
            if (displayRect.contains(touchPoint.x, touchPoint.y)) {
                if (topRightRect.contains(touchPoint.x, touchPoint.y)) {
                    if (videoView != null) {
                        listener.onVideoSeek(videoView, index);
                        // After this the layer holds no video, so getRenderedBitmap and drawLayer
                        // treat it as an image layer.
                        videoView = null;
                        videoInfo = null;
                    } else {
                        listener.onPageChanged(index);
                    }
                    return true;
                }
                if (bottomRightRect.contains(touchPoint.x, touchPoint.y)) {
                    if (videoView != null) {
                        listener.onVideoReady(videoView, videoInfo, index, (int) displayRect.width(),
                                (int) displayRect.height());
                    } else {
                        listener.onItemCleared(index);
                    }
                    return true;
                }
                if (bottomLeftRect.contains(touchPoint.x, touchPoint.y)) {
                    // For image layers a tap here falls through and returns false. The listener
                    // gets the state before it is toggled.
                    if (videoView != null) {
                        listener.onVideoChanged(videoView, videoInfo, muted);
                        toggleMute();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Refuses a zoom step that would make the mapped source smaller than 20000 square pixels. The
     * scale field grows only while the result still covers displayRect (scaleCovering), and a step that
     * would reach maxScale becomes 1, which makes it a no-op.
     */
    private void scaleMatrix(Matrix matrix, float factor, float px, float py) {
        if (sourceBitmap == null) {
            return;
        }
        // The step is tried on a copy, so a refused step leaves every matrix unchanged.
        RectF scaledRect = new RectF(sourceRect);
        Matrix testMatrix = new Matrix(matrix);
        testMatrix.postScale(factor, factor, px, py);
        testMatrix.mapRect(scaledRect);
        float right = scaledRect.right;
        float left = scaledRect.left;
        float bottom = scaledRect.bottom;
        float top = scaledRect.top;
        // 缩放后面积过小则不处理
        if ((right - left) * (bottom - top) < 20000.0F) {
            return;
        }
        // scaleCovering means the scaled source still covers every edge of displayRect; if any edge
        // shows through, the result is scaleNotCovering.
        scaleMode = !(left > displayRect.left) && !(right < displayRect.right)
                && !(top > displayRect.top) && !(bottom < displayRect.bottom) ? scaleCovering : scaleNotCovering;
        // Checked against the stored scale, e.g. 2.8 x 1.1 = 3.08 reaches 3 and the step becomes
        // 1; scaleMode was already chosen with the unchanged factor.
        if (scale * factor >= maxScale) {
            factor = 1.0F;
        }
        // When the step leaves an edge uncovered the matrices still scale but the scale field does
        // not, so a later setDisplayRect rebuilds without that zoom.
        if (scaleCovering == scaleMode) {
            scale *= factor;
        }
        matrix.postScale(factor, factor, px, py);
        // Same factor, with the pivot moved into displayRect-relative space, e.g. pivot (250,300)
        // with displayRect at (100,200) becomes (150,100).
        contentMatrix.postScale(factor, factor, px - displayRect.left, py - displayRect.top);
        if (videoInfo != null) {
            videoMatrix.postScale(factor, factor, px - displayRect.left, py - displayRect.top);
            videoInfo.setVideoMatrix(videoMatrix);
        }
    }

    /**
     * baseMatrix is always the one moved, whatever matrix is passed; contentMatrix and videoMatrix
     * get the same delta, since they differ from baseMatrix only by offset and share its scale.
     * Without a sourceBitmap nothing moves.
     */
    private void translateMatrix(Matrix matrix, float dx, float dy) {
        if (sourceBitmap == null) {
            return;
        }
        RectF movedRect = new RectF(sourceRect);
        new Matrix(matrix).mapRect(movedRect);
        movedRect.offset(dx, dy);
        baseMatrix.postTranslate(dx, dy);
        contentMatrix.postTranslate(dx, dy);
        if (videoInfo != null) {
            videoMatrix.postTranslate(dx, dy);
            videoInfo.setVideoMatrix(videoMatrix);
        }
    }

    // 两指间的距离
    private float spanDistance(MotionEvent event) {
        double sqrt;
        try {
            // With fewer than two pointers the index lookup throws and 0 is returned, which stays
            // under the 5 px zoom threshold.
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            sqrt = Math.sqrt(Math.abs(dx * dx) + Math.abs(dy * dy));
        } catch (Exception e) {
            return 0.0F;
        }
        return (float) sqrt;
    }

    // 两指的中点
    private void midpoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
    }

    // 检查当前点是否在支持的区域内，不支持的区域比如说透明掉的区域
    public boolean hitTest(float x, float y) {
        // A layer without displayRect never hits.
        if (displayRect == null) {
            return false;
        }
        boolean inside = true;
        if (maskRatio != 0 && maskBitmap != null && !maskBitmap.isRecycled()) {
            // The point is made relative to displayRect and scaled into mask pixels, e.g. x 150
            // with left 100 and maskRatio 2 reads mask column 100; the same x ratio is used for y.
            inside = !isTransparentAt(maskBitmap, (x - displayRect.left) * maskRatio, (y - displayRect.top) * maskRatio);
        } else {
            inside = (displayRect.left <= x && displayRect.right >= x && displayRect.top
                    <= y && displayRect.bottom >= y);
        }
        // A miss also stops playback.
        if (!inside) {
            playing = false;
            updatePlayback();
        }
        return inside;
    }

    // 更新遮罩层与显示区域关系
    private void updateMaskRatio() {
        if (maskBitmap != null && !maskBitmap.isRecycled() && displayRect != null) {
            // Only the widths are compared; a mask of a different aspect than displayRect gets y
            // mapped with the x ratio.
            maskRatio = (maskBitmap.getWidth() * 1.f) / displayRect.width();
        }
    }

    private boolean isTransparentAt(Bitmap bitmap, float x, float y) {
        // 越界或出现异常时都当做透明的点处理
        if (x < 0 || y < 0 || x > bitmap.getWidth() || y > bitmap.getHeight()) {
            return true;
        }
        try {
            // Masking with 0xff000000 keeps the alpha byte, and the shifted value is 0 only for
            // alpha 0, e.g. 0x80FFFFFF is opaque enough to count as inside.
            return (bitmap.getPixel((int) x, (int) y) & 0xff000000) >> 24 == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Does nothing without a sourceBitmap, so a bare video layer keeps its rotation. displayRect
     * must already be set when the matrices are rebuilt. Every path returns false.
     */
    public boolean setRotation(int degrees, boolean instant) {
        if (sourceBitmap == null) {
            return false;
        }
        rotation = degrees;
        // A video layer that is not instant only stores the angle; applyVideoLayout or a later
        // setDisplayRect uses it.
        if (videoView != null && !instant) {
            return false;
        }
        setDisplayRect(displayRect);
        return false;
    }

    public void setContentMatrixValues(float[] contentMatrixValues) {
        contentMatrix.setValues(contentMatrixValues);
    }

    public void setDisplayRect(RectF rect) {
        // The rect is stored as given, not copied, so the caller's RectF is the one later read
        // here.
        scaleMode = scaleCovering;
        this.displayRect = rect;
        contentWidth = (int) displayRect.width();
        contentHeight = (int) displayRect.height();
        updateMaskRatio();
        // All fitting starts over from identity; any pan or zoom not held in the scale field is
        // dropped.
        baseMatrix.reset();
        contentMatrix.reset();
        savedMatrix.reset();
        pendingMatrix = null;
        updateSourceSize();
        // 旋转
        baseMatrix.postRotate(rotation);
        contentMatrix.postRotate(rotation);
        switch (rotation) {
            case 0:
                break;
            case 90:
                baseMatrix.postTranslate(sourceHeight, 0);
                contentMatrix.postTranslate(sourceHeight, 0);
                break;
            case 180:
                baseMatrix.postTranslate(sourceWidth, sourceHeight);
                contentMatrix.postTranslate(sourceWidth, sourceHeight);
                break;
            case 270:
                baseMatrix.postTranslate(0, sourceWidth);
                contentMatrix.postTranslate(0, sourceWidth);
                break;
        }
        // 移动到显示区域
        baseMatrix.postTranslate(displayRect.left, displayRect.top);
        if (sourceBitmap != null) {
            // Cover scale, e.g. displayRect 300x400 at (100,200) and a 600x400 source at 0
            // degrees: max(0.5, 1.0) = 1, the image sits at x -50 and 150 px is cropped on each
            // side.
            float defaultScale = Math.max(displayRect.width() / (int) (fitWidth * 1f),
                    displayRect.height() / (int) (fitHeight * 1f));
            baseMatrix.postTranslate((displayRect.width() - fitWidth) / 2,
                    (displayRect.height() - fitHeight) / 2);

            contentMatrix.postTranslate((displayRect.width() - fitWidth) / 2,
                    (displayRect.height() - fitHeight) / 2);

            // 将图像拉伸到显示区域大小
            baseMatrix.postScale(defaultScale, defaultScale, displayRect.centerX(), displayRect.centerY());
            // contentWidth / 2 is integer division, so an odd width puts the pivot half a pixel
            // left of the true center.
            contentMatrix.postScale(defaultScale, defaultScale, contentWidth / 2, contentHeight / 2);
            // savedMatrix keeps the fitted state before the user zoom is applied.
            savedMatrix.set(baseMatrix);
            // 应用当前缩放
            baseMatrix.postScale(scale, scale, displayRect.centerX(), displayRect.centerY());
            contentMatrix.postScale(scale, scale, contentWidth / 2, contentHeight / 2);
        }
        // 右上角删除区域
        topRightRect = new RectF(
                displayRect.right - iconSize - 15,
                displayRect.top + 15,
                displayRect.right - 15,
                displayRect.top + iconSize + 15);
        // 右下角编辑区域
        bottomRightRect = new RectF(
                displayRect.right - iconSize - 15,
                displayRect.bottom - iconSize - 15,
                displayRect.right - 15,
                displayRect.bottom - 15);

        // 左下角静音区域
        bottomLeftRect = new RectF(
                displayRect.left + 15,
                displayRect.bottom - iconSize - 15,
                displayRect.left + iconSize + 15,
                displayRect.bottom - 15);

    }

    public void setOverlayRect(RectF rect) {
        this.overlayRect = rect;
    }

    public LayerState saveState() {
        // Snapshot of scale, rotation, horizontal flip and the current bitmap reference.
        return new LayerState(scale, rotation, sourceBitmap, flipHorizontal);
    }

    public void restoreState(LayerState mLayerState) {
        if (mLayerState == null) {
            return;
        }
        this.scale = mLayerState.scale;
        this.rotation = mLayerState.rotation;
        flipHorizontal = mLayerState.flipHorizontal;
        // Goes through replaceSourceBitmap, which recycles the current bitmap if it differs from
        // the saved one, and rebuilds matrices with the restored scale and rotation when
        // displayRect is set.
        setSourceBitmap(mLayerState.bitmap);
    }

    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public String saveTemplateImage(String templateDir, int imageIndex, int index) {
        String outputPath;
        try {
            Log.d("MediaLayer", "mIsNewImage = : " + newImage);
            //若未修改图片，返回原EditPath
            if (!newImage) {
                if (imageIndex > 1) {
                    // templateDir is joined as plain text, so it must end with a separator.
                    return new File(templateDir + "template_edit_" + String.valueOf(index) + ".jpg").getAbsolutePath();
                } else {
                    return new File(templateDir + "template_edit.jpg").getAbsolutePath();
                }
            }

            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                if (imageIndex > 1) {
                    outputPath = BitmapUtil.saveJpeg(sourceBitmap, templateDir, "template_edit_" + String.valueOf(index) + ".jpg");
                } else {
                    outputPath = BitmapUtil.saveJpeg(sourceBitmap, templateDir, "template_edit.jpg");
                }
                return outputPath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when there is no usable bitmap or writing failed.
        return null;
    }

    public void onCanvasResized(int width, int height) {}

    /**
     * Inner, non-static class holding a saveState snapshot; the bitmap is held by reference.
     */
    class LayerState {
        float scale;
        int rotation;
        Bitmap bitmap;
        boolean flipHorizontal;

        public LayerState(float scale, int rotation, Bitmap bitmap, boolean flipHorizontal) {
            this.scale = scale;
            this.rotation = rotation;
            this.bitmap = bitmap;
            this.flipHorizontal = flipHorizontal;
        }
    }
}
