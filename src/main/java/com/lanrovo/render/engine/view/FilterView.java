/*
 * Hosts a RenderSurface, a FilterAnimationView and a full-size ImageView, and forwards image
 * adjustments, filters, stickers and recorder settings to the surface. Incoming NV21 frames go
 * through setImage, which runs face detection when a detector is set and editor mode is off, then
 * passes the frame and landmarks to the surface. updateDisplayRect fits the image's adjusted
 * aspect into this view, and applyLayout and layoutChildren size and place the surface and
 * animation view at that rectangle. frameLock, shared with the surface, guards waitingSurface,
 * which is set when the surface reports ready and cleared on resume. setupSurface must run before
 * layout and most setters, since they dereference renderSurface.
 */
package com.lanrovo.render.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnetor.trans.ImageTransUtil;
import com.lanrovo.render.engine.RenderEngine;
import com.lanrovo.render.engine.trigger.StatusCallback;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.bean.StickerSaveInfo;
import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.util.YuvUtil;
import com.lanrovo.render.engine.view.animation.FilterAnimationView;
import com.cydelor.bzmedia.listener.OnRecorderErrorListener;
import com.cydelor.common.utils.bitmap.BitmapHelper;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.detect.IDetectCallback;
import com.cydelor.mediabridgelib.detect.IDetectInterface;
import com.cydelor.mediabridgelib.encoder.IEncodeInterface;
import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ExifUtil;
import com.cydelor.mediabridgelib.util.LogUtil;

import java.lang.ref.SoftReference;

/**
 * Subclasses supply the detector and call setupSurface; landmark results arrive either from
 * setImage's own detection or through onDetect2D.
 */
public abstract class FilterView extends RelativeLayout implements IDetectCallback, RenderSurface.SurfaceCallback {
    protected SurfaceListener surfaceListener = null;
    public RenderSurface renderSurface = null;
    protected FilterAnimationView animationView;
    protected Context context = null;
    protected int imageWidth = 0;
    protected int imageHeight = 0;
    protected boolean effectEnabled = true;
    protected boolean previewMode = false;

    protected IDetectInterface detectInterface = null;
    /**
     * Latest landmark results: setImage overwrites them from the detector and hands them to the
     * surface, and release clears only marks.
     */
    protected float[][] marks = null;
    protected float[][] marksExtra = null;
    protected float[][] eulerAngles = null;
    protected float[][] marksExtra2 = null;
    protected float[][] marks66 = null;
    protected float[][] marks3D = null;
    protected float[][] translate = null;
    protected float[] imageScale = null;

    /**
     * Taken from rotationY in setSurfaceRotation; it selects the branch in setDeviceRotation and
     * is passed to detectFrame as the mirror flag.
     */
    protected boolean rotationMirrored = true;
    /**
     * Read and written only under frameLock; it is true after onSurfaceReady and false after
     * resume.
     */
    protected boolean waitingSurface = false;
    // Rotation degree
    protected int rotationDegree = 0;
    /**
     * Rectangle in view pixels where the rendered image sits. updateDisplayRect rebuilds it and
     * layoutChildren uses it; it stays empty until both image and view sizes are known.
     */
    protected RectF displayRect = new RectF();
    protected OnLayoutDoneListener layoutDoneListener;
    protected OnDisplayRectListener previewRectListener;
    private Handler handler = new SurfaceHandler(this);
    /**
     * Static, so every FilterView shares one cover image. The soft reference lets the garbage
     * collector drop it under memory pressure, so readers can find it null.
     */
    protected static SoftReference<Bitmap> coverBitmap = new SoftReference<>(null);
    protected ImageView imageView;
    protected boolean scaleToFit = false;

