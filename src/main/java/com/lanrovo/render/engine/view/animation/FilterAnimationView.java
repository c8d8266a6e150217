/*
 * Adds no drawing or state of its own; it has only the constructor that takes a Context.
 */
package com.lanrovo.render.engine.view.animation;

import android.content.Context;
import android.view.View;

/**
 * Transparent layer laid over the render surface, at the same rect, for filter switch effects.
 */
public class FilterAnimationView extends View {

    public FilterAnimationView(Context context) {
        super(context);
    }
}
