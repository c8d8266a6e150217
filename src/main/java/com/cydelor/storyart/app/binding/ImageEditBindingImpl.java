/*
 * Builds an ImageEditBinding by walking an inflated view tree once. The static table gives each of
 * 33 view ids a slot, mapBindings fills a 34-slot array with the root in slot 0, and the private
 * constructor casts each slot into the parent's fields. The dirty-flag cycle still runs:
 * construction calls invalidateAll, which schedules one rebind, and that rebind only clears the
 * flag. The private constructor relies on the array having exactly this slot layout.
 */
package com.cydelor.storyart.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.advanceditor.photoedit.filter.TouchControlView;
import com.cydelor.storyart.video.VideoProgressSeekBar;
import com.cydelor.storyart.view.RenderLayout;

import instagram.story.collage.maker.R;

/**
 * A binding with no variables or expressions; it only resolves views, so executeBindings() has no views to
 * update.
 */
public class ImageEditBindingImpl extends ImageEditBinding  {

    /**
     * Null, so no included layouts are mapped and every slot holds a plain view of this tree.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers here must agree with the indices the private constructor reads.
        // R.id.video_filter_seekbar goes to 9, so bindings[9] is cast to VideoProgressSeekBar.
        // Renumbering one side without the other passes the wrong view or throws
        // ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar_layout, 1);
        sViewsWithIds.put(R.id.filter_edit_back_view, 2);
        sViewsWithIds.put(R.id.filter_edit_confirm_view, 3);
        sViewsWithIds.put(R.id.filter_edit_locked_confirm_view, 4);
        sViewsWithIds.put(R.id.content_image_layout, 5);
        sViewsWithIds.put(R.id.view_render_layout, 6);
        sViewsWithIds.put(R.id.filter_touch_view, 7);
        sViewsWithIds.put(R.id.video_filter_seekbar_rl, 8);
        sViewsWithIds.put(R.id.video_filter_seekbar, 9);
        sViewsWithIds.put(R.id.fl_sub_menu, 10);
        sViewsWithIds.put(R.id.image_edit_rotate_view, 11);
        // The id is bottom_panel_menu_rl while the field it fills is bottomPanelMenuLayout. Lookup
        // goes by this id, not by the field name.
        sViewsWithIds.put(R.id.bottom_panel_menu_rl, 12);
        sViewsWithIds.put(R.id.edit_menu_layout, 13);
        sViewsWithIds.put(R.id.layout_filter, 14);
        sViewsWithIds.put(R.id.edit_filter_view, 15);
        sViewsWithIds.put(R.id.edit_filter_indicator_view, 16);
        sViewsWithIds.put(R.id.layout_blur, 17);
        sViewsWithIds.put(R.id.edit_blur_view, 18);
        sViewsWithIds.put(R.id.edit_blur_indicator_view, 19);
        sViewsWithIds.put(R.id.layout_adjust, 20);
        sViewsWithIds.put(R.id.edit_adjust_view, 21);
        sViewsWithIds.put(R.id.edit_adjust_indicator_view, 22);
        sViewsWithIds.put(R.id.adjust_new_tag_view, 23);
        sViewsWithIds.put(R.id.layout_noise, 24);
        sViewsWithIds.put(R.id.edit_noise_view, 25);
        sViewsWithIds.put(R.id.edit_noise_indicator_view, 26);
        sViewsWithIds.put(R.id.noise_new_tag_view, 27);
        sViewsWithIds.put(R.id.layout_vignette, 28);
        sViewsWithIds.put(R.id.edit_vignette_view, 29);
        sViewsWithIds.put(R.id.edit_vignette_indicator_view, 30);
        sViewsWithIds.put(R.id.vignette_new_tag_view, 31);
        sViewsWithIds.put(R.id.image_edit_compare_view_rl, 32);
        sViewsWithIds.put(R.id.image_edit_compare_view, 33);
    }
    // bits of the bindings that still have to be executed
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout mRootLayout;

    public ImageEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 34 must cover the highest slot, 33, plus the root at 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ImageEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[23]
            , (RelativeLayout) bindings[12]
            , (RelativeLayout) bindings[5]
            , (ImageView) bindings[22]
            , (ImageView) bindings[21]
            , (ImageView) bindings[19]
            , (ImageView) bindings[18]
            , (ImageView) bindings[16]
            , (ImageView) bindings[15]
            , (LinearLayout) bindings[13]
            , (ImageView) bindings[26]
            , (ImageView) bindings[25]
            , (ImageView) bindings[30]
            , (ImageView) bindings[29]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (TouchControlView) bindings[7]
            , (FrameLayout) bindings[10]
            , (ImageView) bindings[33]
            , (RelativeLayout) bindings[32]
            , (ImageView) bindings[11]
            , (RelativeLayout) bindings[20]
            , (RelativeLayout) bindings[17]
            , (RelativeLayout) bindings[14]
            , (RelativeLayout) bindings[24]
            , (RelativeLayout) bindings[28]
            , (ImageView) bindings[27]
            , (RelativeLayout) bindings[1]
            , (VideoProgressSeekBar) bindings[9]
            , (RelativeLayout) bindings[8]
            , (RenderLayout) bindings[6]
            , (ImageView) bindings[31]
            );
        // Slot 0 is the root itself, so the layout's root must be a RelativeLayout. Its layout tag
        // is cleared once mapping is done, and setRootTag then stores this binding on the root so
        // DataBindingUtil.getBinding can find it.
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind. hasPendingBindings stays true until that
        // rebind runs executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because no variables exist. The initial -1L already marks the
                // binding dirty before this runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same monitor as invalidateAll and executeBindings, because these may run on
        // different threads.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Always false, since no observable fields are registered and the parent was told the
        // count is 0.
        return false;
    }


    @Override
    protected void executeBindings() {
        // Zeroing the flags under the lock is what makes hasPendingBindings return false after the
        // first rebind, without losing an invalidateAll that races with it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