    public FilterView(Context context) {
        super(context);
        this.context = context;
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Makes an exact, case-sensitive match against three fixed paths; a null path throws
     * NullPointerException.
     */
    public boolean isBlingFilter(String filterPath) {
        return filterPath.equals("filters/bling/Gold") || filterPath.equals("filters/bling/Multi")
                || filterPath.equals("filters/bling/Origin");
    }

    /**
     * Stores the detector's arrays by reference; the next setImage with detection enabled
     * overwrites marks and eulerAngles.
     */
    @Override
    public void onDetect2D(float[][] marks, float[][] eulerAngles,
                           float[][] marks_extra, float[][] marks_extra2) {
        this.marks = marks;
        this.eulerAngles = eulerAngles;
        this.marksExtra = marks_extra;
        this.marksExtra2 = marks_extra2;
    }

    @Override
    public void onDetect3D(float[][] marks, float[][] eulerAngles,
                           float[][] marks_extra, float[] imageScale) {

    }

    /**
     * Places only the surface and the animation view, both at displayRect; super.onLayout is not
     * called.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * A size change alters the box the image is fitted into, so the display rectangle is
     * recomputed using the current preview mode.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyLayout(previewMode);
    }


    /**
     * Passed to the surface through setFrameSyncObj in setupSurface; in this class it guards
     * waitingSurface.
     */
    protected Object frameLock = new Object();

    @Override
    public void onSurfaceReady() {
        // The flag is set under the lock before the ready work is posted to the view's handler.
        synchronized (frameLock) {
            waitingSurface = true;
        }
        getHandler().post(new SurfaceReadyRunnable(this));
    }

    public void setPreviewSize(final int width, final int height) {
        if (renderSurface != null) {
            renderSurface.setPreviewSize(width, height);
        }
    }

    /**
     * Configures the surface fully (editor flag, components, mode, encoder, callbacks, frame lock)
     * before adding it, so editorMode must be set before this runs. The surface and animation view
     * start at 0x0 and get their size from applyLayout. The ImageView fills the parent and is
     * added last, so it is drawn on top.
     */
    protected void setupSurface(boolean previewMode, ComponentType component[], boolean initEffectEnabled, IEncodeInterface encoder, SurfaceListener surfaceListener) {
        renderSurface = new RenderSurface(context);
        renderSurface.setEditor(editorMode);
        renderSurface.setComponents(component, initEffectEnabled);
        renderSurface.setPreviewMode(previewMode);
        renderSurface.setEncoder(encoder);
        renderSurface.setRenderSurfaceListener(this);
        renderSurface.setFrameSyncObj(frameLock);
        LayoutParams mParams = new LayoutParams(0, 0);
        addView(renderSurface, mParams);

        this.surfaceListener = surfaceListener;

        renderSurface.setOnTouchListener(new TouchListener(this));

        animationView = new FilterAnimationView(context);
        mParams = new LayoutParams(0, 0);
        addView(animationView, mParams);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, mParams);
    }

    /**
     * Float edges are truncated to ints; both children must already exist, which requires
     * setupSurface.
     */
    protected void layoutChildren() {
        renderSurface.layout((int) displayRect.left, (int) displayRect.top,
                (int) displayRect.right, (int) displayRect.bottom);
        animationView.layout((int) displayRect.left, (int) displayRect.top,
                (int) displayRect.right, (int) displayRect.bottom);
    }

    public void setFrameCaptureListener(RenderSurface.FrameCaptureListener frameCaptureListener) {
        if (renderSurface != null) {
            renderSurface.setFrameCaptureListener(frameCaptureListener);
        }
    }

    public void setSurfaceRotation(int rotation, boolean rotationY, boolean rotationX) {
        if (renderSurface != null) {
            renderSurface.setRotation(rotation, rotationY, rotationX);
        }
        rotationMirrored = rotationY;
        renderSurface.requestRender();
    }

    public void setIsPreviewMirror(boolean isPreviewMirror) {
        if (renderSurface != null) {
            renderSurface.setIsPreviewMirror(isPreviewMirror);
        }
    }

    public void setOnRecorderErrorListener(OnRecorderErrorListener onRecorderErrorListener) {
        if (renderSurface != null) {
            renderSurface.setOnRecorderErrorListener(onRecorderErrorListener);
        }
    }

    public void setVideoRecorderCallBack(VideoRecorderCallBack videoRecorderCallBack) {
        if (renderSurface != null) {
            renderSurface.setVideoRecorderCallBack(videoRecorderCallBack);
        }
    }

    /**
     * The adjustment setters from here through setWhite forward only when a surface exists, and
     * none of them requests a redraw itself.
     */
    public void setColortemprature(float value) {
        if (renderSurface != null) {
            renderSurface.setColortemprature(value);
        }
    }

    public void setWhiteblance(float value) {
        if (renderSurface != null) {
            renderSurface.setWhiteblance(value);
        }
    }

    public void setContrast(float value) {
        if (renderSurface != null) {
            renderSurface.setContrast(value);
        }
    }

    public void setSaturation(float value) {
        if (renderSurface != null) {
            renderSurface.setSaturation(value);
        }
    }

