/*
 * Builds an ItemPreviewLockBinding from an inflated view tree. The id table gives four views slots
 * 1 to 4, mapBindings fills a five-slot array with the root at 0, and the private constructor
 * casts each slot into the parent's fields. No variables are bound, so each rebind only clears the
 * single dirty bit set by invalidateAll.
 */
package com.cydelor.storyart.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import instagram.story.collage.maker.R;

public class ItemPreviewLockBindingImpl extends ItemPreviewLockBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_preview, 1);
        sViewsWithIds.put(R.id.img_lock, 2);
        // R.id.tag_ani fills the field tagAnimation; the lookup goes by the id, not the field
        // name.
        sViewsWithIds.put(R.id.tag_ani, 3);
        sViewsWithIds.put(R.id.del_layout, 4);
    }
    // bits of the bindings that still have to be executed
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout mRootLayout;

    public ItemPreviewLockBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemPreviewLockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parent arguments go in field order, not slot order: slot 4, del_layout, comes first
        // because delLayout sorts first.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[4]
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            );
        // The root must be a RelativeLayout, or this cast throws.
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }


    /**
     * Clearing the flags here lets hasPendingBindings return false once the first rebind has run.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
