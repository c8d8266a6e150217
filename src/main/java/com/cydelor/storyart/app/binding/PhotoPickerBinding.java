/*
 * Abstract data-binding base that pairs eight views of one layout with a CollectionViewModel slot.
 * PhotoPickerBindingImpl passes the views in and implements setViewModel.
 */
package com.cydelor.storyart.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.vm.CollectionViewModel;

/**
 * Base binding for the collection screen (activity_collection); each public view field is set once
 * in the constructor and never reassigned, so views can be reached directly without findViewById.
 */
public abstract class PhotoPickerBinding extends ViewDataBinding {
    public final TextView emptyHint;
    public final TextView btnMakework;
    public final TextView confirmText;
    public final RecyclerView recyclerview;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final RelativeLayout bottomBar;
    public final TextView counterText;
    /**
     * Null until setViewModel runs; the subclass reads it when binding and on clicks.
     */
    protected CollectionViewModel mViewModel;

    /**
     * The subclass must pass arguments in this order. Four of them are TextViews, so a swap would
     * still compile.
     */
    protected PhotoPickerBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyHint, TextView btnMakework, TextView confirmText, RecyclerView recyclerview, ImageView leftIcon, ImageView rightIcon, RelativeLayout bottomBar, TextView counterText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyHint = emptyHint;
        this.btnMakework = btnMakework;
        this.confirmText = confirmText;
        this.recyclerview = recyclerview;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.bottomBar = bottomBar;
        this.counterText = counterText;
    }

    /**
     * PhotoPickerBindingImpl stores the model and marks every value dirty.
     */
    public abstract void setViewModel(CollectionViewModel viewModel);
}