    public void setGamma(float value) {
        if (renderSurface != null) {
            renderSurface.setGamma(value);
        }
    }

    public void setSharpness(float value) {
        if (renderSurface != null) {
            renderSurface.setSharpness(value);
        }
    }


    public void setShadow(float value) {
        if (renderSurface != null) {
            renderSurface.setShadow(value);
        }
    }

    public void setHighlight(float value) {
        if (renderSurface != null) {
            renderSurface.setHighlight(value);
        }
    }

    public void setWhite(float value) {
        if (renderSurface != null) {
            renderSurface.setWhiteStrength(value);
        }
    }

    public void setCorection(int mode) {

    }

    public void setPicRotate(int degree) {
        if (renderSurface != null) {
            renderSurface.setPicRotate(degree);
        }
    }

    /**
     * Synchronized on this view. The detector is released and nulled, so later setImage calls skip
     * detection. The surface releases its engine before its texture.
     */
    public void release() {
        synchronized (this) {
            marks = null;
            if (detectInterface != null) {
                detectInterface.release();
                detectInterface = null;
            }

            if (renderSurface != null) {
                renderSurface.releaseEngine();
                renderSurface.releaseTexture();
            }
        }
    }

    public void pause() {
        renderSurface.pauseRender();
    }

    public void resume() {
        // The waiting flag is cleared under frameLock before rendering resumes.
        synchronized (frameLock) {
            waitingSurface = false;
        }
        if (renderSurface != null)
            renderSurface.resumeRender();
    }

    /**
     * Returns false and leaves displayRect unchanged when either the image or this view has a zero
     * dimension. Otherwise it adjusts the image size to the surface aspect, swaps width and height
     * for a 90 or 270 degree rotation, then scales the result uniformly and centers it in the
     * view. Example: a 720x1280 image at aspect 0.75 with rotation 0, in a 1080x2000 view, scales
     * by 1.5 to 1080x1920 and lands at (0, 40, 1080, 1960). The listener receives the whole view
     * bounds, not displayRect.
     */
    protected boolean updateDisplayRect(boolean isPreviewImage) {
        int img_w = renderSurface.getImageWidth();
        int img_h = renderSurface.getImageHeight();

        if (img_w == 0 || img_h == 0)
            return false;

        int max_w = getWidth();
        int max_h = getHeight();

        if (max_w == 0 || max_h == 0)
            return false;

        RectF rf;
        // An aspect of exactly 0.75 keeps the image size. Otherwise the shorter side is rebuilt
        // from the longer one, using the screen ratio for 16:9 aspects and the aspect itself for
        // others; for example, 1280x720 at aspect 1.0 becomes 1280x1280.
        if (renderSurface.getAspect() != 0.75F) {
            if (CommonUtil.is169Ratio(renderSurface.getAspect())) {
                if (img_w >= img_h) {
                    img_h = (int) (img_w * CommonUtil.getScreenRatio(context));
                } else {
                    img_w = (int) (img_h * CommonUtil.getScreenRatio(context));
                }
            } else {
                if (img_w >= img_h) {
                    img_h = (int) (img_w * renderSurface.getAspect());
                } else {
                    img_w = (int) (img_h * renderSurface.getAspect());
                }
            }
        }

        // Quarter-turn rotations swap width and height so the fitted box has the rotated
        // orientation.
        if (renderSurface.getImageRotation() % 180 != 0) {
            int t = img_w;
            img_w = img_h;
            img_h = t;
        }

        displayRect = new RectF(0, 0, img_w, img_h);
        rf = new RectF(0, 0, max_w, max_h);

        Matrix m = new Matrix();
        // CENTER keeps the aspect ratio: it scales by the smaller of the width and height ratios
        // and centers the image along the other axis.
        m.setRectToRect(displayRect, rf, Matrix.ScaleToFit.CENTER);
        m.mapRect(displayRect);

        if (previewRectListener != null) {
            previewRectListener.onDisplayRectReady(rf);
        }

        return true;
    }

    /**
     * Records the mode even when sizing fails, so a later onSizeChanged reuses it. Only the layout
     * params are edited here; placing the children is left to a LayoutRunnable posted to this
     * view's message queue.
     */
    public void applyLayout(boolean isPreviewImage) {
        previewMode = isPreviewImage;

        if (!updateDisplayRect(isPreviewImage))
            return;

        ViewGroup.LayoutParams mParams;
        mParams = renderSurface.getLayoutParams();
        mParams.width = (int) displayRect.width();
        mParams.height = (int) displayRect.height();

        mParams = animationView.getLayoutParams();
        mParams.width = (int) displayRect.width();
        mParams.height = (int) displayRect.height();

        post(new LayoutRunnable(this));
    }

