/*
 * Paints up to four makeup layers onto each face in the frame with a FacialMakeupEngine.
 * setShapeLevel loads each layer's texture and strength into MakeupTextureSlots, and setFaceMarks
 * stores landmarks under a lock. draw first copies the input texture into the frame buffer. It
 * then converts each face's marks to screen coordinates and runs all four slots over the frame
 * buffer texture. The engine is created through setSize, which toScreenMarks calls with the input
 * size for each face; release frees the engine, layer textures and copy program.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.melnetor.gles.ShaderUtil;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.stickersdk.facialmakeup.FacialMakeupEngine;

import common.graphics.image.FileBitmapLoader;
import common.graphics.image.ImageLoader2;

import java.io.InputStream;

public class FacialMakeupComponent extends Component {
    private FacialMakeupEngine makeupEngine;
    /**
     * Per-layer textures, paths and strengths indexed 0 to 3; its enabled flag gates draw.
     */
    private MakeupTextureSlots textureSlots = new MakeupTextureSlots();
    private boolean ready = false;
    private float[][] faceMarks = null;
    /**
     * Guards faceMarks so setFaceMarks cannot swap the array while draw is walking it.
     */
    private Object lock = new Object();
    private ImageLoader2 bitmapLoader = null;
    private DefaultFilterProgram renderProgram = null;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int unusedHeight = 0;

    public FacialMakeupComponent(Context context) {
        super(context, ComponentType.FacialMakeup);
        initialize(context, false);
        // Loader for layer images on API 19 and above, created with an empty root.
        bitmapLoader = new MakeupBitmapLoader(context.getApplicationContext(), "", false);
    }

    @Override
    public void release() {
        if (makeupEngine != null) {
            makeupEngine.release();
            makeupEngine = null;
        }
        if (textureSlots != null) {
            textureSlots.clear();
        }
        if (renderProgram != null) {
            renderProgram.recycle();
            renderProgram = null;
        }
    }

    /**
     * Zero sizes are ignored. The first real size creates the engine if none exists. After that,
     * the same size is a no-op and a new size recreates the engine: 720x1280 followed by 1080x1920
     * releases the engine and rebuilds it.
     */
    public void setSize(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        if (viewWidth != 0 && viewHeight != 0) {
            if (viewWidth == width && viewHeight == height) {
                return;
            } else {
                if (makeupEngine != null) {
                    makeupEngine.release();
                    makeupEngine = null;
                }
                makeupEngine = new FacialMakeupEngine(context, width, height);
                ShaderUtil.checkGlError("FacialMakeupEngine init");
                viewWidth = width;
                viewHeight = height;
            }
        } else {
            if (makeupEngine == null) {
                makeupEngine = new FacialMakeupEngine(context, width, height);
                ShaderUtil.checkGlError("FacialMakeupEngine init");
            }
            viewWidth = width;
            viewHeight = height;
        }
    }

    @Override
    public void setInputTexture(Texture inputTexture) {
        super.setInputTexture(inputTexture);
    }

    @Override
    public void setFrameBuffer(FBO frameBuffer) {
        super.setFrameBuffer(frameBuffer);
    }

    /**
     * Holds the lock for the whole frame. Returns false with no frame buffer, no marks, the
     * component disabled, or layers not enabled by setShapeLevel; otherwise returns true even if
     * every face entry is null.
     */
    @Override
    public boolean draw() {
        synchronized (lock) {
            if (frameBuffer == null || faceMarks == null || !enabled || !textureSlots.enabled) {
                return false;
            }
            if (renderProgram == null) {
                // Pass-through program built with the empty filter on the first draw.
                renderProgram = new DefaultFilterProgram(FilterUtil.getEmptyFilter());
            }
            // copy the input into the frame buffer before the makeup layers are applied on it
            frameBuffer.bindFrameBuffer();
            renderProgram.setInputTexture(inputTexture);
            renderProgram.draw();
            frameBuffer.unbindFrameBuffer();
            // Null face entries are skipped. Each face runs slots 0 to 3 in order against the same
            // frame buffer texture, so layers and faces stack on one another.
            for (int i = 0; i < faceMarks.length; i++) {
                if (faceMarks[i] != null) {
                    float[] screenMarks = toScreenMarks(faceMarks[i], inputTexture.getWidth(), inputTexture.getHeight());
                    makeupEngine.setFaceMarks(screenMarks);
                    for (int slot = 0; slot < 4; ++slot) {
                        applyAdjustment(slot, frameBuffer.getTexName(),
                                textureSlots.getTexName(slot), textureSlots.getStrength(slot));
                    }
                }
            }
        }
        return true;
    }

    /**
     * Skips a layer whose frame or slot texture name is negative (getTexName gives -1 for an empty
     * slot), or whose strength is exactly zero, as left by clearing a slot. Slot numbers outside 0
     * to 3 do nothing.
     */
    private void applyAdjustment(int slot, int frameTexture, int slotTexture, float strength) {
        if (frameTexture < 0 || slotTexture < 0 || strength == 0) {
            return;
        }
        switch (slot) {
            case 0:
                makeupEngine.applyFirstLayer(frameTexture, slotTexture, strength);
                break;
            case 1:
                makeupEngine.applySecondLayer(frameTexture, slotTexture, strength);
                break;
            case 2:
                makeupEngine.applyThirdLayer(frameTexture, slotTexture, strength);
                break;
            case 3:
                makeupEngine.applyFourthLayer(frameTexture, slotTexture, strength);
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the level's name and value for indices 0 to 3 into the slots. Layers are enabled if
     * any slot reports a change; for example, all four names empty on a fresh component gives 0
     * changes, and draw then returns false.
     */
    public void setShapeLevel(FacialShapeLevel level) {
        if (level == null) {
            return;
        }
        int changed = 0;
        for (int i = 0; i <= 3; ++i) {
            if (textureSlots.setSlot(i, level.getLevelName(i), level.getLevelValue(i))) {
                ++changed;
            }
        }
        textureSlots.enabled = changed > 0;
    }

    /**
     * The array is kept by reference rather than copied, so later writes the caller makes to it
     * are seen by draw.
     */
    public void setFaceMarks(float[][] marks) {
        synchronized (lock) {
            if (marks == null) {
                faceMarks = null;
            } else {

                faceMarks = marks;
            }
        }
    }

    /**
     * Calls setSize with the image size for each face so the engine follows the input size.
     * Returns null with no frame buffer or marks; otherwise returns the marks reverted by
     * DetectUtils using flipped, the inverse of needsRefresh, and quality.
     */
    private float[] toScreenMarks(float[] marks, int imageWidth, int imageHeight) {
        setSize(imageWidth, imageHeight);
        if (frameBuffer == null || faceMarks == null) {
            return null;
        }
        return DetectUtils.revertProcessMarks(marks, flipped, !needsRefresh, quality, imageWidth, imageHeight);
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    /**
     * Four parallel arrays indexed by slot number, so slots must lie from 0 to 3.
     */
    class MakeupTextureSlots {
        private Texture[] textures = new Texture[4];
        private Bitmap[] bitmaps = new Bitmap[4];
        private String[] paths = new String[4];
        private float[] strengths = new float[4];
        public boolean enabled = false;

        /**
         * Returns true when the slot is set or cleared. An empty path on a never-set slot returns
         * false; on a set slot it zeroes the strength but keeps the texture. A different path
         * recycles the old texture and bitmap before loading. The same path only updates the
         * strength: "a.png" at 0.5 followed by "a.png" at 0.8 keeps the texture and stores 0.8.
         */
        public boolean setSlot(int slot, String path, float strength) {
            if (TextUtils.isEmpty(path)) {
                if (TextUtils.isEmpty(paths[slot])) {
                    return false;
                }
                strengths[slot] = 0;
                return true;
            }
            boolean dirty = TextUtils.isEmpty(paths[slot]) || !paths[slot].equals(path);
            paths[slot] = path;
            if (textures[slot] != null && dirty) {
                textures[slot].recycle();
                textures[slot] = null;
                if (bitmaps[slot] != null && !bitmaps[slot].isRecycled()) {
                    bitmaps[slot].recycle();
                    bitmaps[slot] = null;
                }
            }
            if (textures[slot] == null) {
                Texture texture = new Texture();
                // Below API 19 the texture loads straight from the path. Otherwise the bitmap is
                // decoded through bitmapLoader and kept in bitmaps so it can be recycled along
                // with the texture.
                if (Build.VERSION.SDK_INT < 19) {
                    texture.load(path);
                } else {
                    bitmaps[slot] = bitmapLoader.createBitmapByPath(path);
                    texture.load(bitmaps[slot]);
                }
                textures[slot] = texture;
            }
            strengths[slot] = strength;
            return true;
        }

        public int getTexName(int slot) {
            return textures[slot] == null ? -1 : textures[slot].getTexName();
        }

        public float getStrength(int slot) {
            return strengths[slot];
        }

        /**
         * Frees textures and bitmaps but keeps paths and strengths, so a later setSlot with the
         * same path finds no texture and loads it again.
         */
        public void clear() {
            for (int i = 0; i < textures.length; ++i) {
                if (textures[i] != null) {
                    textures[i].recycle();
                    textures[i] = null;
                }
                if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                    bitmaps[i].recycle();
                    bitmaps[i] = null;
                }
            }
        }
    }

    /**
     * Decodes layer images with the base loader's sample size and, on KitKat and above, without
     * premultiplied alpha. Any exception yields null, and the stream is closed in either case.
     */
    private class MakeupBitmapLoader extends FileBitmapLoader {
        public MakeupBitmapLoader(Context context, String root, boolean isAse) {
            super(context, root, isAse);
        }

        @Override
        public Bitmap createBitmapByPath(final String path) {
            InputStream is = null;
            Bitmap bitmap = null;
            try {
                is = openFileInputStream(path);
                if (is != null) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = getSampleSize();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        options.inPremultiplied = false;
                    }
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                }
            } catch (Exception e) {
                bitmap = null;
            } finally {
                closeSilently(is);
            }
            return bitmap;
        }

    }

}
