/*
 * Face sticker variant whose draw calls the delegate's drawFront instead of drawAndAdvance; with
 * no delegate, nothing is drawn.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

public class FaceMaskComponent extends FaceStickerComponent {
    public FaceMaskComponent(Context context) {
        super(context, ComponentType.FaceMask);
    }

    @Override
    public boolean draw() {
        if (sticker != null) {
            return sticker.drawFront();
        }
        return false;
    }
}
