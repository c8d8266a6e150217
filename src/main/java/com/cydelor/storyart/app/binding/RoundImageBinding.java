/*
 * Holds final references to two image views of one layout, the second a RoundedImageView.
 * RoundImageBindingImpl assigns them once, through this constructor, after mapping the view tree.
 */
package com.cydelor.storyart.app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.cydelor.storyart.app.widget.RoundedImageView;

public abstract class RoundImageBinding extends ViewDataBinding {

    public final ImageView coverRectView;
    public final RoundedImageView roundImageView;

    /**
     * coverRectView comes first, matching alphabetical field order.
     */
    protected RoundImageBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView coverRectView
        , RoundedImageView roundImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverRectView = coverRectView;
        this.roundImageView = roundImageView;
    }
}
