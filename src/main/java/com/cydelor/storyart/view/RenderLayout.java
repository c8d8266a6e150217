/*
 * Hosts the editor's render surface above a plain ImageView that shows the unedited source.
 * createRenderView must run before setImage, which gives the bitmap to the render view, copies it
 * into the origin image, and passes its width-to-height ratio to the EditorManager as the scale.
 * Parameter changes arrive through onParamsChanged. They render at once while renderReady is set;
 * otherwise only the newest set is kept in pendingParams. When the surface reports ready, a
 * RenderLayoutTask is posted, and the RenderSurfaceListener is called 200 ms later.
 */
package com.cydelor.storyart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydelor.common.utils.LogUtils;
import com.cydelor.storyart.R;
import com.cydelor.storyart.filter.EditorManager;
import com.cydelor.storyart.render.EditorRenderView;

import java.util.ArrayList;
import java.util.List;

public class RenderLayout extends FrameLayout implements EditorManager.ParamsListener, EditorRenderView.OnRenderSurfacePreparedListener {
    private Context context;

    private EditorRenderView renderView;

    protected EditorManager editorManager;

    private CanvasModeChangeListener canvasModeListener;

    private boolean renderEnabled = true;


    private float zoomLevel = 0.0f;
    private float imageRatio;
    private float scale;
    /**
     * The scale last sent to the render view. It starts at 0, the same as scale, so nothing is
     * sent until setImage sets a real ratio.
     */
    private float appliedScale = 0f;


    RenderSurfaceListener renderSurfaceListener;

    private ImageView originImage;

    /**
     * Controls onParamsChanged: false caches the change and true renders it. onPauseRender clears
     * it, and no method in this class sets it to true.
     */
    boolean renderReady;

    /**
     * Created when first needed. It holds at most one entry, the newest params received while not
     * ready.
     */
    List<int[]> pendingParams;


    public RenderLayout(Context context) {
        this(context, null);
    }

    public RenderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.peditor_layout_render, this);
        originImage = findViewById(R.id.iv_origin);
    }



    /**
     * 创建RenderView
     */
    public void createRenderView(float scale) {
        // Repeated calls keep the first view, and their scale argument is ignored.
        if (renderView != null) {
            LogUtils.debug("RenderLayout", "renderview 已经添加过了！！");
            return;
        }
        this.renderView = new EditorRenderView(this.context, this.editorManager, scale);
        // Subscribes this layout, so onRenderSurfacePrepared below is called when the surface is
        // ready.
        renderView.setOnRenderSurfaceListener(this);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Added last, so it covers the origin image that compare reveals by hiding it.
        addView(renderView, params);

    }

    /**
     * 设置RenderView的是否打开或者关闭
     *
     * @param visible
     */
    public void setRenderVisible(boolean visible) {
        if (renderView != null) {
            renderView.setRenderVisible(visible);
        }
    }


    /**
     * Resumes the render view.
     */
    public void onResumeRender() {
        LogUtils.debug("RenderLayout", "onResume");
        if (renderView != null) {
            renderView.resumeRender();
        }
    }


    /**
     * Pauses the render view; parameter changes are queued until it is ready again.
     */
    public void onPauseRender() {
        LogUtils.debug("RenderLayout", "onPause");
        if (renderView != null) {
            renderView.pauseRender();

        }
        // Cleared even when there is no render view, so every later change is cached until the
        // layout is ready again.
        renderReady = false;
    }

    /**
     * Release render resources
     */
    public void releaseRender() {
        if (renderView != null) {
            renderView.releaseRender();
        }
    }

    public void queueOnRender(Runnable runnable) {
        if (renderView != null) {
            renderView.queueRenderTask(runnable);
        }
    }

    public EditorRenderView getRenderView() {
        return renderView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onRenderSurfacePrepared() {
        LogUtils.debug("RenderLayout", "onRenderSurfacePrepared");
       // Posted to this view's queue, so it runs on the UI thread after the current callback
       // returns.
       post(new RenderLayoutTask(this));

        // Post delay 200ms, calling Listener
        postDelayed(new SurfacePreparedNotifier(this), 200);
    }

    public void setEditorManager(EditorManager editorManager) {
        this.editorManager = editorManager;
        // editorManager must be non-null. This layout then receives its onParamsChanged calls.
        this.editorManager.setListener(this);
    }

    /**
     * 设置源图片
     */
    public void setImage(Bitmap imgBmp) {
        if (imgBmp == null) {
            return;
        }
        // renderView is used without a check, so createRenderView must have run. editorManager
        // must also be set, because setScale is called below.
        renderView.setImage(imgBmp);

        try {
            // The origin image gets its own immutable ARGB_8888 copy. If copying throws, the
            // origin image keeps its earlier content and the ratio is still set.
            originImage.setImageBitmap(imgBmp.copy(Bitmap.Config.ARGB_8888, false));
        } catch (Exception e) {
            //不处理
        }

        // The 1.0f forces float division. For example, 1080 × 1920 gives 0.5625.
        imageRatio = 1.0f * imgBmp.getWidth() / imgBmp.getHeight();
        scale = imageRatio;
        editorManager.setScale(scale);

    }

    /**
     * Sizes the render view to a new image ratio (width over height), e.g. after a rotation.
     */
    public void setAspectRatio(float ratio) {
        if (renderView != null) {
            // zoomLevel is never changed in this class, so 0 is passed. appliedScale is not
            // updated here.
            renderView.updateScale(zoomLevel, ratio);
        }
    }

    @Override
    public void onParamsChanged(int... params) {
        LogUtils.debug("RenderLayout", "onParamsChanged");
        // Calls with no values are ignored, and nothing is cached.
        if (params == null || params.length == 0) return;

        // Nothing is rendered or cached until the manager has parameters.
        if (editorManager.getParameters() == null) {
            return;
        }

        //如果没有在渲染，先放入缓存中
        if (!renderReady) {
            if (pendingParams == null) {
                pendingParams = new ArrayList<>();
            }
            // Clearing first keeps only the newest change. For example, three changes while paused
            // leave only the third.
            pendingParams.clear();
            pendingParams.add(params);  // 最后一个
            return;
        }


        LogUtils.debug("RenderLayout", "do render");


        // The scale is sent only when it differs from the last one sent. After setImage sets
        // 0.5625, the first render sends it and later renders skip this step.
        if (scale != appliedScale) {
            renderView.updateScale(zoomLevel, scale);
            appliedScale = scale;
        }

        renderView.requestRender(params);


    }

    public void setOnCanvasModeChangeListener(CanvasModeChangeListener canvasModeChangeListener) {
        this.canvasModeListener = canvasModeChangeListener;
    }

    public void setRenderSurfaceListener(RenderSurfaceListener listener) {
        this.renderSurfaceListener = listener;
    }

    public interface RenderSurfaceListener {
        void onRenderSurfacePrepared();
    }

    public interface CanvasModeChangeListener {
    }

}
