/*
 * Displays a collage template as a touchable view and bridges a CollageController, which owns the
 * cells, their bitmaps, videos and matrices, to the hosting edit screen. A template goes in
 * through setTemplate, saved cell data through setConfigList, and touches through onTouchEvent;
 * the controller calls back through ControlListener, and the view passes those events on to a
 * CellListener. The controller gets bounds only once the view has a nonzero size, and saved cell
 * data that arrives earlier is held until then. captureBitmap renders the cells off screen into a
 * fixed-size export bitmap.
 */
package com.cydelor.storyart.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.melnetor.gallery.Gallery;
import com.cydelor.advanceditor.editbase.network.BitmapUtils;
import com.cydelor.advanceditor.editbase.network.PermissionUtils;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileUtils;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.activity.GallerySingleActivity;
import com.cydelor.storyart.activity.StoryEditActivity;
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.bean.TemplateConfigBean;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.core.loader.TemplateLoader;
import com.cydelor.storyart.image.BitmapUtil;
import com.cydelor.storyart.video.VideoInfo;
import com.cydelor.storyart.video.VideoManager;

import java.util.List;

public class CollageView extends View implements CollageController.ControlListener {
    /**
     * Control icons are decoded once in loadBitmaps, handed to the controller through
     * getControlIcon and recycled in release.
     */
    private Bitmap cancelBitmap = null;
    private Bitmap editBitmap = null;
    private Bitmap emptyBitmap = null;
    private Bitmap muteBitmap = null;
    private Bitmap unmuteBitmap = null;
    private Paint paint = null;
    private StoryEditActivity activity = null;
    /**
     * Saved cell data held by setConfigList while the controller has no bounds yet; it is applied
     * and cleared by whichever of onSizeChanged, setTemplate or the setImage variants first gives
     * the controller bounds.
     */
    private List<TemplateConfigBean.CellBean> cells;
    /**
     * Callbacks to the hosting screen. Every call site checks for a null listener, so events are
     * dropped until setOnCellListener stores one.
     */
    public interface CellListener {
        void onImageLoading();

        void onConfigApplied();

        void onCellSelected(int index);

        void onCellEmpty(int index);

        void onCellCropChanged(boolean changed, RectF size);

        void pause();

        void onEditStateChanged(boolean open);

        void onUriChanged(Uri uri);

        void onVideoPrepared(BZVideoView2 video, VideoInfo info, int index, int width, int height);

        void onVideoCleared(BZVideoView2 video, int index);
    }

    /**
     * Keys for getControlIcon; EMPTY has no case of its own and gets the empty icon through the
     * default branch.
     */
    enum ControlType {
        CANCEL, EDIT, MUTE, UNMUTE, EMPTY
    }

    private TemplateLoader template;
    /**
     * Becomes true the first time the controller gets bounds from a nonzero view size, and no
     * shown code sets it back to false.
     */
    private boolean layoutReady;
    private boolean hasPendingConfig;
    private VideoManager videoManager;

    private void loadBitmaps() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // 0xFFFFFFFF is opaque white in ARGB; drawOutsideRect fills the margins around the collage
        // with this paint.
        paint.setColor(0xFFFFFFFF);

        cancelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_cancel);
        editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit);
        muteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_mute);
        unmuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_unmute);
        emptyBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collage_empty_icon);
    }

    /**
     * This constructor creates neither the controller nor the activity reference, so setTemplate
     * builds the controller later and openGallery takes its branch without the activity.
     */
    public CollageView(Context context) {
        super(context);
        loadBitmaps();
    }
    public CollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The context must be a StoryEditActivity or this cast throws ClassCastException.
        activity = (StoryEditActivity) context;
        cellLayout = new CollageController(context);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    /**
     * Zero until the first onSizeChanged; the checks that apply bounds treat a size with both
     * values zero as not yet laid out.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    public boolean setTemplate(TemplateLoader t) {
        int n = 0;
        if (t == null) return false;

        template = t;
        if (cellLayout != null) cellLayout.setControlListener(null);
        if (cellLayout == null) cellLayout = new CollageController(getContext());

        cellLayout.setControlListener(this);
        // The result of changeLayout decides the path: 1 repaints and stops, 3 stops without a
        // repaint, and any other value releases the old bitmaps, installs the new layout and loads
        // the template's bitmaps.
        n = cellLayout.changeLayout(t);
        if (n == 1) {
            this.postInvalidate();
            return false;
        } else if (n == 3) {
            return false;
        }

        cellLayout.releaseBitmaps();
        cellLayout.setLayout(t);
        // The controller gets bounds here only if the view has already been measured; otherwise
        // onSizeChanged does it later.
        if (!layoutReady && (viewWidth != 0 || viewHeight != 0)) {
            cellLayout.applyBounds(new RectF(0, 0, viewWidth, viewHeight));
            layoutReady = true;
            if (this.hasPendingConfig && cells != null) {
                setConfigData(cells);
                this.hasPendingConfig = false;
                cells = null;
            }
        }
        this.postInvalidate();
        // Loads the template's own bitmaps after the layout is set, because setItemBitmaps needs
        // the new layout's items.
        setImage(t.getBitmaps());
        return true;
    }

    @Override
    public float getRatio(float dp) {
        // Returns zero for zero dp without a density lookup; any other value is converted from dp
        // to pixels for the controller.
        if (dp == 0) return 0;
        return DensityUtil.dp2px(this.getContext(), dp);
    }

    @Override
    public void onSelected(int index)
    {
        if (listener != null) listener.onCellSelected(index);
    }

    @Override
    public void onItemCleared(int index)
    {
        onUriChanged(this.getUri());
    }

    @Override
    public void onPageChanged(int index) {
        // Puts the empty placeholder into the cell and, when the template has a nonzero blur and
        // the stored version code is above 117, into the first item as well; then it shows the
        // cell's initial state and reports the cell as empty.
        Bitmap empty = BitmapFactory.decodeResource(getResources(), R.drawable.collage_empty);
        setImage(empty, index);
        if (template != null && template.getBlur() != 0 && StoryPreferences.getInstance().getVersionCode() > 117) {
            setImageForBlur(BitmapFactory.decodeResource(getResources(), R.drawable.collage_empty));
        }
        this.postInvalidate();
        this.setOrginStatus(true);
        notifyCellEmpty(index);
    }

    public void pause() {
        if (cellLayout != null) cellLayout.playSelected();
    }

    public void resume() {
        if (cellLayout != null) cellLayout.pauseSelected();
    }

    private CollageController cellLayout = null;

    public MediaLayer[] getCells() {
        return cellLayout != null ? cellLayout.getItems() : null;
    }

    public Boolean getCellsOrginStatus() {
        // Falls back to false when there is no controller, as the other boolean getters do.
        return cellLayout != null ? cellLayout.allMediaReady() : false;
    }

    public String getFilterName() {
        return (cellLayout != null) ? cellLayout.getSelectedText() : null;
    }

    public int getFilterStrength() {
        // Without a controller the strength reads as 100, not 0.
        return (cellLayout != null) ? cellLayout.getSelectedDuration() : 100;
    }

    public Bitmap getImage() {
        return (cellLayout != null) ? cellLayout.getSelectedBitmap() : null;
    }

    public boolean getNewImageStatus() {
        return (cellLayout != null) ? cellLayout.isSelectedDone() : false;
    }

    public boolean getOrginStatus() {
        return (cellLayout != null) ? cellLayout.isSelectedComplete() : false;
    }

    public int getRotate() {
        return (cellLayout != null) ? cellLayout.getSelectedCount() : 0;
    }

    public Uri getUri() {
        return (cellLayout != null ) ? cellLayout.getSelectedUri() : null;
    }

    public VideoInfo getVideoInfo(int index) {
        return (cellLayout != null) ? cellLayout.getItemVideoInfo(index) : null;
    }

    public void clearCell(int index) {
        if (cellLayout != null) cellLayout.releaseItem(index);
    }

    private void recycleBitmap(Bitmap bmp) {
        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Nulls the controller after releasing its bitmaps, so the null-guarded methods do nothing
     * afterwards and onDraw draws nothing. Methods without a guard, such as setImageMatrix or
     * setImage(Bitmap[]), need the controller and must not be called after this.
     */
    public void release() {
        if (cellLayout != null) {
            cellLayout.releaseBitmaps();
            cellLayout = null;
        }
        recycleBitmap(cancelBitmap);
        recycleBitmap(editBitmap);
        recycleBitmap(muteBitmap);
        recycleBitmap(unmuteBitmap);
        recycleBitmap(emptyBitmap);
    }

    public Bitmap getCellImage(int index) {
        return (cellLayout != null) ? cellLayout.getItemBitmap(index) : null;
    }

    public boolean isCellVideo(int index) {
        return (cellLayout != null) ? cellLayout.isItemReady(index) : false;
    }

    public Bitmap getCellThumbnail(int index) {
        return (cellLayout != null) ? cellLayout.getItemThumbnail(index) : null;
    }

    /**
     * Fills the two margins on either side of the collage bounds. A positive left edge means the
     * bounds are narrower than the view, so bars go left and right; otherwise bars go above and
     * below. With a 1080-wide view and bounds from 90 to 990, the bars cover 0 to 90 and 990 to
     * 1080. Bounds under one pixel wide or high are skipped.
     */
    private void drawOutsideRect(Canvas canvas, RectF r) {
        if (cellLayout == null || r == null) return;
        if (r.width() < 1 || r.height() < 1) return;
        if (r.left > 0) {
            canvas.drawRect(0, 0, r.left, viewHeight, paint);
            canvas.drawRect(r.right, 0, viewWidth, viewHeight, paint);
        } else {
            canvas.drawRect(0, 0, viewWidth, r.top, paint);
            canvas.drawRect(0, r.bottom, viewWidth, viewHeight, paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cellLayout != null) {
            // Margins are painted before the cells so the cells stay on top.
            drawOutsideRect(canvas, cellLayout.getBounds());
            cellLayout.draw(canvas);
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("xuan", "onSizeChanged wxh=" + w + "x" + h);
        viewWidth = w;
        viewHeight = h;
        // Only the first size change with a controller present applies bounds; later size changes
        // do not resize the controller.
        if (cellLayout != null && !layoutReady) {
            cellLayout.applyBounds(new RectF(0, 0, viewWidth, viewHeight));
            layoutReady = true;
            if (hasPendingConfig && cells != null) {
                setConfigData(cells);
                hasPendingConfig = false;
                cells = null;
            }
            this.postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (this.cellLayout != null) {
            this.cellLayout.onTouch(e);
            this.postInvalidate();
        }
        // Always consumes the event, even without a controller, so this view receives the rest of
        // the gesture.
        return true;
    }

    @Override
    public void onItemTapped(boolean selected, RectF size) {
        // A tap on a selected cell that is still in its initial state opens the photo picker, and
        // the listener is told about the tap in either case.
        if (selected && this.getOrginStatus()) addPhoto();
        if (listener != null) listener.onCellCropChanged(selected, size);
    }

    @Override
    public void onLongPress() {
        this.postInvalidate();
    }

    @Override
    public void onEditStateChanged(boolean open) {
        if (listener != null) listener.onEditStateChanged(open);
    }

    public void setAllOrginStatus(int index, boolean hide) {
        if (cellLayout != null) cellLayout.setItemVisible(index, hide);
    }

    public void setBounder(int index) {
        if (cellLayout != null) cellLayout.setCurrentPage(index);
        this.postInvalidate();
    }

    public void setCellUri(int index, Uri uri) {
        if (cellLayout != null) cellLayout.setItemUri(index, uri);
    }

    /**
     * Applies saved cells in list order. Each cell is addressed by its image id, not by its list
     * position. The three nine-value arrays are read from fields 0 to 8 in order. Video cells
     * whose file is missing show a toast and are skipped. Video cells need setVideoManager to have
     * been called first, because videoManager is used without a check. onConfigApplied fires even
     * for an empty or null list.
     */
    private void setConfigData(List<TemplateConfigBean.CellBean> cells) {
        if (cells != null && cells.size() > 0) {
            for (int i = 0; i < cells.size(); i++) {
                float[] imageMarix = {
                        cells.get(i).getImage_matrix_0(), cells.get(i).getImage_matrix_1(), cells.get(i).getImage_matrix_2(),
                        cells.get(i).getImage_matrix_3(), cells.get(i).getImage_matrix_4(), cells.get(i).getImage_matrix_5(),
                        cells.get(i).getImage_matrix_6(), cells.get(i).getImage_matrix_7(), cells.get(i).getImage_matrix_8()

                };
                float[] dyImageMarix = {
                        cells.get(i).getDy_image_matrix_0(), cells.get(i).getDy_image_matrix_1(), cells.get(i).getDy_image_matrix_2(),
                        cells.get(i).getDy_image_matrix_3(), cells.get(i).getDy_image_matrix_4(), cells.get(i).getDy_image_matrix_5(),
                        cells.get(i).getDy_image_matrix_6(), cells.get(i).getDy_image_matrix_7(),cells.get(i).getDy_image_matrix_8()

                };

                float[] dyVideoMatrix = {
                        cells.get(i).getDy_video_matrix_0(), cells.get(i).getDy_video_matrix_1(), cells.get(i).getDy_video_matrix_2(),
                        cells.get(i).getDy_video_matrix_3(), cells.get(i).getDy_video_matrix_4(), cells.get(i).getDy_video_matrix_5(),
                        cells.get(i).getDy_video_matrix_6(), cells.get(i).getDy_video_matrix_7(), cells.get(i).getDy_video_matrix_8()
                };

                if (cells.get(i).isVideo()) {
                    BZVideoView2 videoView = new BZVideoView2(getContext());
                    VideoInfo video = new VideoInfo();
                    video.setVideoPath(cells.get(i).getVideoPath());
                    video.setClipPath(cells.get(i).getVideoClipPath());
                    video.setThumbnailPath(cells.get(i).getVideoThumbnailPath());
                    //转码视频
                    video.setTransPath(cells.get(i).getTransVideoPath());
                    video.setTransWidth(cells.get(i).getTransVideoWidth());
                    video.setTransHeight(cells.get(i).getTransVideoHeight());

                    video.setVideoWidth(cells.get(i).getVideoWidth());
                    video.setVideoHeight(cells.get(i).getVideoHeight());
                    video.setDuration(cells.get(i).getVideoDuration());
                    video.setStartTime(cells.get(i).getVideoStartTime());
                    video.setEndTime(cells.get(i).getVideoEndTime());
                    video.setMute(cells.get(i).isVideoMute());
                    String path = video.getVideoPath();
                    if (path == null || !FileUtils.isFileExist(path)) {
                        Toast.makeText(this.getContext(), this.getResources().getString(R.string.video_file_not_exist), Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    // The listener is asked to pause before the video is registered and attached
                    // to its cell.
                    if (listener != null) listener.pause();
                    videoManager.addVideo(videoView, video);
                    // Uses the view's current measured size, which is nonzero here because this
                    // method only runs once layoutReady is set.
                    videoManager.setCanvasSize(this.getWidth(), this.getHeight());
                    setImageMatrix(cells.get(i).getImage_id(), imageMarix);
                    setVideoView(videoView, video, cells.get(i).getImage_id(), false);
                    setDynamicVideoMatrix(cells.get(i).getImage_id(), dyVideoMatrix);
                    setAllOrginStatus(cells.get(i).getImage_id(), false);
                } else {
                    if (this.listener != null) listener.onImageLoading();
                    // The image is decoded to the saved width and height; the cell's URI is set
                    // only when the saved image path is not null.
                    Bitmap bitmap = BitmapUtils.loadOrientedBitmap(cells.get(i).getImage(), cells.get(i).getImage_width(), cells.get(i).getImage_height());
                    setImage(bitmap, cells.get(i).getImage_id());
                    setAllOrginStatus(cells.get(i).getImage_id(), cells.get(i).getOriginStatus());
                    if (cells.get(i).getImage() != null)
                        setCellUri(cells.get(i).getImage_id(), Uri.parse(cells.get(i).getImage()));

                    setImageMatrix(cells.get(i).getImage_id(), imageMarix);
                    setDynamicImageMatrix(cells.get(i).getImage_id(), dyImageMarix);
                }
                this.postInvalidate();
            }
        }
        if (this.listener != null) listener.onConfigApplied();
    }

    /**
     * A null list is ignored, and a second list that arrives before layout replaces any list
     * already pending.
     */
    public void setConfigList(List<TemplateConfigBean.CellBean> cells) {
        if (cells == null) return;
        if (this.layoutReady) {
            setConfigData(cells);
        }
        else {
            this.hasPendingConfig = true;
            this.cells = cells;
        }
    }

    public void setNewImageStatus(boolean status) {
        if (cellLayout != null) cellLayout.setSelectedLocked(status);
    }

    public void setOrginStatus(boolean visible) {
        if (cellLayout != null) cellLayout.setSelectedVisible(visible);
    }

    public void setPhotoOrientation(int angle, int sampleSize) {
        if (cellLayout != null) cellLayout.setItemSetting(angle, sampleSize);
    }

    public void setUri(Uri uri) {
        if (cellLayout != null) cellLayout.setSelectedUri(uri);
    }

    /**
     * Unlike most setters these three do not check for a controller, so they need a template to
     * have been set and release not to have been called.
     */
    public void setDynamicVideoMatrix(int index, float[] values) {
        cellLayout.setItemTransform(index, values);
    }

    public void setDynamicImageMatrix(int index, float[] values) {
        cellLayout.setItemValues(index, values);
    }

    public void setFilterName(String filterName) {
        if (cellLayout != null) cellLayout.setSelectedText(filterName);
    }

    public void setFilterStrength(int filterStrength) {
        if (cellLayout != null) cellLayout.setSelectedMode(filterStrength);
    }

    public void setImage(Bitmap bitmap, int index) {
        setImage(bitmap, index, true);
    }

    /**
     * The controller always receives false as its last argument; isCellEmpty only decides whether
     * the view repaints.
     */
    public void setImage(Bitmap bitmap, int index, boolean isCellEmpty) {
        if (cellLayout != null) {
            cellLayout.setItemBitmap(bitmap, index, false);
            if (isCellEmpty) this.postInvalidate();
        }
    }

    /**
     * Besides setting the bitmaps, this and setImageForBlur give the controller bounds if the view
     * has a size but no bounds yet, and apply any pending cell data at that point.
     */
    public void setImage(Bitmap[] bitmaps) {
        cellLayout.setItemBitmaps(bitmaps);
        if (!layoutReady && (viewWidth != 0 || viewHeight != 0)) {
            cellLayout.applyBounds(new RectF(0, 0, viewWidth, viewHeight));
            layoutReady = true;
            if (hasPendingConfig && cells != null) {
                setConfigData(cells);
                hasPendingConfig = false;
                cells = null;
            }
        }
        this.postInvalidate();
    }

    public void setImageForBlur(Bitmap blur) {
        cellLayout.setFirstItemBitmap(blur);
        if (!layoutReady && (viewWidth != 0 || viewHeight != 0)) {
            cellLayout.applyBounds(new RectF(0, 0, viewWidth, viewHeight));
            layoutReady = true;
            if (hasPendingConfig && cells != null) {
                setConfigData(cells);
                hasPendingConfig = false;
                cells = null;
            }
        }
        this.postInvalidate();
    }

    public void setImageMatrix(int index, float[] values) {
        cellLayout.setItemMatrix(index, values);
    }

    /**
     * Accepts any object but stores it only if it implements CellListener; any other object leaves
     * the current listener in place.
     */
    public void setOnCellListener(Object listener)
    {
        if (listener instanceof  CellListener) {
            this.listener = (CellListener)listener;
        }
    }

    public void notifyCellEmpty(int index) {
        if (this.listener != null) this.listener.onCellEmpty(index);
    }
    public void onUriChanged(Uri uri) {
        if (this.listener != null) this.listener.onUriChanged(uri);
    }

    @Override
    public void onVideoReady(BZVideoView2 video, VideoInfo info, int index, int width, int height) {
        if (this.listener != null) this.listener.onVideoPrepared(video, info, index, width, height);
    }

    @Override
    public void onVideoChanged(BZVideoView2 video, VideoInfo info, boolean done) {
    }

    /**
     * Does the same placeholder reset as onPageChanged, but ends by reporting the cleared video
     * instead of an empty cell.
     */
    @Override
    public void onVideoSeek(BZVideoView2 video, int index) {
        Bitmap empty = BitmapFactory.decodeResource(getResources(), R.drawable.collage_empty);
        setImage(empty, index);
        if (template != null && template.getBlur() != 0 && StoryPreferences.getInstance().getVersionCode() > 117) {
            setImageForBlur(BitmapFactory.decodeResource(getResources(), R.drawable.collage_empty));
        }
        this.postInvalidate();
        this.setOrginStatus(true);
        if (listener != null) listener.onVideoCleared(video, index);
    }

    private CellListener listener = null;

    @Override
    public Bitmap getControlIcon(ControlType type) {
        switch (type) {
            case CANCEL: return cancelBitmap;
            case EDIT: return editBitmap;
            case MUTE: return muteBitmap;
            case UNMUTE: return unmuteBitmap;
            default: break;
        }
        return emptyBitmap;
    }

    public int getCellState(int index) {
        return (cellLayout != null) ? cellLayout.getItemProgress(index) : 0;
    }
    /**
     * Passes the size of the selected cell's display rectangle to the picker when the selected
     * index is within the cell array, along with the cell count and template flags. Without an
     * activity it builds the picker without that intent, with the camera item's second argument
     * set to true.
     */
    private void openGallery() {
        if (activity != null) {
            Intent gallery = new Intent(activity, GallerySingleActivity.class);
            int index = cellLayout.getSelectedIndex();
            if (getCells().length > index) {
                RectF displayRect = getCells()[index].getDisplayRect();
                if (displayRect != null) {
                    int width = (int) displayRect.width();
                    int height = (int) displayRect.height();
                    gallery.putExtra("element_width", width);
                    gallery.putExtra("element_height", height);
                }
            }
            gallery.putExtra("from_storyeditactivity", true);
            gallery.putExtra("element_size", getCells().length);
            gallery.putExtra("is_dynamic_template", activity.isDynamicTemplate);
            Gallery.build(17).add(new CameraItem(activity, activity.isFreePuzzleTemplate())).addIntent(gallery).exec(activity, GallerySingleActivity.class);
        } else {
            Gallery.build(17).add(new CameraItem(activity, true)).exec(activity, GallerySingleActivity.class);
        }
    }
    public void addPhoto() {
        AnalyticsHelper.logEvent(getContext(), "edit_addPhoto_click");
        // Without write storage permission it requests the permission with request code 603 and
        // does not open the picker; the activity receives the result.
        boolean hasPermission = PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            openGallery();
        } else {
            PermissionUtils.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 603);
        }
    }

    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
    }

    public void setVideoView(BZVideoView2 videoView, VideoInfo videoInfo, int index, boolean editStatus) {
        if (cellLayout != null) cellLayout.setItemVideo(videoView, videoInfo, index, viewWidth, viewHeight, editStatus);
    }

    /**
     * Renders the cells into a 720x1280 or 1080x1920 bitmap. The target is 1080x1920 when the
     * screen width, clamped to 9:16 of the screen height, is at least 720 pixels. Scale works out
     * to target width divided by view width on screens no wider than 9:16, and to target height
     * divided by view height on wider ones. On a 1080x2340 screen with a 1080-wide view the scale
     * is 1; a 540x960 screen gives a 720x1280 target with a scale of 720/viewWidth. Returns null
     * without a controller or on OutOfMemoryError.
     */
    public Bitmap captureBitmap(boolean selected) {
        if (cellLayout == null) {
            return null;
        }
        try {
            int finalWidth = 720;
            int finalHeight = 1280;
            float scale = 0;
            int screenWidth = ScreenSizeUtil.getScreenWidth();
            int screenHeight = ScreenSizeUtil.getScreenHeight();
            float ratio = screenWidth / (float) screenHeight;

            // 屏幕比例大于16:9
            if (ratio > (9 / 16f)) {
                screenWidth = (int) (screenHeight * (9 / 16f));
            }

            if (screenWidth >= finalWidth) {
                finalWidth = 1080;
                finalHeight = 1920;
                if (ratio > (9 / 16f)) {
                    scale = 1f * screenHeight / viewHeight * (1080f / screenWidth);
                } else {
                    scale = 1f * screenWidth / viewWidth * (1080f / screenWidth);
                }

            } else {
                if (ratio > (9 / 16f)) {
                    scale = 1f * screenHeight / viewHeight * (720f / screenWidth);
                } else {
                    scale = 1f * screenWidth / viewWidth * (720f / screenWidth);
                }
            }
            // 对画笔绘制的内容进行缩放
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // 创建正常比例的画布
            Bitmap bmp1 = BitmapUtil.createTransparentBitmap(getContext(), finalWidth, finalHeight);
            final Canvas canvas1 = new Canvas(bmp1);
            // 将画笔绘制的内容放到此画布上
            canvas1.concat(matrix);
            canvas1.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // Draws every item with the scale applied; the true argument and the selected flag are
            // passed through to the controller's drawItems.
            cellLayout.drawItems(canvas1, true, selected);
            // 创建缩放后的画布
            Bitmap bmp2 = BitmapUtil.createTransparentBitmap(getContext(), finalWidth, finalHeight);
            final Canvas canvas2 = new Canvas(bmp2);
            // The scaled collage bounds in the first bitmap are copied to a rectangle of the same
            // scaled size at the origin of the second bitmap, so the export starts at the
            // collage's top-left corner instead of at the view's.
            RectF rectF = new RectF(cellLayout.getBoundsRect());
            RectF mappedRectF = new RectF();
            matrix.mapRect(mappedRectF, rectF);
            RectF canvas2ViewRect = new RectF(0, 0, cellLayout.getBoundsWidth(), cellLayout.getBoundsHeight());
            matrix.mapRect(canvas2ViewRect);
            // 先将缩放后的画笔内容放置到画布2上
            canvas2.drawBitmap(bmp1, new Rect((int) mappedRectF.left, (int) mappedRectF.top, (int) mappedRectF.right, (int) mappedRectF.bottom), canvas2ViewRect, null);
            // 清理内存
            if (bmp1 != null && !bmp1.isRecycled()) {
                bmp1.recycle();
            }
            return bmp2;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }
    }
}
