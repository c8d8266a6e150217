/*
 * Implements that binding. The public constructor has ViewDataBinding.mapBindings collect three
 * views from the root, and the private one passes slots 1 and 2 to the base fields and keeps slot
 * 0 as the root layout. No variables are bound, so the dirty flag only records that a rebind is
 * pending, and executeBindings just clears it.
 */
package com.cydelor.storyart.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.storyart.R;

public class DynamicModelBindingImpl extends DynamicModelBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the two ids take
     * 1 and 2, and mapBindings is told there are 3 slots in all.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dynamic_model_view, 1);
        sViewsWithIds.put(R.id.watermark_total_view_rl, 2);
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first
     * executeBindings; reads and writes happen under the instance lock.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public DynamicModelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DynamicModelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.cydelor.storyart.dynamic.NewDynamicModelView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }


    /**
     * Always false, since the binding observes no fields and no field change can mark it dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }
}
