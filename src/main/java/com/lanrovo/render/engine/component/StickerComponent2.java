/*
 * Abstract base for components driven by face data. Its constructor runs initialize, so subclasses
 * need not. Each subclass must handle sizing, sticker config, per-frame landmarks and freeing its
 * engines, the last separately from release.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.data.StickerConfigInfo;

public abstract class StickerComponent2 extends Component {

    public StickerComponent2(Context context, ComponentType type) {
        super(context, type);

        initialize(context, false);
    }

    public abstract void setSize(int width, int height);

    public abstract void applyConfig(String path, StickerConfigInfo stickerInfo);

    public abstract void updateFaceData(float[][] landmarks, float[][] landmarksFloat,
                                        float[][] landmarksPcdBase, float[][] landmarksAvatarPts,
                                        float[][] rotationAngleArray,
                                        float[] faceProportionArray, boolean isKeyFrame, int interval);

    public abstract void releaseEngines();
}
