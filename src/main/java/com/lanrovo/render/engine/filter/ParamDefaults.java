/*
 * Static constants with no behaviour. For example, a saturation of 0.995 lies within epsilon of
 * 1.0.
 */
package com.lanrovo.render.engine.filter;

/**
 * Neutral colour-adjust values and the margin within which a value counts as neutral.
 */
public class ParamDefaults {
    public static final float defaultSaturation = 1.0f;
    public static final float defaultContrast = 1.0f;
    public static final float epsilon = 0.01f;
}
