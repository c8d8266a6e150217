/*
 * Base data-binding type for a layout with a NewDynamicModelView and a RelativeLayout. Both views
 * are final public fields, set once by a subclass from views already found under the root.
 */
package com.cydelor.storyart.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class DynamicModelBinding extends ViewDataBinding {
    public final com.cydelor.storyart.dynamic.NewDynamicModelView dynamicModelView;
    public final RelativeLayout watermarkTotalView;

    /**
     * _localFieldCount goes straight to ViewDataBinding, and both views must already be resolved
     * from the inflated root.
     */
    protected DynamicModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  com.cydelor.storyart.dynamic.NewDynamicModelView dynamicModelView, RelativeLayout watermarkTotalView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dynamicModelView = dynamicModelView;
        this.watermarkTotalView = watermarkTotalView;
    }
}
