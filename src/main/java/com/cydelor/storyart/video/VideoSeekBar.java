/*
 * Draws a strip of video thumbnails with two draggable trim handles and a playback indicator, and
 * turns pixel positions into times. setVideoPath reads the duration and, once the view has a size,
 * loadFrames starts a background thread running BitmapLoadTask; onDraw paints whatever is in
 * frameBitmaps. onSizeChanged also calls loadFrames, and it places the handles from the range
 * given by setLastTimeInfo. onTouchEvent picks a touchMode on ACTION_DOWN, and moveHandle then
 * moves the left or right handle or the indicator and reports times through ScrollListener. The
 * pixel-to-time factors are cached with -1 meaning not yet computed, and resetState sets them back
 * to -1.
 */
package com.cydelor.storyart.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频缩略图控件
 */
public class VideoSeekBar extends View {

    /**
     * 时间范围滚动监听接口
     */
    public interface ScrollListener {

        /**
         * 开始时间发生变化
         *
         * @param timeMS
         */
        void onStartTimeChanged(int timeMS);

        /**
         * 结束时间发生变化
         */
        void onEndTimeChanged(int timeMS);

        /**
         * 控件尺寸发生变化
         *
         * @param width
         * @param height
         */
        void onRangeChanged(int width, int height);


        void onProgressChanged(float progress);


        /**
         * 用户开始触摸事件
         */
        void onStartTrackingTouch();

        /**
         * 用户结束触摸事件
         */
        void onStopTrackingTouch();

    }


    /**
     * Number of thumbnail slots across the width; onDraw gives each slot getWidth() / frameCount
     * pixels, rounded, and onSizeChanged checks whether the width divides evenly by it.
     */
    protected int frameCount = 15;
    /**
     * Given in dp here and multiplied by density in the constructor, so the stored values are
     * pixels.
     */
    protected int horizontalPadding = 2;
    protected int verticalPadding = 2;

    /**
     * onDraw skips null entries and indexes past the end of the list, so a partly filled list
     * draws only the slots it has.
     */
    protected List<Bitmap> frameBitmaps = new ArrayList<>();  //缩略图资源

    private Paint backgroundPaint = new Paint();  //背景画笔

    private Paint progressPaint = new Paint();  //进度条画笔

    /**
     * Written only by setProgress, which clamps it so a stroke of strokeWidth centred on it stays
     * inside the view.
     */
    private float progressX = 0;

    /**
     * 进度条的宽度
     */
    private float strokeWidth = 4;

    protected int frameSpacing = 2 * 7;
    protected int frameWidth = 20;

    protected int viewWidth;
    protected int viewHeight;

    /**
     * Left edge of the playback indicator bitmap in pixels, recomputed on each draw from
     * playProgress.
     */
    private float indicatorX = 0;

    /**
     * Starts at 1.0 and is replaced in the constructor by DensityUtil.dpToPx of that value, then
     * used as the dp-to-pixel factor.
     */
    private float density = 1.0f;

    /**
     * Video length set in setVideoPath; handle and progress times are in its units, and both
     * conversion factors stay unset while it is 0.
     */
    private long duration = 0;

    //cut time range.
    private long lastStartTime = 0;
    /**
     * Range restored by setLastTimeInfo and turned into handle positions in onSizeChanged; an end
     * time of 0 or less puts the right handle at its limit.
     */
    private long lastEndTime = 0;

    //play progress.
    private int playProgress = 0;

    protected int maxFrameCount;


    /**
     * Duration per pixel of handle travel; -1 until getViewWidthConvertTime computes it.
     */
    private float viewConvertTime = 0f;

    /**
     * Duration per pixel of indicator travel, which excludes both handle widths; uses the same -1
     * convention.
     */
    private float progressConvertTime = 0F;

    /**
     * When false, onDraw skips the playback indicator.
     */
    private boolean showProgress = true;