    public void setFilter(Filter filter) {
        setFilter(filter, 0);
    }

    public float getEnlargeEyeStrength() {
        if (renderSurface != null) {
            return renderSurface.getEnlargeEyeStrength();
        }
        return 0f;
    }

    public float getSlimFaceStrength() {
        if (renderSurface != null) {
            return renderSurface.getSlimFaceStrength();
        }
        return 0f;
    }

    public float getFilterStrength() {
        return renderSurface.getFilterStrength();
    }

    /**
     * Beauty is read back as the intensity of the surface's facial shape level.
     */
    public float getBeauty() {
        return renderSurface.getFacialShapeLevel().getIntensity();
    }

    public FacialShapeLevel getFacialShapeStrength() {
        return renderSurface.getFacialShapeLevel();
    }

    public float getVignette() {
        return renderSurface.getVignette();
    }

    public float getAspect() {
        return renderSurface.getAspect();
    }

    public int getImageWidth() {
        return renderSurface.getImageWidth();
    }

    public int getImageHeight() {
        return renderSurface.getImageHeight();
    }

    public int getOutWidth() {
        return renderSurface.getOutWidth();
    }

    public int getOutHeight() {
        return renderSurface.getOutHeight();
    }

    public int getImageRotation() {
        return renderSurface.getImageRotation();
    }

    public float getBrightness() {
        return renderSurface.getBrightness();
    }

    public float getBlur() {
        return renderSurface.getBlur();
    }

    public Filter getFilter() {
        return renderSurface.getFilter();
    }

    public float[] getParticles() {
        return renderSurface.getParticles();
    }

    public RectF getFaceRect() {
        return renderSurface.getFaceRect();
    }

    public RenderSurface getFilterSurface() {
        return renderSurface;
    }

    /**
     * Returns an empty string, not null, when no surface exists.
     */
    public String getStickerDir() {
        if (renderSurface != null) {
            return renderSurface.getCurrStickerRs();
        }
        return "";
    }

    public IEncodeInterface getEncoder() {
        if (renderSurface != null) {
            return renderSurface.encoder;
        }
        return null;
    }

    public RenderEngine getEngine() {
        if (renderSurface != null) {
            return renderSurface.getMainEngine();
        }
        return null;
    }

    public interface OnDisplayRectListener {
        void onDisplayRectReady(RectF rf);
    }

    public interface OnLayoutDoneListener {
        void onLayoutDone(RectF rf);
    }

    /**
     * Read by setupSurface and setImage, so it must be set before setupSurface; when true,
     * setImage skips detection.
     */
    protected boolean editorMode = false;

    public void setScale(float value) {
        if (renderSurface == null)
            return;
        renderSurface.setScale(value);
    }

    public void setTranslate(float x, float y) {
        if (renderSurface == null)
            return;
        renderSurface.setTranslate(x, y);
    }

    public void setRotate(float degrees) {
        if (renderSurface == null)
            return;
        renderSurface.setRotate(degrees);
    }

    public void setImageMarks(int width, int height,
                              float[][] marks, float[][] eularAngles,
                              float[][] marks66, float[][] marks3D,
                              float[][] translate, float[] imageScale, int rotateDegree) {
        if (renderSurface == null)
            return;
        renderSurface.setImageMarks(width, height, marks, eularAngles, marks66, marks3D, translate, imageScale, rotateDegree);
    }

    public void setModified(boolean modified) {
        renderSurface.setModified(modified);
    }

    public void setAspect(float aspect) {
        renderSurface.setAspect(aspect);
    }

    /**
     * Requests a redraw right after forwarding, as setBeauty, setBlur(float), setBrightness,
     * setVignette, setFilter, setInitEnableEffect and setParticles also do.
     */
    public void setFilterStrength(float value) {
        renderSurface.setFilterStrength(value);
        renderSurface.requestRender();
    }

    public void setFacialShapeStrength(FacialShapeLevel level) {
        if (renderSurface != null) {
            renderSurface.setFacialShapeStrength(level);
        }
    }

    public void setBeauty(float level) {
        renderSurface.setCPUBeauty(level);
        renderSurface.requestRender();
    }

    public void setBlur(final float value) {
        renderSurface.setBlur(value);
        renderSurface.requestRender();
    }

