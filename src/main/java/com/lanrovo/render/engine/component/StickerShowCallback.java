/*
 * Hands the frame indices that pasteStickers reports before each paste to the owning component's
 * music player. It does nothing while that player is null.
 */
package com.lanrovo.render.engine.component;

import com.lanrovo.render.engine.trigger.FaceDataCallback;

class StickerShowCallback implements FaceDataCallback {

    final StickerComponent stickerComponent;

    StickerShowCallback(StickerComponent stickerComponent) {
        this.stickerComponent = stickerComponent;
    }

    @Override
    public void onFaceData(int[] frameIndices) {
        if (stickerComponent.musicPlayer != null) {
            stickerComponent.musicPlayer.show(frameIndices);
        }
    }
}
