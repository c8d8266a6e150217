/* Stand-in for the native particle library's offscreen framebuffer (not served): the same buffer as the bzmedia stand-in's. */
package com.cydelor.particlelib.glutils;

public class FrameBufferUtil extends com.cydelor.bzmedia.glutils.FrameBufferUtil {

    public FrameBufferUtil(int width, int height) {
        super(width, height);
    }
}
