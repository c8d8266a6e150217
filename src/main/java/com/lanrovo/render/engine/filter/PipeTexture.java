package com.lanrovo.render.engine.filter;

import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Texture handed from one sticker pipeline stage to the next.
 */
public class PipeTexture extends Texture {
}
