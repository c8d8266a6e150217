/*
 * Adds no callbacks of its own, so every event falls to SimpleAnimationListener's handlers. It
 * only keeps the panel it was made for.
 */
package com.cydelor.storyart.view;

import com.cydelor.advanceditor.editbase.base.SimpleAnimationListener;

/**
 * Listener of the panels' slide-in animation; the panel is already visible when it starts, so
 * nothing is left to do at its end.
 */
class OpenAnimListener extends SimpleAnimationListener {
    final StoryEditPanal panel;

    OpenAnimListener(StoryEditPanal panel) {
        this.panel = panel;
    }
}
