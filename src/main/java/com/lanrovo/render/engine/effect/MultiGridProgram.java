package com.lanrovo.render.engine.effect;

import com.lanrovo.render.engine.filter.GridBlendFilter;

/**
 * Draws the input into the cells of a 2x2 grid.
 */
public class MultiGridProgram extends GridBlendFilter {
}
