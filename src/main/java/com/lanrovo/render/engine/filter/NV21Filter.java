/*
 * Exposes Nv21Program's loadFrame as setFrameData; width and height describe the NV21 buffer.
 */
package com.lanrovo.render.engine.filter;

import com.lanrovo.render.engine.effect.Nv21Program;

/**
 * Converts an NV21 camera frame to RGB on the GPU.
 */
public class NV21Filter extends Nv21Program {

    public void setFrameData(byte[] data, int width, int height) {
        loadFrame(data, width, height);
    }
}
