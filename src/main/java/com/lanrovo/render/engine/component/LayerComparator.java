/*
 * Orders sticker components by ascending getOrder() value, returning the difference of the two
 * orders, so a lower order sorts first.
 */
package com.lanrovo.render.engine.component;

import java.util.Comparator;

class LayerComparator implements Comparator<StickerComponent2> {

    final StickerSingleComponent renderer;

    LayerComparator(StickerSingleComponent renderer) {
        this.renderer = renderer;
    }

    @Override
    public int compare(StickerComponent2 lhs, StickerComponent2 rhs) {
        return lhs.getOrder() - rhs.getOrder();
    }
}
