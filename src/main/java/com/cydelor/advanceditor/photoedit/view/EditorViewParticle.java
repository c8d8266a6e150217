/*
 * Runs the particle panel. A GLSurfaceView uses this panel as its renderer and forwards surface
 * creation, size changes and each frame to a ParticleRenderer set up with the editor's bitmap.
 * Touches on the GL view go to ParticleTouchListener. Picks in the ParticleAdapter list switch the
 * renderer's effect through onItemClick. The undo and redo image views are shared with the
 * renderer. On confirm, confirmParticle installs ParticleBitmapCallback to capture the result.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.editbase.base.ItemClickListener;
import com.cydelor.advanceditor.editbase.base.ResourceManager;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.particlelist.ParticleAdapter;
import com.cydelor.advanceditor.photoedit.particlelist.ParticleInfoFactory;
import com.cydelor.advanceditor.photoedit.particlelist.ParticleRenderer;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Particle panel (mode 23): touching the photo emits the chosen particle effect (GL), with undo
 * and redo of strokes; save reads the frame back as the result after the paid checks.
 */
public class EditorViewParticle extends PhotoEditorViewBase implements GLSurfaceView.Renderer, ItemClickListener {
    GLSurfaceView glView;
    ParticleRenderer particleEngine;
    ParticleAdapter resourceAdapter;
    RecyclerView resourceRecycler;
    /** Paid particles used in the current save attempt, by name, with their share type. */
    final Map<String, Integer> shareTypeMap = new HashMap<>();

    public EditorViewParticle(Context context, EditPage page) {
        super(context, page, 23);
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_particle_bottom, this.bottomPanel);
        updateLayoutHeights();
        Bitmap photo = editor.getBitmap();
        glView = new GLSurfaceView(context);
        // Selects OpenGL ES 2.0. GLSurfaceView requires this call before setRenderer.
        glView.setEGLContextClientVersion(2);
        particleEngine = new ParticleRenderer(glView);
        particleEngine.setSourceBitmap(photo);
        // setRenderer starts the GL thread. The three Renderer methods below run there, not on the
        // UI thread.
        glView.setRenderer(this);
        // Must follow setRenderer. With WHEN_DIRTY a frame is drawn only when a render is
        // requested, not continuously.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glView.setOnTouchListener(new ParticleTouchListener(this));
        // -1 is MATCH_PARENT, and ABOVE keeps the GL view clear of the bottom panel.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.ABOVE, R.id.editor_panel_bottom);
        // Index 0 places the GL view under the panel's other children.
        addView(glView, 0, lp);
        this.displayView.setVisibility(View.GONE);

        ImageView previous = (ImageView) findViewById(R.id.particle_previous_iv);
        ImageView next = (ImageView) findViewById(R.id.particle_next_iv);
        previous.setOnClickListener(new ParticlePrevClickListener(this));
        next.setOnClickListener(new ParticleNextClickListener(this));
        particleEngine.setOverlayViews(previous, next);
        particleEngine.setDrawListener(new ParticleDataCallback(this));

        resourceRecycler = (RecyclerView) findViewById(R.id.particle_recyclerview);
        resourceRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        resourceAdapter = new ParticleAdapter(context, ParticleInfoFactory.loadParticleList(context));
        resourceAdapter.setItemClickListener(this);
        resourceRecycler.setAdapter(resourceAdapter);
        // The renderer gets a starting effect only when the list has items. An empty list leaves
        // no effect set.
        if (resourceAdapter.getItemCount() > 0) {
            ParticleImageEditInfo first = ParticleInfoFactory.loadParticleList(context).get(0);
            particleEngine.setEditInfo(first);
        }

        if (context instanceof Activity) {
            shop.recommend.RecommendPresenter presenter = new shop.recommend.RecommendPresenter((Activity) context);
            presenter.setListener(new ParticleResourceListener(this));
            // Called only when the context is an Activity.
            presenter.loadRecommend(17);
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.editor_button_cancel).setOnClickListener(new ParticleCancelListener(this));
        findViewById(R.id.editor_button_confirm).setOnClickListener(new ParticleSaveClickListener(this));
    }

    @Override
    public void setResourceListener(ResourceManager listener) {
        super.setResourceListener(listener);
        // The same manager is handed to the adapter.
        resourceAdapter.setResourceManager(listener);
    }

    @Override
    public void onItemClick(View view, int position, ParticleImageEditInfo info) {
        // The pick goes to the renderer from the UI thread, while drawing happens on the GL
        // thread.
        particleEngine.setEditInfo(info);
    }

    /** Asks the renderer for the next frame as the result (see ParticleBitmapCallback). */
    void confirmParticle() {
        // Nothing is read back here; the callback is only installed and fires when the renderer
        // next produces a frame.
        particleEngine.setResultCallback(new ParticleBitmapCallback(this));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread with a current context, including each time the surface is
        // recreated.
        particleEngine.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Passes the surface size in pixels to the renderer. This can run again after a resize.
        particleEngine.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Called on the GL thread once for each requested render.
        particleEngine.renderFrame();
    }
}
