/*
 * Keeps all GL work on one HandlerThread and all view work on the main thread, passing values
 * between them only by posting runnables. The constructor starts the thread and queues initRender
 * first. Tasks posted later therefore find the engine either built or, if no GL context came up,
 * still null, and every render-thread step checks for that. requestRender queues an optional blur
 * mask and one coalesced preview frame; renderToBitmap renders an export on the same thread and
 * waits for the result. releaseRender must be the last call, because it ends the thread.
 */
package com.cydelor.storyart.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.ImageView;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.storyart.blur.BlurParam;
import com.cydelor.storyart.blur.render.BlurRenderer;
import com.cydelor.storyart.blur.view.mask.MaskBitmapFactory;
import com.cydelor.storyart.filter.EditorManager;
import com.cydelor.storyart.filter.FilterSettings;
import com.cydelor.storyart.manager.EditorParameters;
import com.lanrovo.render.engine.RenderEngine;
import com.lanrovo.render.engine.component.BrightnessComponent;
import com.lanrovo.render.engine.component.Component;
import com.lanrovo.render.engine.component.ComponentType;

import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Preview of the photo editor. A render thread owns an offscreen GL context and a RenderEngine
 * (filter, adjust and vignette, noise, blur); each frame is read back into a bitmap that this view
 * shows, fitted to the image's aspect ratio.
 */
public class EditorRenderView extends ImageView {
    private static final String TAG = "EditorRenderView";

    private final EditorManager editorManager;
    /**
     * Rendered frames and the prepared callback reach the view through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread renderThread = new HandlerThread("EditorRender");
    private final Handler renderHandler;
    private OnRenderSurfacePreparedListener surfaceListener;
    /**
     * Width over height of the image; the view measures itself to it.
     */
    private float aspectRatio;

    /**
     * Main thread: the unedited image, whose size the blur mask takes.
     */
    private Bitmap sourceBitmap;

    // Render thread only.
    private long glContext;
    private RenderEngine engine;
    private BlurRenderer blurRenderer;
    private Bitmap inputBitmap;
    /**
     * Coalesces preview requests: several requestRender calls queued before a frame runs produce
     * one frame, rendered with the parameters current at that moment.
     */
    private boolean framePending;

    public EditorRenderView(Context context, EditorManager editorManager, float aspectRatio) {
        super(context);
        this.editorManager = editorManager;
        this.aspectRatio = aspectRatio;
        setScaleType(ScaleType.FIT_CENTER);
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        // Posted first, so it runs before any task the caller later posts through this view.
        renderHandler.post(this::initRender);
    }

    private void initRender() {
        glContext = BZMedia.initGLContext(1, 1);
        // 0 means no context. engine then stays null, every render-thread step returns early, and
        // the prepared listener is never called.
        if (glContext == 0) {
            LogUtils.error(TAG, "no GL context, nothing will render");
            return;
        }
        Context context = getContext().getApplicationContext();
        engine = new RenderEngine(context, new ComponentType[]{ComponentType.Filter, ComponentType.Brightness, ComponentType.Texture}, false);
        blurRenderer = new BlurRenderer(context);
        engine.addComponent(blurRenderer);
        // The grain bitmap is attached once here at strength 0, so noise starts off.
        engine.setTextureLayer(createNoiseBitmap(), 0f);
        // Reported on the main thread, the thread the listener was set on.
        mainHandler.post(this::notifyPrepared);
    }

    private void notifyPrepared() {
        if (surfaceListener != null) {
            surfaceListener.onRenderSurfacePrepared();
        }
    }

