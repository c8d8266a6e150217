package com.cydelor.storyart.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.vm.PhotoPickerViewModel;

/**
 * Base binding for the photo picker layout; each public view field is set once in the constructor
 * and never reassigned, so views can be reached directly without findViewById.
 */
public abstract class PhotoPickerBinding extends ViewDataBinding {
    public final TextView emptyHint;
    public final TextView selectAllText;
    public final TextView confirmText;
    public final RecyclerView photoList;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final RelativeLayout bottomBar;
    public final TextView counterText;
    protected PhotoPickerViewModel mViewModel;

    protected PhotoPickerBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyHint, TextView selectAllText, TextView confirmText, RecyclerView photoList, ImageView leftIcon, ImageView rightIcon, RelativeLayout bottomBar, TextView counterText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyHint = emptyHint;
        this.selectAllText = selectAllText;
        this.confirmText = confirmText;
        this.photoList = photoList;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.bottomBar = bottomBar;
        this.counterText = counterText;
    }

    /**
     * Implementations must mark the view model dirty and schedule a rebind; the new value shows in
     * the views only after the next executeBindings pass.
     */
    public abstract void setViewModel(PhotoPickerViewModel viewModel);
}
