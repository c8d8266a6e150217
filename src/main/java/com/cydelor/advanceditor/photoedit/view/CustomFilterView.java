/*
 * FilterView whose surface is set up with an NV21Convertor component followed by a Filter
 * component. Both constructors make the same setupSurface call, so views built in code and views
 * inflated from XML get the same pipeline.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.view.FilterView;

public class CustomFilterView extends FilterView{
    public CustomFilterView(Context context) {
        super(context);
        setupSurface(false, new ComponentType[] {ComponentType.NV21Convertor, ComponentType.Filter}, false, null, null);
    }
    public CustomFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSurface(false, new ComponentType[] {ComponentType.NV21Convertor, ComponentType.Filter}, false, null, null);
    }
}
