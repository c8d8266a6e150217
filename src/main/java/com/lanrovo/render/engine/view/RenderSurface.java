/*
 * Wraps a GLES 2 surface that draws only on request and owns one RenderEngine, rebuilt in each
 * onSurfaceCreated from the held component types and the last input. onDrawFrame renders the
 * engine's texture, draws it over the whole view, optionally reads each frame back to a listener,
 * and then wakes any thread waiting on frameSyncObj. Setters record their value for the getters
 * and post the engine call through apply or runOnGLThread. The glAlive flag, set by the surface
 * callbacks, decides whether a task is queued or run at once. Each task reads renderEngine when it
 * runs, so it reaches whatever engine exists then.
 */
package com.lanrovo.render.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.lanrovo.render.engine.RenderEngine;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.bean.StickerSaveInfo;
import com.lanrovo.render.engine.component.AnimationComponent;
import com.lanrovo.render.engine.component.ColorAdjustComponent;
import com.lanrovo.render.engine.component.Component;
import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.component.GlBeautyComponent;
import com.lanrovo.render.engine.trigger.StatusCallback;
import com.lanrovo.render.engine.util.CropTextureUtil;
import com.cydelor.bzmedia.listener.OnRecorderErrorListener;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.encoder.IEncodeInterface;
import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface that owns a RenderEngine built on its GL thread from the set component types. Setters
 * keep their value (so a recreated engine and the getters see it) and hand it to the engine on the
 * GL thread; while the surface has no GL thread running, tasks run at once on the caller's thread.
 */
