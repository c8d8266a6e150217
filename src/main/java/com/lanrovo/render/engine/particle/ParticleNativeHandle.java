/*
 * Plain holder that keeps a particle engine manager, its native handle and the particle
 * configuration together.
 */
package com.lanrovo.render.engine.particle;

import com.cydelor.particlelib.util.ParticleEngineManager;

public class ParticleNativeHandle {
  public ParticleEngineManager manager = null;
  public long nativeHandle = 0;
  public StickerParticleBeanWrapper wrapper = null;
}