    /**
     * 画笔
     */
    private Paint framePaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint maskPaint = new Paint();
    private String videoPath;
    private String lastVideoPath;

    /**
     * 滑动图片
     */
    private Bitmap leftArrowBitmap;
    private Bitmap rightArrowBitmap;

    /**
     * 进度条
     */
    private Bitmap progressBitmap;

    /**
     * Largest left edge for the right handle, viewWidth - handleWidth; 0 means not yet known, and
     * clampHandles fills it in.
     */
    private float maxRightX = 0;
    private float leftHandleX = 0;
    private float rightHandleX = 0;
    private int handleWidth = 0;
    private int progressWidth = 0;
    /**
     * MODE_LEFT, MODE_RIGHT, MODE_PROGRESS, or -1 for none; set on ACTION_DOWN or by setMoveView
     * and read by moveHandle.
     */
    private int touchMode = -1;

    private final int MODE_LEFT = 1;
    private final int MODE_RIGHT = 2;
    private final int MODE_PROGRESS = 3;

    float touchX;
    /**
     * Time of the last ACTION_DOWN; moves within 150 ms of it are ignored in onTouchEvent.
     */
    long lastTouchTime;

    private ScrollListener scrollListener;
    /**
     * Last offsets moveHandle accepted for each handle, used there to refuse moves that would
     * bring the handles closer than handleWidth.
     */
    private float leftHandleLastPos;
    private float rightHandleLastPos;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // dpToPx of 1.0 gives the pixels per dp that scale the paddings, stroke widths and touch
        // margins below.
        density = DensityUtil.dpToPx(getContext(), density);
        horizontalPadding = (int) (horizontalPadding * density);
        verticalPadding = (int) (verticalPadding * density);

        strokeWidth = strokeWidth * density;
        progressPaint.setColor(Color.parseColor("#FFFF3A6F"));
        progressPaint.setStrokeWidth(strokeWidth);