    public void setBrightness(float value) {
        renderSurface.setBrightNess(value);
        renderSurface.requestRender();
    }

    public void setVignette(float value) {
        renderSurface.setVignette(value);
        renderSurface.requestRender();
    }

    public void setFilter(final Filter filter, int strength) {
        renderSurface.setFilter(filter,strength);
        renderSurface.requestRender();
    }

    public void setBlur(Bitmap bitmap, float blur) {
        if (renderSurface != null) {
            renderSurface.setBlur(bitmap, blur);
        }
    }

    public void setInitEnableEffect(final boolean enable) {
        renderSurface.setInitEnableEffect(enable);
        renderSurface.requestRender();
    }

    public void setParticles(final float[] value) {
        renderSurface.setParticles(value);
        renderSurface.requestRender();
    }

    public void setStickerSaveInfo(StickerSaveInfo info) {
        if (renderSurface != null) {
            renderSurface.setStickerSaveInfo(info);
        }
    }

    public void setSticker(String stickerRs, StatusCallback loadCallback) {
        if (renderSurface != null) {
            renderSurface.setSticker(stickerRs, loadCallback);
        }
    }

    public void setWaterMark(Watermark waterMark) {
        if (renderSurface != null) {
            renderSurface.setWaterMark(waterMark);
        }
    }

    public void setTexture(Bitmap bitmap, float para) {
        if (renderSurface != null) {
            renderSurface.setTexture(bitmap, para);
        }
    }

    public void setOpenEffect(boolean isOpen) {
        effectEnabled = isOpen;
        renderSurface.setOpenEffect(isOpen);
    }

    /**
     * Derives rotationDegree from the screen and camera angles, publishes it and the screen angle
     * in static DetectUtils fields that setImage reads, and forwards the screen angle to the
     * surface. Screen angles other than 0, 90, 180 or 270 leave rotationDegree unchanged but still
     * update the statics.
     */
    public void setDeviceRotation(int screenAngle, int camAngle) {
        if (rotationMirrored) {
            // Mirrored case: screen 0 gives (360 - cam) % 360; screen 90 and 270 subtract the
            // screen angle and wrap the result into 0..359; screen 180 keeps cam. For example,
            // screen 90 with camera 270 gives 180, and screen 0 with camera 270 gives 90.
            switch (screenAngle) {
                case 0:
                    this.rotationDegree = (360 - camAngle) % 360;
                    break;
                case 90:
                    this.rotationDegree = (((camAngle - 90) % 360) + 360) % 360;
                    break;
                case 180:
                    this.rotationDegree = camAngle;
                    break;
                case 270:
                    this.rotationDegree = (((camAngle - 270) % 360) + 360) % 360;
                    break;
                default:
                    break;
            }
        } else {
            // Unmirrored case: screen 90 and 270 map to a fixed 180 and 0 whatever the camera
            // angle; screen 0 and 180 behave as in the mirrored case.
            switch (screenAngle) {
                case 0:
                    this.rotationDegree = (360 - camAngle) % 360;
                    break;
                case 90:
                    this.rotationDegree = 180;
                    break;
                case 180:
                    this.rotationDegree = camAngle;
                    break;
                case 270:
                    this.rotationDegree = 0;
                    break;
                default:
                    break;
            }
        }
        // These static fields are process-wide, so each view that writes them overwrites the
        // values left by any other.
        DetectUtils.ROTATE_DEGREE = rotationDegree;
        DetectUtils.PREVIEW_DEGREE = screenAngle;
        LogUtil.logV("setDeviceRotation", "rotation:" + screenAngle);
        renderSurface.setDeviceRotation(screenAngle);
    }

    /**
     * Only forwards to the surface; rotationDegree and the DetectUtils fields stay as they were.
     */
    public void setDeviceRotation(int rotation) {
        LogUtil.logV("setDeviceRotation", "rotation:" + rotation);
        if (renderSurface != null)
            renderSurface.setDeviceRotation(rotation);
    }

    /**
     * Converts a bitmap to NV21 and forwards it; the bitmap must not be null. Width and height are
     * rounded down to even numbers, and the buffer holds a w*h luma plane plus w*h/2 interleaved
     * chroma bytes. Widths not divisible by 4 are padded to the next multiple: a 1003x751 bitmap
     * becomes 1002x750, and 1002 pads to 1004.
     */
    public void setImage(Bitmap bitmap) {
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;

        int c_w = (w + 3) / 4 * 4;
        byte[] nv21 = new byte[w * h * 3 / 2];

        ImageTransUtil.compressBitmapToNv21(bitmap, nv21);

        if (w % 4 != 0) {
            nv21 = YuvUtil.nv21Align4(nv21, w, h);
            w = c_w;
        }
        setImage(nv21, w, h);
    }

