/*
 * Draws a list of normalised x,y pairs as fading dots over the frame. setSize and setRotation must
 * have been given a non-zero size before draw shows anything. draw scales each pair to pixels,
 * swapping x and y for quarter turns. It builds the point renderer on first use, so draw and
 * recycle belong on the thread that owns the GL context. The fade clock starts at startAnimation;
 * without that call the dots show at full alpha.
 */
package com.lanrovo.render.engine.filter.particle;

import android.content.Context;
import android.os.SystemClock;

import com.lanrovo.render.engine.effect.Point2dRenderer;

/**
 * Base of the particle layers a filter's params name ("type": "particle", "name": class name in
 * this package, built with a Context). Particles are x,y pairs in 0..1 of the frame; draw puts
 * them over the filtered image as dots that fade in over a second after startAnimation.
 */
public class ParticleProgram {
    protected Context context;
    protected float[] particles = null;
    protected int width = 0;
    protected int height = 0;
    protected int rotation = 0;
    private long startTime = 0;
    private Point2dRenderer renderer = null;

    public ParticleProgram(Context context) {
        this.context = context;
    }

    public float[] getParticles() {
        return particles;
    }

    public void setParticles(float[] particles) {
        this.particles = particles;
    }

    public void startAnimation() {
        startTime = SystemClock.uptimeMillis();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Degrees the frame is turned by; 90 and 270 swap the particle axes.
     */
    public void setRotation(int degrees) {
        this.rotation = degrees;
    }

    public void draw() {
        // Nothing is drawn until particles are set and setSize has given a non-zero size.
        if (particles == null || width == 0 || height == 0) {
            return;
        }
        // Built lazily and reused across frames; recycle drops it, and the next draw builds a
        // fresh one.
        if (renderer == null) {
            renderer = new Point2dRenderer();
        }
        // Example: rotation 90, particle (0.2, 0.7) on a 1000x500 frame gives the point (700,
        // 100).
        boolean swap = rotation % 180 == 90;
        // The length is rounded down to even, so a trailing odd value is dropped: 5 values give 2
        // points in a 4-slot array.
        float[] points = new float[particles.length / 2 * 2];
        for (int i = 0; i + 1 < particles.length; i += 2) {
            points[i] = (swap ? particles[i + 1] : particles[i]) * width;
            points[i + 1] = (swap ? particles[i] : particles[i + 1]) * height;
        }
        // Example: 500 ms after startAnimation the alpha is 0.5; from 1000 ms on it stays 1. With
        // startTime still 0, startAnimation was never called and the dots show at once.
        float alpha = startTime == 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / 1000f);
        // Dot size is the shorter side over 100 in integer division, at least 4: a 1080x1920 frame
        // gives 10, and a 300-pixel side gives 3, raised to 4.
        renderer.render(points, alpha, Math.max(4, Math.min(width, height) / 100), width, height);
    }

    public void recycle() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }
}
