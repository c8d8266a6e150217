/*
 * Turns a component type into a new component instance. create covers the general chain types and
 * returns a Component. createSticker covers the types that also take face data and returns them as
 * StickerComponent2. Several types, such as Filter and FaceMask, appear in both methods. Each call
 * builds a fresh object, and a type with no case in the called method yields null, so callers must
 * check the result.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

public final class ComponentFactory {

    /**
     * Passing a null type throws NullPointerException from the switch on the enum.
     */
    public static Component create(ComponentType type, Context context) {

        // Stays null for any type without a case below, such as StickerParticle, which only
        // createSticker handles.
        Component component = null;
        switch (type) {
            case NV21Convertor:
                component = new NV21ConvertComponent(context);
                break;
            case Crop:
                component = new CropComponent(context);
                break;
            case Filter:
                component = new FilterComponent(context);
                break;
            case Rotate:
                component = new RotateComponent(context);
                break;
            case Mirror:
                component = new MirrorComponent(context);
                break;
            case GLBeauty:
                component = new GlBeautyComponent(context);
                break;
            case CPUBeauty:
                component = new CpuBeautyComponent(context);
                break;
            case Point3dDrawer:
                component = new Point3dDrawerComponent(context);
                break;
            case FaceMask:
                component = new FaceMaskComponent(context);
                break;
            case FaceDistort:
                component = new FaceDistortComponent(context);
                break;
            case Point2dDrawer:
                // The Point2dDrawer type is built as a FacialWarpComponent.
                component = new FacialWarpComponent(context);
                break;
            case FaceGlass:
                component = new FaceGlassComponent(context);
                break;
            case FaceSticker:
                component = new FaceStickerComponent(context);
                break;
            case StickerAll:
                component = new StickerAllComponent(context);
                break;
            case Brightness:
                component = new BrightnessComponent(context);
                break;
            case ColorAdjust:
                component = new ColorAdjustComponent(context);
                break;
            case Texture:
                // The Texture type is built as a TextureOverlayComponent.
                component = new TextureOverlayComponent(context);
                break;
            case MultiGrid:
                component = new MultiGridComponent(context);
                break;
            case FrameEffect:
                component = new FrameEffectComponent(context);
                break;
            case WaterMark:
                component = new WatermarkComponent(context);
                break;
            case StickerSingle:
                component = new StickerSingleComponent(context);
                break;
            case MaskMix:
                component = new MaskMixComponent(context);
                break;
            case Blur:
                component = new BlurComponent(context);
                break;
            case StickerMulti:
                component = new StickerMultiComponent(context);
                break;
            case FacialShape:
                component = new FacialShapeComponent(context);
                break;
            case FacialMakeup:
                component = new FacialMakeupComponent(context);
                break;
            case Animation:
                component = new AnimationComponent(context);
                break;
        }
        return component;
    }

    /**
     * Returns the face-driven subtype, so callers can reach setSize, applyConfig, updateFaceData
     * and releaseEngines without casting. Types other than the six listed give null, and a null
     * type throws NullPointerException.
     */
    public static StickerComponent2 createSticker(ComponentType type, Context context) {

        StickerComponent2 component2 = null;
        switch (type) {
            case Filter:
                // Types that also appear in create build the same classes here, each as a new
                // instance.
                component2 = new FilterComponent(context);
                break;
            case FaceMask:
                component2 = new FaceMaskComponent(context);
                break;
            case FaceDistort:
                component2 = new FaceDistortComponent(context);
                break;
            case FaceGlass:
                component2 = new FaceGlassComponent(context);
                break;
            case FaceSticker:
                component2 = new FaceStickerComponent(context);
                break;
            case StickerParticle:
                component2 = new StickerParticleComponent(context);
                break;
        }
        return component2;
    }
}
