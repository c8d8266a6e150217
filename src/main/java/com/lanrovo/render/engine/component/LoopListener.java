/*
 * Restarts or redraws a multi-sticker pipeline step each time the sticker component notifies its
 * listener. The owner's pipeline infos, step field and renderers are shared with it.
 */
package com.lanrovo.render.engine.component;

import com.lanrovo.render.engine.data.PipeLineInfo;

class LoopListener implements StickerComponent.FrameListener {

    final StickerMultiComponent owner;
    final PipeLineInfo info;
    final int index;

    LoopListener(StickerMultiComponent stickerComponent, PipeLineInfo info, int index) {
        this.owner = stickerComponent;
        this.info = info;
        this.index = index;
    }

    @Override
    public void onFrame() {
        // Only a condition with repeat 0 acts. The last step of the pipeline resets the owner's
        // step to 0. Any other step draws a front pass on the owner's first sticker renderer.
        if (info.conditionBean.repeat == 0) {
            if (index == owner.pipeLineInfos.length - 1) {
                owner.pipeLineStep = 0;
            } else {
                owner.stickerRenderers[0].drawFront();
            }
        }
    }

}