        backgroundPaint.setColor(Color.parseColor("#7f191919"));   //背景色设置为半透明
        initBitmaps();
    }

    private void initBitmaps() {
        // Lets onDraw run for this View.
        setWillNotDraw(false);
        Resources res = getResources();
        leftArrowBitmap = BitmapFactory.decodeResource(res, R.drawable.video_edit_cut_left_arrow);
        rightArrowBitmap = BitmapFactory.decodeResource(res, R.drawable.video_edit_cut_right_arrow);
        progressBitmap = BitmapFactory.decodeResource(res, R.drawable.video_edit_progress);
        // Both handles are drawn, hit-tested and spaced using the left arrow's width.
        handleWidth = leftArrowBitmap.getWidth();
        progressWidth = progressBitmap.getWidth();
        initPaints();
    }

    private void initRightHandle() {
        // A right handle at 0 is treated as not yet placed and moved to viewWidth - handleWidth.
        if (rightHandleX == 0) {
            rightHandleX = viewWidth - handleWidth;
        }
    }

    private void initPaints() {
        // Replaces the paints created at field initialisation with anti-aliased ones; the mask is
        // white at alpha 165 of 255 and covers the trimmed-away parts.
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.rgb(0, 0, 0));
        maskPaint.setColor(Color.rgb(255, 255, 255));
        maskPaint.setAlpha(165);
        borderPaint.setStrokeWidth(1 * density);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private void clampHandles() {
        // maxRightX and rightHandleX use 0 as an unset marker, so this runs before each draw and
        // move to fill them once viewWidth is known.
        if (maxRightX == 0) {
            maxRightX = viewWidth - handleWidth;
        }
        if (rightHandleX == 0 || rightHandleX > maxRightX) {
            rightHandleX = maxRightX;
        }
    }

    private float getProgressConvertTime() {
        // Computed once per reset. For example, duration 30000, viewWidth 1080 and handleWidth 40
        // give 30000 / 1000 = 30 per pixel, because the indicator moves only between the two
        // handle widths.
        if (progressConvertTime == -1 && viewWidth != 0 && duration != 0) {
            progressConvertTime = (duration / (viewWidth - handleWidth * 2F));
        }
        return progressConvertTime;
    }

    /**
     * 获取偏移量与时间的转换
     */
    private float getViewWidthConvertTime() {
        // For example, duration 30000 over 1080 - 40 = 1040 pixels gives about 28.85 per pixel;
        // until width and duration are both known it keeps returning -1.
        if (viewConvertTime == -1 && viewWidth != 0 && duration != 0) {
            viewConvertTime = ((float) duration / (viewWidth - handleWidth));
        }
        return viewConvertTime;
    }

    /**
     * 加载帧数据
     */
    protected void loadFrames(String path) {
        BZLogUtil.d("VideoSeekBar", "init videoPath=" + path);
        initRightHandle();
        // Repeating the last path does nothing, so a size change does not restart loading;
        // setVideoPath and release clear lastVideoPath to allow a reload.
        if (lastVideoPath != null && lastVideoPath.equals(path)) {
            BZLogUtil.w("VideoSeekBar", "init getBitmapFromVideoThreadIsRuning lastVideoPath==videoPath");
            return;
        }
        lastVideoPath = path;
        // Each call that gets past the path check starts a new thread.
        new Thread(new BitmapLoadTask(this, path)).start();
    }

    /**
     * 设置视频文件路径
     *
     * @param path
     */
    public void setVideoPath(String path) {
        this.videoPath = path;
        // resetState clears duration, so the duration must be read after it.
        resetState();
        lastVideoPath = null;
        duration = VideoDurationUtil.getMediaDuration(path);
        // Before the first layout, onSizeChanged does the loading instead.
        if (viewWidth > 0 && viewHeight > 0) {
            loadFrames(videoPath);
        }
    }

    public void resetState() {
        leftHandleX = 0;
        // Uses getWidth() rather than viewWidth, so the result depends on the view having been
        // laid out.
        rightHandleX = getWidth() - handleWidth;
        duration = 0;
        // -1 makes both conversion factors recompute on next use; frameBitmaps gets a new list
        // without recycling the old bitmaps.
        viewConvertTime = -1f;
        progressConvertTime = -1;
        frameBitmaps = new ArrayList<>();
    }

    /**
     * 获取选择的视频结束时间
     */
    public float getEndTime() {
        float result = 0f;
        if (getViewWidthConvertTime() != -1) {
            // At or past its limit the right handle reports exactly the full duration. Otherwise,
            // for example, rightHandleX 520 at 30000 / 1040 per pixel gives 15000.
            if (rightHandleX >= maxRightX) {
                result = duration;
            } else if (rightHandleX > 0) {
                result = rightHandleX * viewConvertTime;
            }
        }
        return result;
    }

    /**
     * 获取选择的视频开始时间
     */
    public float getStartTime() {
        float result = 0f;
        // A left handle at 0 or an unset factor gives 0.
        if (getViewWidthConvertTime() != -1 && leftHandleX > 0) {
            result = leftHandleX * viewConvertTime;
        }
        return result;
    }

    /**
     * 绘制画面
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the view has a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Rounded slot width, for example 1080 / 15 = 72; this local hides the field of the same
        // name.
        int frameWidth = (int) (1.0F * getWidth() / frameCount + 0.5F);
        // 画帧
        if (frameBitmaps != null) {
            for (int i = 0; i < frameCount; i++) {
                if (frameBitmaps.size() <= i || frameBitmaps.get(i) == null) {
                    continue;
                }
                try {
                    int padding = (int) (2 * density);
                    Bitmap bmp = frameBitmaps.get(i);
                    Rect srcRect = new Rect();
                    Rect dstRect = new Rect();
                    // Crops the bitmap's width so its aspect matches the slot. A 160x90 frame in a
                    // 60 px tall view gives ratio 1.5, a wanted width of 72 * 1.5 = 108, diff 52
                    // and cropX 26, keeping source columns 26 to 134.
                    float ratio = bmp.getHeight() * 1.0F / getHeight();
                    double diff = bmp.getWidth() - frameWidth * ratio;
                    int cropX = (int) ((diff + 0.5) / 2);
                    int left = cropX;
                    int top = 0;
                    int right = bmp.getWidth() - cropX;
                    int bottom = bmp.getHeight();
                    srcRect.set(left, top, right, bottom);
                    left = frameWidth * i;
                    top = padding;
                    right = (i + 1) * frameWidth;
                    bottom = getHeight() - padding;
                    dstRect.set(left, top, right, bottom);
                    canvas.drawBitmap(frameBitmaps.get(i), srcRect, dstRect, framePaint);
                } catch (Exception e) {
                    BZLogUtil.e("VideoSeekBar", e);
                }
            }
        }
        // 画左右滑块和阴影
        if (viewHeight != 0) {
            clampHandles();

            //画左右滑块
            canvas.drawBitmap(leftArrowBitmap, null,
                    new Rect((int) leftHandleX, (int) (density * 2), (int) leftHandleX + handleWidth, viewHeight - (int) (density * 2)), framePaint);
            canvas.drawBitmap(rightArrowBitmap, null,
                    new Rect((int) rightHandleX, (int) (density * 2), (int) rightHandleX + handleWidth, viewHeight - (int) (density * 2)), framePaint);

            //画左右阴影
            if (leftHandleX != 0) {
                canvas.drawRect(0, density * 2, leftHandleX, viewHeight - density * 2, maskPaint);
            }
            if (rightHandleX != maxRightX) {
                canvas.drawRect(rightHandleX + handleWidth, density * 2, viewWidth, viewHeight - density * 2, maskPaint);
            }
        }

        // 画进度条
        if (showProgress && getProgressConvertTime() != -1 && viewHeight != 0) {
            // Maps time to pixels: playProgress 15000 at 30 per pixel plus handleWidth 40 gives
            // 540. The result is then kept between the inner edge of the left handle and
            // rightHandleX - progressWidth.
            indicatorX = (playProgress / progressConvertTime) + handleWidth;

            int y = (int) (0 * density);
            int bottom = viewHeight;
            if (indicatorX <= leftHandleX + handleWidth) {
                indicatorX = leftHandleX + handleWidth;
            } else if (indicatorX >= rightHandleX - progressWidth) {
                indicatorX = rightHandleX - progressWidth;
            }
            canvas.drawBitmap(progressBitmap, null,
                    new Rect((int) indicatorX, y, (int) indicatorX + progressWidth, bottom), borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != scrollListener) {
            scrollListener.onRangeChanged(w, h);
        }

        viewWidth = w;
        viewHeight = h;
        // The saved end cannot exceed the current duration. For example, start 6000 of 30000 on a
        // 1080 px view with 40 px handles places the left handle at 6000 * 1040 / 30000 = 208.
        if (lastEndTime > duration) {
            lastEndTime = duration;
        }
        leftHandleX = lastStartTime * (viewWidth - handleWidth) * 1.0f / duration;
        rightHandleX = lastEndTime * (viewWidth - handleWidth) * 1.0f / duration;
        maxRightX = viewWidth - handleWidth;
        if (lastEndTime <= 0 || rightHandleX > maxRightX) {
            rightHandleX = maxRightX;
        }
        // Integer division tests whether the width splits evenly into frameCount slots: 1080 does,
        // while 1000 gives 66 * 15 = 990 and posts SeekBarLayoutRunnable.
        if (viewWidth / frameCount * frameCount != viewWidth) {
            post(new SeekBarLayoutRunnable(this));
        }

        if (w > 0 && h > 0 && videoPath != null) {
            loadFrames(videoPath);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        touchX = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != scrollListener) {
                    scrollListener.onStartTrackingTouch();
                }
                // Zones are checked left handle first, so where they overlap the left handle wins.
                // Each handle gets an extra 8 dp on its outer side, and a tap between the handles
                // moves the indicator at once.
                if (touchX >= leftHandleX - 8 * density && touchX <= leftHandleX + handleWidth) {
                    touchMode = MODE_LEFT;
                } else if (touchX >= rightHandleX && touchX <= rightHandleX + handleWidth + 8 * density) {
                    touchMode = MODE_RIGHT;
                } else if (touchX >= leftHandleX + handleWidth && touchX <= rightHandleX) {
                    touchMode = MODE_PROGRESS;
                    moveHandle(touchX, false);
                } else {
                    touchMode = -1;
                }
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = -1;
                if (null != scrollListener) {
                    scrollListener.onStopTrackingTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves in the first 150 ms after touch down are ignored, so a quick tap does not
                // shift a handle.
                if (System.currentTimeMillis() - lastTouchTime > 150) {
                    moveHandle(touchX, false);
                }
                break;
        }
        // Always consuming the event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    /**
     * 设置上次选择的时间范围
     */
    public void setLastTimeInfo(long startTime, long endTime) {
        // Only stored here; they position the handles at the next onSizeChanged.
        this.lastStartTime = startTime;
        this.lastEndTime = endTime;
        setVideoPlayProgress((int) startTime);
    }

    /**
     * 移动开始/结束/进度条位置
     *
     * @param mode 模式
     */
    public void setMoveView(int mode) {
        // Lets callers choose which element a later moveHandle call, for example one with fromTime
        // set, will move.
        this.touchMode = mode;
    }

    /**
     * @param progress 进度 0-1.0
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        this.progressX = getWidth() * progress;
        if (progressX <= strokeWidth / 2) {
            progressX = strokeWidth / 2;
        }
        if (progressX >= getWidth() - strokeWidth / 2) {
            progressX = getWidth() - strokeWidth / 2;
        }
        invalidate();
    }

    /**
     * 设置时间滚动监听
     *
     * @param listener
     */
    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 设置视频播放进度
     *
     * @param progress 当前播放进度
     */
    public void setVideoPlayProgress(int progress) {
        playProgress = progress;
        // postInvalidate allows calls from threads other than the UI thread.
        postInvalidate();
    }

    /**
     * 移动结束/开始/进度条
     *
     * @param offset   偏移量
     * @param fromTime 是否是根据时间移动的
     */
    public void moveHandle(float offset, boolean fromTime) {
        if (fromTime) {
            // Converts a time into a pixel offset: 15000 over 1040 px of travel with duration
            // 30000 gives 520.
            offset = ((viewWidth - handleWidth) * offset / duration);
        }

        clampHandles();
        // With no handle or indicator selected, the call only refreshes the handle limits.
        if (touchMode != MODE_LEFT && touchMode != MODE_RIGHT && touchMode != MODE_PROGRESS) {
            return;
        }

        float min = handleWidth;
        if (touchMode == MODE_LEFT) {  //移动左侧
            // Refuses a rightward move that would bring the left offset within handleWidth of the
            // right handle's last offset.
            if (rightHandleLastPos != 0 && rightHandleLastPos - offset < min && leftHandleLastPos < offset) {
                return;
            }
            leftHandleLastPos = offset;
            // Dragging the left handle past the right one pushes the right handle along. If the
            // right handle is already at its limit, the left handle instead stops one handle width
            // before it.
            if (offset >= handleWidth + rightHandleX) {
                if (rightHandleX >= maxRightX) { //右侧到头了
                    rightHandleX = maxRightX;
                    leftHandleX = rightHandleX - handleWidth;
                } else {
                    leftHandleX = offset;
                    rightHandleX = leftHandleX + handleWidth;
                }
            } else {
                leftHandleX = offset;
                if (leftHandleX <= 0) {
                    leftHandleX = 0;
                }
            }
            adjustHandles(MODE_LEFT, handleWidth);
            notifyStartTime(Math.round(getStartTime()));
        } else if (touchMode == MODE_RIGHT) {  //移动右侧边
            // Mirrors the left case: refuses a leftward move that would bring the right handle
            // within handleWidth of the left handle's last offset.
            if (offset - leftHandleLastPos < min && rightHandleLastPos > offset) {
                return;
            }
            rightHandleLastPos = offset;
            if (offset >= maxRightX) {
                rightHandleX = maxRightX;
            } else if ((offset - leftHandleX) > min) {
                rightHandleX = offset > maxRightX ? maxRightX : offset;
            } else {
                if (leftHandleX <= 0) {
                    leftHandleX = 0;
                    rightHandleX = leftHandleX + min;
                } else {
                    rightHandleX = offset > maxRightX ? maxRightX : offset;
                    leftHandleX = rightHandleX - handleWidth;
                }
            }
            adjustHandles(MODE_RIGHT, handleWidth);
            notifyEndTime(Math.round(getEndTime()));
        } else if (touchMode == MODE_PROGRESS) {
            // offset is a raw x position, so the left handle width is removed first: x 540 at 30
            // per pixel gives progress 15000, reported as 15000 / 30000 = 0.5.
            float convertTime = getProgressConvertTime();
            int progress = (convertTime != -1 && offset > handleWidth) ? (int) ((offset - handleWidth) * convertTime) : 0;
            setVideoPlayProgress(progress);
            if (scrollListener != null) {
                scrollListener.onProgressChanged(progress / (float) duration);
            }
        }
        invalidate();
    }

    /**
     * 释放Bitmap
     */
    protected void releaseBitmaps() {
        // Recycles each frame, then empties the list, holding this object's lock throughout.
        synchronized (this) {
            BZLogUtil.d("VideoSeekBar", "releaseBitmaps ");
            for (int i = 0; i < frameBitmaps.size(); i++) {
                Bitmap bitmap = frameBitmaps.get(i);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            synchronized (this) {
                frameBitmaps.clear();
            }
            BZLogUtil.d("VideoSeekBar", "releaseBitmaps finish");
        }
    }

    /**
     * 点位转换成时间
     */
    public float positionToTime(float position) {
        // A position of 0 or less and an unknown factor both give 0.
        if (getViewWidthConvertTime() != -1 && position > 0) {
            return position * viewConvertTime;
        }
        return 0f;
    }

    /**
     * 调整位置
     *
     * @param mode  模式
     * @param gap   间隙
     */
    private void adjustHandles(int mode, float gap) {
        // Keeps the handles at least gap apart at either end: with maxRightX 1040 and gap 40, a
        // right handle pushed to 1040 moves a left handle at 1020 back to 1000.
        if (leftHandleX <= 0) {
            leftHandleX = 0;
            if (rightHandleX < leftHandleX + gap) {
                rightHandleX = leftHandleX + gap;
            }
        }

        if (rightHandleX >= maxRightX) {
            rightHandleX = maxRightX;
            if (leftHandleX > rightHandleX - gap) {
                leftHandleX = rightHandleX - gap;
            }
        }
    }

    private void notifyStartTime(int timeMs) {
        if (null != scrollListener) {
            scrollListener.onStartTimeChanged(timeMs);
            // The play position follows the new range edge only when a listener is set.
            setVideoPlayProgress(timeMs);
        }
    }

    private void notifyEndTime(int timeMs) {
        if (null != scrollListener) {
            scrollListener.onEndTimeChanged(timeMs);
            setVideoPlayProgress(timeMs);
        }
    }

    public void release() {
        BZLogUtil.d("VideoSeekBar", "release");
        releaseBitmaps();
        // Cleared so that loadFrames loads the same path again after release.
        lastVideoPath = null;
    }

}
