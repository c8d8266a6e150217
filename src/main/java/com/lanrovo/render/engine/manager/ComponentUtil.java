/*
 * Builds the ordered lists of component types for each capture and edit pipeline variant. Each
 * getter returns a new array on every call, so a caller can change its copy without affecting
 * later calls. Optional stages are filled with ComponentType.NULL rather than left out, so in the
 * flag-taking variants the array length and the index of each later stage stay the same whatever
 * the flags are.
 */
package com.lanrovo.render.engine.manager;

import com.lanrovo.render.engine.component.ComponentType;

public final class ComponentUtil {

    public static ComponentType[] getSnapComponents() {
        return new ComponentType[] {ComponentType.GLBeauty, ComponentType.Rotate, ComponentType.Mirror,
                ComponentType.Filter, ComponentType.StickerMulti, ComponentType.Brightness};
    }

    public static ComponentType[] getSnapLiteComponents() {
        return new ComponentType[] {ComponentType.CPUBeauty, ComponentType.Rotate, ComponentType.Mirror,
                ComponentType.Filter, ComponentType.StickerMulti, ComponentType.Brightness};
    }

    public static ComponentType[] getSnapStickerComponents() {
        return new ComponentType[] {ComponentType.Filter, ComponentType.FaceMask, ComponentType.FaceDistort,
                ComponentType.FaceSticker, ComponentType.FaceGlass, ComponentType.StickerParticle};
    }

    /**
     * For example, getSnapComponents(false, true) returns 8 entries, with NULL at index 1 and
     * WaterMark at index 7.
     */
    public static ComponentType[] getSnapComponents(boolean facelift, boolean watermark) {
        return new ComponentType[] {ComponentType.GLBeauty, facelift ? ComponentType.FacialShape : ComponentType.NULL, ComponentType.Rotate, ComponentType.Mirror,
                ComponentType.Filter, ComponentType.StickerMulti, ComponentType.Brightness, watermark ? ComponentType.WaterMark : ComponentType.NULL};
    }

    public static ComponentType[] getSweetSelfieComponents() {
        return new ComponentType[] {ComponentType.NV21Convertor, ComponentType.Rotate, ComponentType.Mirror,
                ComponentType.Filter, ComponentType.StickerMulti, ComponentType.Brightness};
    }

    /**
     * When beauty is false the first slot becomes NV21Convertor, not NULL, so this slot is never
     * empty; the facelift and watermark slots fall back to NULL.
     */
    public static ComponentType[] getSweetSelfieComponents(boolean beauty, boolean facelift, boolean watermark) {
        return new ComponentType[] {beauty ? ComponentType.GLBeauty : ComponentType.NV21Convertor, facelift ? ComponentType.FacialShape : ComponentType.NULL, ComponentType.Rotate, ComponentType.Mirror,
                ComponentType.Filter, ComponentType.StickerMulti, ComponentType.Brightness, watermark ? ComponentType.WaterMark : ComponentType.NULL};
    }

    public static ComponentType[] getSweetSelfiePreEditComponents() {
        return new ComponentType[] {ComponentType.Crop, ComponentType.WaterMark, ComponentType.Rotate, ComponentType.Mirror,
                ComponentType.Filter, ComponentType.StickerMulti, ComponentType.Brightness};
    }

    /**
     * Unlike the no-argument variant, this one puts the beauty and face-shape slots before Crop.
     * Both slots become NULL when their flag is false, so the result always has 9 entries.
     */
    public static ComponentType[] getSweetSelfiePreEditComponents(boolean beauty,boolean facelift) {
        return new ComponentType[] {beauty ? ComponentType.GLBeauty : ComponentType.NULL, facelift ? ComponentType.FacialShape : ComponentType.NULL, ComponentType.Crop, ComponentType.WaterMark, ComponentType.Rotate, ComponentType.Mirror,
                ComponentType.Filter, ComponentType.StickerMulti, ComponentType.Brightness};
    }

}
