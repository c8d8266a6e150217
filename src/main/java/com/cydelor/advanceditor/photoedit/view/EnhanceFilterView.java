/*
 * FilterView whose surface is set up with a three-stage pipeline: NV21 conversion, then colour
 * adjustment, then brightness. Both constructors pass identical arguments, so views built in code
 * and from XML behave the same.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.view.FilterView;

public class EnhanceFilterView extends FilterView {

    public EnhanceFilterView(Context context) {
        super(context);
        setupSurface(false, new ComponentType[]{ComponentType.NV21Convertor, ComponentType.ColorAdjust, ComponentType.Brightness}, false, null, null);
    }

    public EnhanceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSurface(false, new ComponentType[]{ComponentType.NV21Convertor, ComponentType.ColorAdjust, ComponentType.Brightness}, false, null, null);
    }
}