public class RenderSurface extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Told once the GL surface exists and the engine is built.
     */
    public interface SurfaceCallback {
        void onSurfaceReady();
    }

    /**
     * Gets every drawn frame, read back at the output size.
     */
    public interface FrameCaptureListener {
        void onFrameCaptured(Bitmap frame);
    }

    /**
     * Gets the two input bitmaps of a compare capture.
     */
    public interface BitmapPairCallback {
        void onBitmaps(Bitmap first, Bitmap second);
    }

    /**
     * Replaced on every onSurfaceCreated and set to null by releaseEngine; onDrawFrame skips
     * frames while it is null.
     */
    public RenderEngine renderEngine = null;
    public IEncodeInterface encoder = null;
    public CropTextureUtil cropTextureUtil = null;
    public Collage collage = null;
    public Bitmap layerBitmap = null;
    public Bitmap blurBitmap = null;
    public Bitmap inputBitmap = null;
    public Bitmap secondInputBitmap = null;
    public BitmapPairCallback bitmapPairCallback = null;

    /**
     * Inputs kept for a recreated engine: NV21 bytes, sized NV21 frame or bitmap.
     */
    public byte[] imageData = null;
    public byte[] frameData = null;
    public Bitmap imageBitmap = null;
    public int imageWidth = 0;
    public int imageHeight = 0;
    /**
     * Set by setImage(byte[]) when an array other than the held one arrives; nothing here clears
     * it.
     */
    public boolean imageChanged = false;
    /**
     * Notified by tasks that callers wait for.
     */
    public final Object renderLock = new Object();

    private ComponentType[] components = null;
    private boolean effectEnabled = true;
    private boolean editor = false;
    private boolean previewMode = false;
    /**
     * True from just before the GL thread learns the surface exists until just after it learns it
     * is gone.
     */
    private boolean glAlive = false;
    private SurfaceCallback surfaceCallback = null;
    private Object frameSyncObj = null;
    private FrameCaptureListener frameCaptureListener = null;
    private OnRecorderErrorListener recorderErrorListener = null;
    private VideoRecorderCallBack recorderCallBack = null;

    /**
     * These mirror the last value given to their setters for the getters. onSurfaceCreated
     * restores only the input, so a newly built engine does not receive them.
     */
    private float aspect = 0.75f;
    private int imageRotation = 0;
    private boolean previewMirrored = false;
    private boolean modified = false;
    private int outWidth = 0;
    private int outHeight = 0;
    private float filterStrength = 0.7f;
    private float vignette = 0f;
    private float brightness = 0f;
    private float blur = 0f;
    private Filter filter = null;
    private float[] particles = null;
    private RectF faceRect = null;
    private String currStickerRs = "";
    private StickerSaveInfo stickerSaveInfo = null;
    private FacialShapeLevel facialShapeLevel = new FacialShapeLevel();

    public RenderSurface(Context context) {
        super(context);
        init();
    }

    public RenderSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The client version must be set before setRenderer; RENDERMODE_WHEN_DIRTY means a frame
        // is drawn only after requestRender.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        glAlive = true;
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        glAlive = false;
    }

    /**
     * Runs the task on the GL thread and asks for a frame; without a running GL thread it runs at
     * once, where there is no engine to touch.
     */
    public void runOnGLThread(Runnable task) {
        if (!glAlive) {
            task.run();
            return;
        }
        // Queued tasks run in order on the GL thread, ahead of the frame that requestRender asks
        // for.
        queueEvent(task);
        requestRender();
    }

    public void requestDraw() {
        requestRender();
    }

    /**
     * Engine with the set component types; effects start on or off as setComponents asked.
     */
    public RenderEngine createEngine() {
        // The engine is built with whatever components were last passed to setComponents, or null
        // if none were.
        RenderEngine engine = new RenderEngine(getContext(), components, false);
        // Every component starts enabled or disabled according to effectEnabled, which
        // setComponents and setOpenEffect keep.
        applyEffectEnabled(engine);
        return engine;
    }

    private void applyEffectEnabled(RenderEngine engine) {
        if (engine != null && engine.getComponents() != null) {
            for (Component component : engine.getComponents()) {
                component.setEnabled(effectEnabled);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new GL context: any engine still held was built on one that is gone.
        renderEngine = createEngine();
        // Only one input is restored, in this order: NV21 bytes, then a sized frame, then a
        // bitmap. If setImage(byte[]) ever ran, its bytes win over a later sized frame.
        if (imageData != null) {
            renderEngine.setInputNv21(imageData);
        } else if (frameData != null) {
            renderEngine.setInputFrame(frameData, imageWidth, imageHeight);
        } else if (imageBitmap != null) {
            renderEngine.setInputBitmap(imageBitmap);
        }
        // Called on the GL thread, after the engine exists and has its input.
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceReady();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Covers the whole surface; onDrawFrame sets it again each frame before drawing to the
        // window.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Read once, so the whole frame uses one engine even if a task nulls the field meanwhile.
        RenderEngine engine = renderEngine;
        if (engine == null) {
            return;
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        com.cydelor.mediabridgelib.gles.Texture out = engine.renderTexture(false);
        if (out != null) {
            // Kept from the last non-null output; a frame without output leaves the previous size.
            outWidth = out.getWidth();
            outHeight = out.getHeight();
        }
        // Restored to the view's size after offscreen rendering, so drawOutput fills the window.
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        engine.drawOutput();
        if (frameCaptureListener != null && outWidth > 0 && outHeight > 0) {
            // A new bitmap for every frame, at the output size rather than the view size; it is
            // handed to the listener on the GL thread.
            Bitmap frame = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            engine.captureBitmap(frame);
            frameCaptureListener.onFrameCaptured(frame);
        }
        if (frameSyncObj != null) {
            // Wakes every thread waiting on this object once the frame has been drawn and
            // captured.
            synchronized (frameSyncObj) {
                frameSyncObj.notifyAll();
            }
        }
    }

    /**
     * Keeps NV21 bytes for the next (re)created engine; the frame size comes from setPreviewSize.
     */
    public void updateImageData(byte[] data) {
        imageData = data;
    }

    public synchronized void setImage(byte[] data) {
        // The comparison is by reference, so refilling the same array with new bytes does not set
        // imageChanged.
        if (data != imageData) {
            imageChanged = true;
        }
        updateImageData(data);
        // The task captures this call's array, so a later setImage does not change what the task
        // delivers.
        final byte[] frame = data;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (renderEngine != null) {
                    renderEngine.setInputNv21(frame);
                }
            }
        });
    }

    public void setImageAsync(byte[] nv21) {
        setImage(nv21);
    }

    /**
     * A sized NV21 frame with its face data for the beauty, shape and sticker stages.
     */
    public void setImage(final byte[] nv21, final int width, final int height, final float[][] marks,
                         final float[][] eulerAngles, final float[][] marks66, final float[][] marks3D,
                         final float[][] translate, final float[] imageScale) {
        // Kept for a rebuilt engine, but onSurfaceCreated prefers imageData whenever it is
        // non-null.
        frameData = nv21;
        imageWidth = width;
        imageHeight = height;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (renderEngine != null) {
                    renderEngine.setInputFrame(nv21, width, height);
                    // The frame's bytes and size go along with the landmarks, using rotation 0.
                    renderEngine.updateLandMarks(nv21, width, height, marks, eulerAngles, marks66,
                            marks3D, translate, imageScale, 0);
                }
            }
        });
    }

    public void setImageMarks(int width, int height, final float[][] marks, final float[][] eulerAngles,
                              final float[][] marks66, final float[][] marks3D, final float[][] translate,
                              final float[] imageScale, final int rotateDegree) {
        // Only the size and the landmarks change here; the engine keeps its current input image.
        imageWidth = width;
        imageHeight = height;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (renderEngine != null) {
                    renderEngine.updateLandMarks(marks, eulerAngles, marks66, marks3D, translate, imageScale, rotateDegree);
                }
            }
        });
    }

    public void destroy() {
        // Both tasks are posted in this order, so the engine is released before the crop textures.
        releaseEngine();
        releaseTexture();
    }

    public void resume() {
        // onResume restarts the GL thread, and requestRender is needed because nothing draws in
        // when-dirty mode otherwise.
        onResume();
        requestRender();
    }

    public void releaseEngine() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Nulling the field makes onDrawFrame and later tasks skip until a new surface
                // builds another engine.
                if (renderEngine != null) {
                    renderEngine.release();
                    renderEngine = null;
                }
            }
        });
    }

    public void releaseTexture() {
        runOnGLThread(new ReleaseCropRunnable(this));
    }

    public void pauseRender() {
        onPause();
    }

    public void resumeRender() {
        onResume();
        requestRender();
    }

    /**
     * Applies a change to the engine on the GL thread, then draws.
     */
    private void apply(final EngineTask task) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, since the engine may be gone or replaced by then.
                if (renderEngine != null) {
                    task.run(renderEngine);
                }
            }
        });
        requestRender();
    }

    private interface EngineTask {
        void run(RenderEngine engine);
    }

    public void setEditor(boolean editor) {
        this.editor = editor;
    }

    /**
     * Component types of the next engine and whether their effects start enabled.
     */
    public void setComponents(ComponentType[] components, boolean initEffectEnabled) {
        // Used only by the next createEngine, which happens on the next surface creation, not by
        // the current engine.
        this.components = components;
        this.effectEnabled = initEffectEnabled;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setEncoder(IEncodeInterface encoder) {
        this.encoder = encoder;
    }

    public void setRenderSurfaceListener(SurfaceCallback callback) {
        this.surfaceCallback = callback;
    }

    public void setFrameSyncObj(Object frameSyncObj) {
        this.frameSyncObj = frameSyncObj;
    }

    public void setFrameCaptureListener(FrameCaptureListener listener) {
        this.frameCaptureListener = listener;
    }

    public void setOnRecorderErrorListener(OnRecorderErrorListener listener) {
        this.recorderErrorListener = listener;
    }

    public void setVideoRecorderCallBack(VideoRecorderCallBack callBack) {
        this.recorderCallBack = callBack;
    }

    public void setPreviewSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    /**
     * Turns the image by rotation degrees, mirrored when rotationY; rotationX is not used by the
     * engine.
     */
    public void setRotation(final int rotation, final boolean rotationY, boolean rotationX) {
        // Kept so isPreviewMirrored matches the mirroring the engine was asked for.
        previewMirrored = rotationY;
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setOrientation(rotation, rotationY);
            }
        });
    }

    public void setIsPreviewMirror(boolean mirrored) {
        previewMirrored = mirrored;
    }

    public boolean isPreviewMirrored() {
        return previewMirrored;
    }

    public void setPicRotate(final int degree) {
        // Kept for getImageRotation before the engine is told.
        imageRotation = degree;
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setRotation(degree);
            }
        });
    }

    public void setDeviceRotation(final int rotation) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.dispatchIndex(rotation);
            }
        });
    }

    public void setColortemprature(final float value) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setWarmth(value);
            }
        });
    }

    public void setWhiteblance(final float value) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setColorLevel(value);
            }
        });
    }

    public void setContrast(final float value) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setContrast(value);
            }
        });
    }

    public void setSaturation(float value) {
        // Posted through runOnGLThread directly, so the value is not kept for any getter here.
        runOnGLThread(new ApplyFloatRunnable(this, value));
    }

    public void setGamma(final float value) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setGamma(value);
            }
        });
    }

    public void setSharpness(final float value) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setSharpen(value);
            }
        });
    }

    public void setShadow(final float value) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                // getComponent gives null when the engine was built without this component type,
                // and the change is then dropped.
                ColorAdjustComponent comp = (ColorAdjustComponent) engine.getComponent(ComponentType.ColorAdjust);
                if (comp != null) {
                    comp.setShadows(value);
                }
            }
        });
    }

    public void setHighlight(final float value) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                ColorAdjustComponent comp = (ColorAdjustComponent) engine.getComponent(ComponentType.ColorAdjust);
                if (comp != null) {
                    comp.setHighlights(value);
                }
            }
        });
    }

    public void setWhiteStrength(final float value) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                GlBeautyComponent comp = (GlBeautyComponent) engine.getComponent(ComponentType.GLBeauty);
                if (comp != null) {
                    comp.setWhiteLevel(value);
                }
            }
        });
    }

    public void setBrightNess(final float value) {
        brightness = value;
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setBrightness(value);
            }
        });
    }

    public void setVignette(final float value) {
        vignette = value;
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setVignette(value);
            }
        });
    }

    /**
     * Blur radius for the blur bitmap set by setBlur(Bitmap, float); without one nothing blurs.
     */
    public void setBlur(float value) {
        // The value is kept even without a bitmap; the task is posted only when blurBitmap is set.
        blur = value;
        if (blurBitmap != null) {
            runOnGLThread(new NotifyFloatPairRunnable(this, value));
        }
    }

    public void setBlur(Bitmap bitmap, float value) {
        // The bitmap is stored before setBlur so the check there sees it.
        blurBitmap = bitmap;
        setBlur(value);
    }

    /**
     * Overlay texture (e.g. grain) and its intensity.
     */
    public void setTexture(Bitmap bitmap, float value) {
        // The bitmap is held in layerBitmap before the task is posted.
        layerBitmap = bitmap;
        runOnGLThread(new NotifyFloatRunnable(this, value));
    }

    public void setMaskBitmap(Bitmap bitmap) {
        runOnGLThread(new DeliverBitmapRunnable(this, bitmap));
    }

    public void setFilter(final Filter filter, final int shapeType) {
        this.filter = filter;
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setFilter(filter, shapeType);
            }
        });
    }

    public void setFilterStrength(final float value) {
        filterStrength = value;
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setFilterIntensity(value);
            }
        });
    }

    public void setParticles(float[] values) {
        particles = values;
        runOnGLThread(new DeliverFloatArrayRunnable(this, values));
    }

    public void setCPUBeauty(final float level) {
        // The intensity is also recorded in the held FacialShapeLevel, so getFacialShapeLevel
        // reflects it.
        facialShapeLevel.setIntensity(level);
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setBeautyLevel(level);
            }
        });
    }

    public void setFacialShapeStrength(final FacialShapeLevel level) {
        if (level == null) {
            return;
        }
        // The values are copied into the held object, so its identity never changes, while the
        // task passes the caller's own object to the engine.
        facialShapeLevel.copyFrom(level);
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setFacialLevel(level);
            }
        });
    }

    public void setInitEnableEffect(boolean enable) {
        setOpenEffect(enable);
    }

    /**
     * Turns every effect stage on or off, e.g. to show the original.
     */
    public void setOpenEffect(boolean open) {
        // Also kept for createEngine, so an engine built later starts in the same state.
        effectEnabled = open;
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                applyEffectEnabled(engine);
            }
        });
    }

    public void setStickerSaveInfo(StickerSaveInfo info) {
        stickerSaveInfo = info;
    }

    public void setSticker(final String stickerRs, final StatusCallback callback) {
        currStickerRs = stickerRs;
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.loadSticker(stickerRs, callback);
            }
        });
    }

    public void setWaterMark(final Watermark watermark) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                // When no watermark component is created, the watermark is set on the engine
                // directly instead.
                if (engine.createWatermarkComponent(watermark) == null) {
                    engine.setWatermark(watermark);
                }
            }
        });
    }

    public void setScale(final float value) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                // Scale and rotation need an Animation component; without one, these setters
                // change nothing.
                AnimationComponent comp = (AnimationComponent) engine.getComponent(ComponentType.Animation);
                if (comp != null) {
                    comp.setScale(value);
                }
            }
        });
    }

    public void setTranslate(final float x, final float y) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                engine.setTranslation(x, y);
            }
        });
    }

    public void setRotate(final float degrees) {
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                AnimationComponent comp = (AnimationComponent) engine.getComponent(ComponentType.Animation);
                if (comp != null) {
                    comp.setRotation(degrees);
                }
            }
        });
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Output width over height; 0.75 keeps the picture as it is.
     */
    public void setAspect(final float aspect) {
        this.aspect = aspect;
        apply(new EngineTask() {
            @Override
            public void run(RenderEngine engine) {
                // The ratio is passed as given; e.g. 1.0 asks for a square output.
                engine.setCropLevel(aspect);
            }
        });
    }

    public void setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
    }

    public RenderEngine getMainEngine() {
        return renderEngine;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public float getAspect() {
        return aspect;
    }

    public int getImageRotation() {
        return imageRotation;
    }

    /**
     * Size of the last rendered output; 0 before the first frame.
     */
    public int getOutWidth() {
        return outWidth;
    }

    public int getOutHeight() {
        return outHeight;
    }

    /**
     * The sticker packs own eye and face levels; the surface sets none, so these read 0.
     */
    public float getEnlargeEyeStrength() {
        return 0f;
    }

    public float getSlimFaceStrength() {
        return 0f;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    public FacialShapeLevel getFacialShapeLevel() {
        return facialShapeLevel;
    }

    public float getVignette() {
        return vignette;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getBlur() {
        return blur;
    }

    public Filter getFilter() {
        return filter;
    }

    public float[] getParticles() {
        return particles;
    }

    public RectF getFaceRect() {
        return faceRect;
    }

    public String getCurrStickerRs() {
        return currStickerRs;
    }
}
