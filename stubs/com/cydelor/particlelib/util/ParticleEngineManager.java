/* Stand-in for the native particle library's fragment manager (not served): keeps the list of particle engine handles (fragments) with undo; the engines themselves are native, so nothing is drawn. */
package com.cydelor.particlelib.util;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngineManager {
    private final List<Long> fragments = new ArrayList<>();
    private final List<Long> removed = new ArrayList<>();

    public void addParticleFragment(long handle) {
        fragments.add(handle);
        removed.clear();
    }

    public int getParticleFragmentSize() {
        return fragments.size();
    }

    /**
     * Undoes the last fragment, keeping it for revertParticleFragment.
     */
    public void removeCurrentParticleFragment() {
        if (!fragments.isEmpty()) {
            removed.add(fragments.remove(fragments.size() - 1));
        }
    }

    /**
     * Brings back the last undone fragment; returns how many undone ones remain.
     */
    public int revertParticleFragment() {
        if (!removed.isEmpty()) {
            fragments.add(removed.remove(removed.size() - 1));
        }
        return removed.size();
    }

    public void releaseParticleFragment() {
        fragments.clear();
        removed.clear();
    }

    public void particlesOnSurfaceCreated() {
    }

    public void particlesOnSurfaceChanged(int x, int y, int width, int height) {
    }

    public void particlesOnDrawFrame(long time) {
    }

    public void particlesOnDrawCurrentFrame(long time) {
    }

    public void particlesSeek(long time, boolean active, float scale) {
    }

    public void particlesTouchEvent(float x, float y) {
    }

    public void particlesOnPause() {
    }
}