    /**
     * Grey grain that the noise mode lays over the image with an overlay blend.
     */
    private static Bitmap createNoiseBitmap() {
        // 512 by 512 ARGB pixels, about 1 MB, built once per view.
        int size = 512;
        int[] pixels = new int[size * size];
        Random random = new Random();
        for (int i = 0; i < pixels.length; i++) {
            int grey = random.nextInt(256);
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    public void setOnRenderSurfaceListener(OnRenderSurfacePreparedListener listener) {
        this.surfaceListener = listener;
    }

    /**
     * False hides the edited image, so the unedited one below shows (hold to compare).
     */
    public void setRenderVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the measured size, so the layout does not jump while the
        // user compares.
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Called when the host resumes; the context lives on, so the surface is reported ready again.
     */
    public void resumeRender() {
        // The check runs on the render thread, so the report waits for initRender and is skipped
        // if no context came up.
        renderHandler.post(() -> {
            if (engine != null) {
                mainHandler.post(this::notifyPrepared);
            }
        });
    }

    /**
     * Nothing to stop: the offscreen context survives a pause, and RenderLayout holds parameter
     * changes until the surface is reported ready again.
     */
    public void pauseRender() {
    }

    /**
     * Frees the GL objects and ends the render thread; the view does not render afterwards.
     */
    public void releaseRender() {
        renderHandler.post(() -> {
            // Released on the render thread, where the GL context is current.
            if (engine != null) {
                engine.release();
                engine = null;
            }
            if (glContext != 0) {
                BZMedia.releaseEGLContext(glContext);
                glContext = 0;
            }
            // After quit, posts to renderHandler are dropped and post returns false, which
            // renderToBitmap turns into null.
            renderThread.quit();
        });
    }

    /**
     * Runs the task on the render thread, with the GL context current.
     */
    public void queueRenderTask(Runnable task) {
        renderHandler.post(task);
    }

    public void setImage(Bitmap bitmap) {
        // Kept on the main thread for createBlurMask, which needs the image size without crossing
        // threads.
        sourceBitmap = bitmap;
        // The unedited image shows until a rendered frame replaces it.
        setImageBitmap(bitmap);
        renderHandler.post(() -> {
            // Stored even when there is no engine. The blur size is set to the image size, the
            // same size the mask is drawn at.
            inputBitmap = bitmap;
            if (engine != null) {
                engine.setInputBitmap(bitmap);
                blurRenderer.setSize(bitmap.getWidth(), bitmap.getHeight());
            }
        });
    }

    /**
     * The zoom is not used: the image is always fitted to the view. The scale is the image's
     * width over height.
     */
    public void updateScale(float zoom, float scale) {
        // A non-positive ratio is ignored, and an unchanged one skips the relayout.
        if (scale > 0 && scale != aspectRatio) {
            aspectRatio = scale;
            requestLayout();
        }
    }

    /**
     * Renders a new frame with the current parameters. The blur mask is drawn again only when
     * mode 6 is among the changed modes.
     */
    public void requestRender(int... modes) {
        for (int mode : modes) {
            if (mode == 6) {
                // The mask is drawn here on the main thread, where sourceBitmap lives, and posted
                // ahead of the frame so that frame already uses it. The break makes one mask even
                // if mode 6 appears twice.
                Bitmap mask = createBlurMask();
                renderHandler.post(() -> applyBlurMask(mask));
                break;
            }
        }
        // This is a two-step hop: the check runs on the render thread, so framePending needs no
        // lock, and the frame is queued behind any tasks already waiting.
        renderHandler.post(() -> {
            if (!framePending) {
                framePending = true;
                renderHandler.post(this::renderPreviewFrame);
            }
        });
    }

    /**
     * Renders the bitmap at its own size with the current parameters and returns the result, or
     * null when nothing could be rendered. Blocks until the render thread is done.
     */
    public Bitmap renderToBitmap(Bitmap bitmap) {
        // The task runs on the render thread, and get hands its result back to this caller.
        FutureTask<Bitmap> task = new FutureTask<>(() -> renderFrame(bitmap));
        if (!renderHandler.post(task)) {
            return null;
        }
        try {
            // Bounded, so a render thread that died cannot freeze the caller.
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A timeout, an interrupt, or an exception thrown inside renderFrame all end here with
            // null.
            LogUtils.error(TAG, e);
            return null;
        }
    }

    /**
     * Null when the blur is off or its view size is not known yet; drawn at the image size.
     */
    private Bitmap createBlurMask() {
        EditorParameters params = editorManager.getParameters();
        BlurParam blur = params == null ? null : params.getBlur();
        // Blur type 0 or a closed blur means no blur; the null returned then turns the blur off in
        // applyBlurMask.
        if (sourceBitmap == null || blur == null || blur.getBlurType() == 0 || !blur.isOpenBlurEffect()
                || blur.getViewWidth() <= 0 || blur.getViewHeight() <= 0) {
            return null;
        }
        return MaskBitmapFactory.createMaskBitmap(getContext(), blur.getMaskX1(), blur.getMaskY1(),
                blur.getMaskX2(), blur.getMaskY2(), blur.getBlurType(),
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), blur.getViewWidth(), blur.getViewHeight());
    }

    private void applyBlurMask(Bitmap mask) {
        if (blurRenderer == null) {
            return;
        }
        // A null mask turns the blur off, so switching the blur off needs no separate call.
        blurRenderer.setBlurEnabled(mask != null);
        if (mask != null) {
            blurRenderer.setMaskBitmap(mask);
            // The mask is recycled as soon as it has been handed over; this view keeps no
            // reference to it.
            mask.recycle();
        }
    }

    private void renderPreviewFrame() {
        // Cleared before rendering, so any request processed after this point schedules another
        // frame.
        framePending = false;
        Bitmap frame = renderFrame(inputBitmap);
        if (frame != null) {
            mainHandler.post(() -> setImageBitmap(frame));
        }
    }

    /**
     * Render thread. The input replaces the loaded image for this frame only.
     */
    private Bitmap renderFrame(Bitmap input) {
        EditorParameters params = editorManager.getParameters();
        // Any of these returns null: no engine, a missing or recycled input, or no parameters yet.
        if (engine == null || input == null || input.isRecycled() || params == null) {
            return null;
        }
        // An export input replaces the preview image for this one render and is swapped back
        // below, so the preview keeps its own input.
        if (input != inputBitmap) {
            engine.setInputBitmap(input);
        }
        applyParams(params);
        Bitmap frame = null;
        if (engine.renderTexture(false) != null) {
            frame = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
            engine.captureBitmap(frame);
        }
        if (input != inputBitmap && inputBitmap != null) {
            engine.setInputBitmap(inputBitmap);
        }
        return frame;
    }

    /**
     * Maps the editor values to the adjust shader, where contrast 0.5 and 0 for the others are
     * neutral: brightness 0.5 becomes 0, contrast 1 becomes 0.5, saturation 1 becomes 0.
     */
    private void applyParams(EditorParameters params) {
        FilterSettings filter = params.getFilter();
        engine.setFilter(filter.getFilter(), 0);
        engine.setFilterIntensity(filter.getStrength());

        BrightnessComponent adjust = (BrightnessComponent) engine.getComponent(ComponentType.Brightness);
        if (adjust != null) {
            adjust.setBrightness(params.getBrightnessStrength() - 0.5f);
            adjust.setContrast(params.getContrastStrength() / 2f);
            adjust.setSaturation(params.getSaturationStrength() - 1f);
            // The vignette strength is passed unchanged into this component's exposure input.
            adjust.setExposure(params.getVignetteStrength());
        }

        // The noise strength is passed as the grain layer's strength, and the layer is switched
        // off entirely at 0 or below.
        engine.setTextureLayer(null, params.getNoiseStrength());
        Component noise = engine.getComponent(ComponentType.Texture);
        if (noise != null) {
            noise.setEnabled(params.getNoiseStrength() > 0);
        }

        BlurParam blur = params.getBlur();
        if (blur != null) {
            // blurRenderer exists whenever engine does, because initRender creates both.
            blurRenderer.setBlurRadius(blur.getBlurRadius());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Skipped until the ratio is known and the parent has given a size.
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        // The largest box of the image's ratio inside the space, e.g. 0.75 in 1080x1920 gives
        // 1080x1440.
        if (width > height * aspectRatio) {
            // Too wide, so the height stays: e.g. 0.75 in 1080x1200 gives 900x1200.
            width = Math.round(height * aspectRatio);
        } else {
            height = Math.round(width / aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Called on the main thread once initRender succeeds, and again on each resumeRender while the
     * engine exists.
     */
    public interface OnRenderSurfacePreparedListener {
        void onRenderSurfacePrepared();
    }
}
