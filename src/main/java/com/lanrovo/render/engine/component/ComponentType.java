/*
 * Lists each kind of render component with an integer order value that order() returns. Going down
 * the list, the values never decrease, and CPUBeauty and GLBeauty share 200.
 */
package com.lanrovo.render.engine.component;

public enum ComponentType {

    NULL(0),

    NV21Convertor(100),

    CPUBeauty(200),
    GLBeauty(200),
    FacialMakeup(210),
    FacialShape(220),
    Point2dDrawer(230),

    Rotate(300),
    Mirror(350),
    Transform(360),

    Crop(400),
    CropRotate(450),

    Filter(500),
    Point3dDrawer(550),

    FaceMask(1000),
    FaceDistort(1100),
    FaceGlass(1200),
    FaceSticker(1300),
    StickerParticle(1400),
    StickerSingle(1450),
    StickerMulti(1480),
    StickerAll(1500),

    MultiGrid(2000),

    Brightness(3000),
    ColorAdjust(3100),
    NaturalSaturation(3200),
    Texture(3300),
    EffectAdjust(3400),
    Curve(3600),
    HSL(3800),

    Effect(3900),
    FrameEffect(4000),

    MaskMix(5000),
    Blur(5300),
    WaterMark(10000),
    Animation(11000),
    Canvas(12000),
    Background(13000);

    /**
     * Set once by the constructor. Entries may share a value, so it does not identify a component.
     */
    private int order;

    ComponentType(int order) {
        this.order = order;
    }

    public int order() {
        return order;
    }
}
