/*
 * Keeps a cell quad that drawGrid rebuilds before each draw. The attribute hook takes positions
 * from that quad, while texture coordinates cover the whole texture.
 */
package com.lanrovo.render.engine.filter;

import com.cydelor.mediabridgelib.gles.Program;

/**
 * Draws a texture into one cell of a 2x2 grid of the bound buffer: 0 top-left, 1 top-right,
 * 2 bottom-left, 3 bottom-right of the image (image rows start at GL y = -1). Other cells keep
 * what they hold.
 */
public class GridBlendFilter extends CopyFilter {
    private float[] cell = Program.VERTEXT_COOD;

    /**
     * Sets the cell quad, then draws.
     */
    public void drawGrid(int index) {
        float left = (index % 2 == 0) ? -1f : 0f;
        float bottom = (index < 2) ? -1f : 0f;
        // Strip order is bottom-left, bottom-right, top-left, top-right. Index 3 gives the quad
        // from (0,0) to (1,1).
        cell = new float[]{left, bottom, left + 1f, bottom, left, bottom + 1f, left + 1f, bottom + 1f};
        draw();
    }

    @Override
    protected void setVetextAttribs() {
        setVetextAttribPointer("aPosition", cell);
        setVetextAttribPointer("aTextureCoord", Program.TEXTURE_COOD);
    }
}
