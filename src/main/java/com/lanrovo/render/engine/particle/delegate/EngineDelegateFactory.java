/*
 * Maps a numeric particle type to its delegate: 1 is touch, 2 is face, 3 is screen and 4 is
 * sticker-follow, each built with that same type value. Any other type returns null, so callers
 * must check the result.
 */
package com.lanrovo.render.engine.particle.delegate;

/**
 *<br> ClassName:   EngineDelegateFactory
 *<br> Description: 按粒子类型创建不同粒子的代理类.
 * 
 */

public class EngineDelegateFactory {
    public static AbsEngineDelegate createEngineDelegate(int particleType) {
        if (particleType == 1) {
            return new TouchParticleDelegate(particleType);
        } else if (particleType == 2) {
            return new FaceParticleDelegate(particleType);
        } else if (particleType == 3) {
            return new ScreenParticleDelegate(particleType);
        } else if (particleType == 4) {
            return new StickerFollowDelegate(particleType);
        }

        return null;
    }
}
