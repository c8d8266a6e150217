/*
 * Extends the library's particle edit info with the placement data copied from one sticker
 * particle entry.
 */
package com.lanrovo.render.engine.particle;

import com.cydelor.particlelib.bean.ParticleImageEditInfo;

public class StickerParticleBeanWrapper extends ParticleImageEditInfo {
    // 类型为4时生效, 当前粒子跟随的sticker
    public int linkStickerIndex;
    public String linkStickerName;

    public int[] anchors;
    public float[] offset;
}
