/*
 * Registers a StickerAll component that draws nothing: draw always returns false and isCpuOnly
 * reports false.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

/**
 * 贴纸组件，当前不执行绘制
 */
public class StickerAllComponent extends Component {

    public StickerAllComponent(Context context) {
        super(context, ComponentType.StickerAll);
        initialize(context, false);
    }

    @Override
    public boolean draw() {
        return false;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

}
