/*
 * Holds GLSL source strings and lazily builds shared Filter programs from them, each cached in a
 * public static field. init must run before any getter, because every getter builds its Filter
 * with the stored context. Most getters pair a pass-through vertex shader with a fragment shader
 * for plain copy, YUV-to-RGB conversion, overlay or mask blending. The animation and transform
 * variants instead multiply positions by a matrix. Once built, a Filter is reused on every later
 * call until its field is reassigned.
 */
package com.lanrovo.render.engine.util;

import android.content.Context;

import com.cydelor.mediabridgelib.bean.Filter;

public class FilterUtil {
    /**
     * Set only by init; getters called before init pass null to Filter.
     */
    private static Context sContext;
    /**
     * Point-sprite vertex shader: the point size is 2*radius, a diameter, and the position is
     * transformed by matrix.
     */
    public static final String PointDrawerVertex =
            "precision highp float;\n"
                    + " uniform mat4 matrix;\n"
                    + "attribute vec3 position;\n"
                    + "attribute vec4 vertex_color;\n"
                    + "attribute float radius;\n"
                    + "varying mediump vec4 ptColor;\n"
                    + "void main() {\n"
                    + "  ptColor = vertex_color;\n"
                    + "  gl_PointSize = 2.*radius;\n"
                    + "  gl_Position = matrix * vec4(position,1.);\n"
                    + "}";

    /**
     * Alpha is 1 inside the circle of radius 0.5 around the sprite centre and 0 outside, so points
     * draw as round dots. gl_PointCoord (0.9, 0.5) lies at distance 0.4 and is kept; (1, 1) lies
     * at about 0.707 and is discarded.
     */
    public static final String PointDrawerFragment =
            "precision highp float;\n"
                    + "varying mediump vec4 ptColor;\n"
                    + "void main() {\n"
                    + "  float alpha = float((length(gl_PointCoord - vec2(0.5, 0.5)) < 0.5));\n"
                    + "  gl_FragColor = vec4(ptColor.rgb, alpha * ptColor.a);\n"
                    + "}";

    /**
     * Converts YUV samples to RGB with the full-range coefficients 1.402, 0.34414, 0.71414 and
     * 1.772, then adds half of that colour onto the base texture while keeping its alpha. V comes
     * from the first channel and U from the fourth, so the VU plane must place V in red and U in
     * alpha. Y=0.5 with U=V=0.5 adds 0.25 to each channel.
     */
    private static final String OVERLAY_FRAGMENT =
            "precision mediump float;\n"
                    + " varying highp vec2 vTextureCoord;\n"
                    + " uniform sampler2D texture;\n"
                    + " uniform sampler2D texY;\n"
                    + " uniform sampler2D texVU;\n"
                    + " \n "
                    + "vec3 getOverlay() {\n "
                    + "\tvec4 vecY = texture2D(texY, vTextureCoord);\n "
                    + "\tvec4 vecVU = texture2D(texVU, vTextureCoord);\n "
                    + "\tfloat Y = vecY[0];\n "
                    + "\tfloat V = vecVU[0];\n "
                    + "\tfloat U = vecVU[3];\n "
                    + "\tvec3 overlay;\n "
                    + "\toverlay[0] = Y + 1.402*(V-0.5);\n"
                    + "\toverlay[1] = Y - 0.34414*(U-0.5) - 0.71414*(V-0.5);\n"
                    + "\toverlay[2] = Y + 1.772*(U-0.5);\n"
                    + "\treturn overlay;\n "
                    + "}\n "
                    + "\n "
                    + "void main() {\n "
                    + " vec4 color   = texture2D( texture, vTextureCoord );\n "
                    + " vec3 overlay = getOverlay();\n "
                    + " gl_FragColor = vec4( color.xyz + overlay*0.5 , color.w );\n"
                    + "}";

