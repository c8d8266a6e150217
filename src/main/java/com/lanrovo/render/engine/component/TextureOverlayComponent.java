/*
 * Blends an overlay texture onto the input with a per-channel overlay blend whose strength comes
 * from intensity, using shader sources held as strings. initialize compiles those sources into an
 * OverlayFilter, and setOverlayBitmap uploads the overlay. draw writes the blend into the frame
 * buffer only when the component is enabled and both textures exist. releaseTextures frees both
 * the filter and the overlay, so after release every draw returns false until initialize runs
 * again.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lanrovo.render.engine.filter.OverlayFilter;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class TextureOverlayComponent extends Component {
    private OverlayFilter shader = null;
    private Texture overlayTexture;

    /**
     * Starts at 0, which leaves the image unchanged until setIntensity is called.
     */
    private float intensity = 0.f;

    /**
     * The second texture coordinate is multiplied by uMVPMatrix with w set to 0. Only the matrix's
     * linear part, scale and rotation, therefore moves the overlay; its translation column has no
     * effect.
     */
    private String vertexShaderSource = " attribute vec4 aPosition; " +
            " uniform mat4 uMVPMatrix; " +
            " attribute vec2 aTextureCoord; " +
            " attribute vec4 aTextureCoord2; " +
            " varying vec2 vTextureCoord; " +
            " varying vec2 vTextureCoord2; " +
            " void main() " +
            " { " +
            " gl_Position = aPosition; " +
            " vTextureCoord = aTextureCoord.xy; " +
            " vTextureCoord2 = ( uMVPMatrix * vec4(aTextureCoord2.x,aTextureCoord2.y,0.0,0.0) ).xy; " +
            " } ";
    /**
     * Intensity first pulls each overlay channel toward 0.5. At intensity 0 the overlay is a flat
     * 0.5 and both branches return the base unchanged. Where the base is below 0.5 the channel is
     * multiplied (2*o*b); otherwise it is screened. At intensity 1, base 0.3 with overlay 0.9
     * gives 0.54, and base 0.8 with overlay 0.2 gives 0.68. Alpha is taken from the base.
     */
    private String fragmentShaderSource = " varying highp vec2 vTextureCoord; " +
            " varying highp vec2 vTextureCoord2; " +
            " uniform sampler2D texture; " +
            " uniform sampler2D texture2; " +
            " uniform lowp float intensity; " +
            " void main() { " +
            " mediump vec4 base = texture2D(texture, vTextureCoord); " +
            " mediump vec4 overlay = texture2D(texture2, vTextureCoord2); " +
            " mediump float ra; " +
            " overlay.r =0.5+(overlay.r-0.5) * intensity; " +
            " overlay.g =0.5+(overlay.g -0.5) * intensity; " +
            " overlay.b =0.5+(overlay.b-0.5) * intensity; " +
            " if (base.r < 0.5) { " +
            "    ra = 2.0 * overlay.r * base.r ; " +
            " } else { " +
            "    ra = 1.0 -2.0 * (1.0 -overlay.r) * (1.0 -base.r); " +
            " } " +
            " mediump float ga; " +
            " if (base.g < 0.5) { " +
            "    ga = 2.0 * overlay.g * base.g; " +
            " } else { " +
            "    ga =1.0 -2.0 * (1.0 -overlay.g) * (1.0 -base.g); " +
            " } " +
            " mediump float ba; " +
            " if (base.b < 0.5) { " +
            "    ba = 2.0 * overlay.b * base.b; " +
            " } else { " +
            "    ba = 1.0 -2.0 * (1.0 -overlay.b) * (1.0 -base.b); " +
            " } " +
            " gl_FragColor = vec4(ra, ga, ba, base.a); " +
            " } ";


    public TextureOverlayComponent(Context context) {
        super(context, ComponentType.Texture);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean localMode) {
        super.initialize(context, localMode);
        this.shader = new OverlayFilter(new Filter(this.context, vertexShaderSource, fragmentShaderSource));
    }

    @Override
    public void release() {
        super.release();
        releaseTextures();
    }

    public boolean hasOverlay() {
        return (this.overlayTexture != null);
    }

    /**
     * Also frees the shader, so hasOverlay and draw both treat the component as empty afterwards.
     */
    public void releaseTextures() {
        if (this.shader != null) {
            this.shader.recycle();
            this.shader = null;
        }

        if (this.overlayTexture != null) {
            this.overlayTexture.recycle();
            this.overlayTexture = null;
        }
    }

    @Override
    public boolean draw() {
        if (frameBuffer == null ||
                this.shader == null ||
                this.inputTexture == null) {
            return false;
        }

        if (this.overlayTexture == null) {
            return false;
        }

        if (!enabled) return false;

        frameBuffer.bindFrameBuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        shader.setTexture(inputTexture);
        shader.setOverlayTexture(this.overlayTexture);
        shader.setIntensity(this.intensity);

        shader.draw();

        frameBuffer.unbindFrameBuffer();

        return true;
    }

    public void setIntensity(float aIntensity) {
        this.intensity = aIntensity;
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (this.overlayTexture == null) {
                this.overlayTexture = new Texture();
            }

            // The bitmap is recycled right after upload, so callers must not use it afterwards.
            // The same texture object is reused across calls, and null or already recycled bitmaps
            // are ignored.
            this.overlayTexture.load(bitmap);
            bitmap.recycle();
        }
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }


}
