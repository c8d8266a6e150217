/*
 * Applies a contrast and saturation pass as a render component. The setters only store the two
 * values; draw then binds the inherited frame buffer, builds a ColorAdjustFilter on first use,
 * passes it the input texture and both values, and renders. release frees the filter, so the next
 * draw that renders builds a new one.
 */
package com.cydelor.storyart.coloradjust;

import android.content.Context;

import com.lanrovo.render.engine.component.BaseComponent;
import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.filter.ParamDefaults;

public class ColorAdjustComponent extends BaseComponent {
    /**
     * Created by the first draw that gets past the checks, not by the constructor, and set back to
     * null by release.
     */
    private ColorAdjustFilter filter = null;

    private float contrast = ColorAdjustFilter.defaultContrast;
    private float saturation = ColorAdjustFilter.defaultSaturation;

    public ColorAdjustComponent(Context context) {
        super(context, ComponentType.ColorAdjust);
        initialize(context, false);
    }

    /**
     * True when either value differs from its neutral default by more than the epsilon; for
     * example, saturation 1.2 against a default of 1.0 counts as adjusted.
     */
    private boolean isAdjusted() {
        if( Math.abs(saturation - ParamDefaults.defaultSaturation) > ParamDefaults.epsilon ||
                Math.abs(contrast - ParamDefaults.defaultContrast) > ParamDefaults.epsilon ) return true;
        return false;
    }

    @Override
    public boolean draw() {
        boolean ok = false;

        // Each of the three checks returns false without touching the frame buffer, so false means
        // either that nothing could be drawn or that no change was needed.
        if( frameBuffer == null ) return ok;
        if( !isAdjusted() ) return ok;
        if( !enabled ) return ok;

        if( filter == null ) {
            filter = new ColorAdjustFilter();
        }

        frameBuffer.bindFrameBuffer();
        {
            // The program is selected inside the frame buffer binding and before the texture and
            // uniform setters, so the filter's output lands in frameBuffer.
            filter.useProgram();

            filter.setInputTexture(inputTexture);
            filter.setContrast(contrast);
            filter.setSaturation(saturation);

            filter.draw();
        }
        frameBuffer.unbindFrameBuffer();
        ok = true;

        return ok;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void release() {
        // The filter is recycled and set to null, so a later draw creates a fresh one.
        if( filter != null ) {
            filter.recycle();
            filter = null;
        }
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