    /**
     * Same conversion as the overlay, but written directly as an opaque output colour with alpha
     * 1.0. The statements are joined without newlines, and precision is declared on each variable.
     */
    private static final String NV21_FRAGNEBT =
            "varying mediump vec2 vTextureCoord;"
                    + "uniform sampler2D sTexY;"
                    + "uniform sampler2D sTexVU;"
                    + "void main(){"
                    + "\tmediump vec4 vecY = texture2D(sTexY, vTextureCoord);"
                    + "\tmediump vec4 vecVU = texture2D(sTexVU, vTextureCoord);"
                    + "\tmediump float Y = vecY[0];"
                    + "\tmediump float V = vecVU[0];"
                    + "\tmediump float U = vecVU[3];"
                    + "\tgl_FragColor[0] = Y + 1.402*(V-0.5);"
                    + "\tgl_FragColor[1] = Y - 0.34414*(U-0.5) - 0.71414*(V-0.5);"
                    + "\tgl_FragColor[2] = Y + 1.772*(U-0.5);"
                    + "\tgl_FragColor[3] = 1.0;}";

    /**
     * mix weighted by the mask's alpha: alpha 0 keeps the original, alpha 1 shows the mask, and
     * alpha 0.25 gives 75% original and 25% mask.
     */
    public static final String MASK_MIX_FRAGNEBT =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D texture;\t\n"
                    + "uniform sampler2D mask;\t\n"
                    + "void main() {    \n"
                    + "vec4 oirgColor = texture2D(texture, vTextureCoord);  \n"
                    + "vec4 maskColor = texture2D(mask, vTextureCoord);  \n"
                    + "vec4 finalColor = mix(oirgColor, maskColor, maskColor.a);  \n"
                    + "gl_FragColor = finalColor;\n}";

    /**
     * Each field stays null until its getter first runs. Setting one back to null makes the next
     * call rebuild it.
     */
    public static Filter sAnimationFilter;
    public static Filter sOverlayFilter;
    public static Filter sNV21Filter;
    public static Filter sMaskMixFilter;
    public static Filter sAdjustFilter;
    public static Filter sEmptyFilter;
    public static Filter sTransformFilter;

    /**
     * Must be called before any getter, since the Filter built on first use keeps whatever context
     * is stored here.
     */
    public static void init(Context cxt) {
        sContext = cxt;
    }

    /**
     * Built through the path constructor, the same one FilterMapHelper uses for asset folders. Its
     * vertex shader is then replaced with a pass-through that applies no matrix.
     */
    public static Filter getAdjustFilter() {
        if (sAdjustFilter == null) {
            sAdjustFilter = new Filter(sContext, "filters/default/adjust");
            sAdjustFilter.setVertexShader("attribute vec4 aPosition;" +
                    "attribute vec2 aTextureCoord;" +
                    "varying vec2 vTextureCoord;" +
                    "void main() {" +
                    "    gl_Position = aPosition;" +
                    "    vTextureCoord = aTextureCoord;" +
                    "}");
        }
        return sAdjustFilter;
    }

    /**
     * Like the empty filter, but positions are multiplied by uMVPMatrix, so callers must set that
     * uniform.
     */
    public static Filter getAnimationFilter() {
        if (sAnimationFilter == null) {
            sAnimationFilter = new Filter(sContext,
                    "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 aPosition;" +
                    "attribute vec2 aTextureCoord;" +
                    "varying vec2 vTextureCoord;" +
                    "void main() {" +
                    "  gl_Position = uMVPMatrix * aPosition;" +
                    "  vTextureCoord = aTextureCoord;" +
                    "}" ,

                    "precision mediump float;" +
                    "varying vec2 vTextureCoord;" +
                    "uniform sampler2D texture;" +
                    "\tvoid main() {" +
                    "    vec4 color = texture2D(texture, vTextureCoord);" +
                    "  gl_FragColor = color;" +
                    "}");
        }
        return sAnimationFilter;
    }

