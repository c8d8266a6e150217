/*
 * Mutable global flag USEGPUBEAUTYV3, true unless code assigns false.
 */
package com.lanrovo.render.engine.util;

public class GpuBeautyConfig {

    public static boolean USEGPUBEAUTYV3 = true;
}