    /**
     * Hands the frame to the surface asynchronously, refits the layout from the surface's image
     * size, then requests a redraw.
     */
    public void setImage(byte[] nv21) {
        renderSurface.setImageAsync(nv21);
        applyLayout(previewMode);
        renderSurface.requestRender();
    }

    public void setFaceRect(RectF txtFaceRect) {
        renderSurface.setFaceRect(txtFaceRect);
    }

    public boolean isMirrored() {
        return renderSurface.isPreviewMirrored();
    }

    /**
     * Decodes the image behind the URI into the static cover bitmap. The MIME type comes from the
     * file extension when the URI text starts with "file", and from the content resolver
     * otherwise.
     */
    public void setCoverImage(Uri imageUri) {
        if (imageUri == null || imageUri.toString() == null)
            return;

        String type = null;
        if (imageUri.toString().startsWith("file")) {
            String encodedPath = imageUri.getEncodedPath();
            String extension = MimeTypeMap.getFileExtensionFromUrl(encodedPath);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } else {
            type = getContext().getContentResolver().getType(imageUri);
        }

        Bitmap bitmap = null;
        // Anything not reported as JPEG, including a null type, goes through BitmapHelper with a
        // 1024x1024 bound. JPEGs are read whole, decoded at a quarter of each dimension, and
        // rotated by their EXIF orientation.
        if (!"image/jpeg".equalsIgnoreCase(type)) {
            bitmap = BitmapHelper.decodeBitmap(imageUri, getContext(), 1024, 1024);
        } else {
            byte[] buffer = CommonUtil.readBuffer(context, imageUri);
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inSampleSize = 4;
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, mOptions);
            int degree = ExifUtil.getOrientation(buffer);
            if (null != bitmap) {
                if (degree != 0) {
                    bitmap = BitmapHelper.rotateBitmap(bitmap, degree);
                }
            }
        }

        Matrix matrix = new Matrix();
        // A scale of -1 on x flips the cover horizontally when the preview is mirrored; a failed
        // decode leaves the previous cover in place.
        matrix.postScale(isMirrored() ? -1 : 1, 1);
        if (null != bitmap) {
            coverBitmap = new SoftReference<>(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
        }
    }

    public void setDetectStability(int stabilityDiff) {
        if (null != detectInterface) {
            detectInterface.setStability(stabilityDiff);
        }
    }

    public interface SurfaceListener {
        public void onRenderStart();
    }

    /**
     * Refits the layout only when the frame size changes. Detection needs a detector and editor
     * mode off, and runs with the inverse of DetectUtils.ROTATE_DEGREE, so 90 becomes 270 and 0
     * stays 0. With no detector, marks and eulerAngles are cleared but the other landmark fields
     * keep their old values; in editor mode all of them keep their old values. The frame and
     * landmarks then go to the surface.
     */
    public void setImage(byte[] nv21, int width, int height) {
        if (width != imageWidth || height != imageHeight) {
            imageWidth = width;
            imageHeight = height;
            applyLayout(previewMode);
        }

        if (detectInterface == null) {
            marks = null;
            eulerAngles = null;
        } else {
            if (!editorMode) {
                int rotationDegreeDetect = (360 - DetectUtils.ROTATE_DEGREE) % 360;
                detectInterface.detectFrame(nv21, width, height, rotationMirrored,
                        rotationDegreeDetect);
                marks = detectInterface.getMarks();
                eulerAngles = detectInterface.getEulerAngles();

                marks66 = detectInterface.get66Marks();
                marks3D = detectInterface.get3DMarks();
                translate = detectInterface.getTranslate();
                imageScale = detectInterface.getImageScale();
            }
        }

        if (renderSurface != null) {
            renderSurface.setImage(nv21, width, height, marks, eulerAngles, marks66, marks3D, translate, imageScale);
        }
    }

    public void setOnImageLayoutDoneListener(OnLayoutDoneListener listener) {
        layoutDoneListener = listener;
    }

    public void setPreviewDisplayRectDoneListener(OnDisplayRectListener listener) {
        previewRectListener = listener;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }
}