    /**
     * Plain copy: positions pass through unchanged, and each fragment takes the sampled texel.
     */
    public static Filter getEmptyFilter() {
        if (sEmptyFilter == null) {
            sEmptyFilter = new Filter(sContext,
                    "attribute vec4 aPosition;" +
                    "attribute vec2 aTextureCoord;" +
                    "varying vec2 vTextureCoord;" +
                    "void main() {" +
                    "    gl_Position = aPosition;" +
                    "    vTextureCoord = aTextureCoord;" +
                    "}",

                    "precision mediump float;" +
                    "varying vec2 vTextureCoord;" +
                    "uniform sampler2D texture;" +
                    "\tvoid main() {" +
                    "    vec4 color = texture2D(texture, vTextureCoord);" +
                    "  gl_FragColor = color;" +
                    "}");
        }
        return sEmptyFilter;
    }

    /**
     * Pass-through vertex shader paired with OVERLAY_FRAGMENT. It needs the texture, texY and
     * texVU samplers bound.
     */
    public static Filter getOverlayFilter() {
        if (sOverlayFilter == null) {
            sOverlayFilter = new Filter(sContext,
                    "attribute vec4 aPosition;" +
                            "attribute vec2 aTextureCoord;" +
                            "varying vec2 vTextureCoord;" +
                            "void main() {" +
                            "    gl_Position = aPosition;" +
                            "    vTextureCoord = aTextureCoord;" +
                            "}",OVERLAY_FRAGMENT);
        }
        return sOverlayFilter;
    }

    /**
     * Pass-through vertex shader paired with NV21_FRAGNEBT. It needs sTexY and sTexVU bound.
     */
    public static Filter getNV21Filter() {
        if (sNV21Filter == null) {
            sNV21Filter = new Filter(sContext,
                    "attribute vec4 aPosition;" +
                            "attribute vec2 aTextureCoord;" +
                            "varying vec2 vTextureCoord;" +
                            "void main() {" +
                            "    gl_Position = aPosition;" +
                            "    vTextureCoord = aTextureCoord;" +
                            "}",NV21_FRAGNEBT);
        }
        return sNV21Filter;
    }

    /**
     * Pass-through vertex shader paired with MASK_MIX_FRAGNEBT. It needs the texture and mask
     * samplers bound.
     */
    public static Filter getMaskMixFilter() {
        if (sMaskMixFilter == null) {
            sMaskMixFilter = new Filter(sContext,
                    "attribute vec4 aPosition;" +
                            "attribute vec2 aTextureCoord;" +
                            "varying vec2 vTextureCoord;" +
                            "void main() {" +
                            "    gl_Position = aPosition;" +
                            "    vTextureCoord = aTextureCoord;" +
                            "}",MASK_MIX_FRAGNEBT);
        }
        return sMaskMixFilter;
    }

    /**
     * Applies a 2D affine transform: vec3 * mat3 treats (x, y, 1) as a row vector, so the
     * translation comes from the third element of the first two columns, and z is kept. With
     * columns (1,0,tx) and (0,1,ty), x becomes x+tx.
     */
    public static Filter getTransformFilter() {
        if (sTransformFilter == null) {
            sTransformFilter = new Filter(sContext,
                    "uniform mat3 uMVPMatrix;" +
                            "attribute vec4 aPosition;" +
                            "attribute vec2 aTextureCoord;" +
                            "varying vec2 vTextureCoord;" +
                            "void main() {" +
                            "    gl_Position = vec4((vec3(aPosition.xy, 1.0)*uMVPMatrix).xy, aPosition.z, 1.0);" +
                            "    vTextureCoord = aTextureCoord;" +
                            "}" ,

                    "precision mediump float;" +
                            "varying vec2 vTextureCoord;" +
                            "uniform sampler2D texture;" +
                            "\tvoid main() {" +
                            "    vec4 color = texture2D(texture, vTextureCoord);" +
                            "  gl_FragColor = color;" +
                            "}");
        }
        return sTransformFilter;
    }
}
