/*
 * Turns clicks on three views into calls on the current MusicPanal. The constructor wraps this
 * binding in three PositionClickListener objects with source ids 1 to 3, the first rebind attaches
 * them, and onItemClick dispatches by source id. The layout has several roots, so mapping runs
 * over a View array and only roots[0] goes to the parent. Replacing the panel later changes which
 * object gets the calls, not the listeners.
 */
package com.cydelor.storyart.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.MvEditorViewModel;
import com.cydelor.storyart.app.click.PositionClickListener;
import com.cydelor.storyart.app.mv.MusicPanal;
import com.cydelor.storyart.music.view.MusicAdjustView;

import instagram.story.collage.maker.R;

public class MusicPanelBindingImpl extends MusicPanelBinding  implements PositionClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only slots 6 to 8 are found by id. Slots 0 to 5 have no entry here; the library finds
        // those views by their layout tags, which the constructor clears afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_music_icon, 6);
        sViewsWithIds.put(R.id.music_name_tip, 7);
        sViewsWithIds.put(R.id.rv_music_list, 8);
    }
    // bits of the bindings that still have to be executed
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout clickLayout;
    // listeners
    private final View.OnClickListener mConfirmClickListener;
    /**
     * Each listener carries the source id that onItemClick switches on: 1 for clickLayout, 2 for
     * cancelView and 3 for confirmView.
     */
    private final View.OnClickListener mLayoutClickListener;
    private final View.OnClickListener mCancelClickListener;

    public MusicPanelBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 9, sIncludes, sViewsWithIds));
    }
    private MusicPanelBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot 0 becomes musicFrameLayout. Slot 1, clickLayout, is kept only in this class.
        super(bindingComponent, roots[0], 0
            , (FrameLayout) bindings[0]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[7]
            , (RecyclerView) bindings[8]
            , (MusicAdjustView) bindings[5]
            );
        this.musicFrameLayout.setTag(null);
        this.cancelView.setTag(null);
        this.confirmView.setTag(null);
        this.bottomLayout.setTag(null);
        this.clickLayout = (LinearLayout) bindings[1];
        this.clickLayout.setTag(null);
        this.musicAdjustView.setTag(null);
        // Stores the binding on every root, not only roots[0], so it can be looked up from any of
        // them.
        setRootTag(roots);
        // listeners
        mConfirmClickListener = new PositionClickListener(this, 3);
        // The listeners are created before invalidateAll, so executeBindings finds them non-null
        // when it attaches them.
        mLayoutClickListener = new PositionClickListener(this, 1);
        mCancelClickListener = new PositionClickListener(this, 2);

        invalidateAll();
    }

    /**
     * 0x4 is the bit executeBindings tests before attaching listeners, so every full invalidation
     * attaches all three again.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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

    @Override
    public void setViewModel(MvEditorViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    @Override
    public void setMusicPanel(MusicPanal MusicPanel) {
        this.mMusicPanel = MusicPanel;
        synchronized(this) {
            // Bit 0x1 is set, but executeBindings() only acts on 0x4, so a new panel attaches no listener again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MusicPanal musicPanel = mMusicPanel;

        // The first rebind after construction sees 0x4, so 0x4 & 0x4 is nonzero and all three
        // listeners are set.
        if ((dirtyFlags & 0x4L) != 0) {
            this.cancelView.setOnClickListener(mCancelClickListener);
            this.confirmView.setOnClickListener(mConfirmClickListener);
            this.clickLayout.setOnClickListener(mLayoutClickListener);
        }
    }


    /**
     * Runs on each click. The panel is read at click time, so the object most recently passed to
     * setMusicPanel gets the call.
     */
    @Override
    public final void onItemClick(int sourceId , View view) {
        switch(sourceId) {
            case 1: {

                MusicPanal musicPanel = mMusicPanel;
                // musicPanel != null
                boolean musicPanelNotNull = false;

                // A click that arrives before any panel is set, or after it is set to null, is
                // ignored instead of throwing.
                musicPanelNotNull = (musicPanel) != (null);
                if (musicPanelNotNull) {
                    musicPanel.onMusicClick();
                }
                break;
            }
            case 2: {

                MusicPanal musicPanel = mMusicPanel;
                // musicPanel != null
                boolean musicPanelNotNull = false;

                musicPanelNotNull = (musicPanel) != (null);
                if (musicPanelNotNull) {
                    musicPanel.cancelSelection();
                }
                break;
            }
            case 3: {

                MusicPanal musicPanel = mMusicPanel;
                // musicPanel != null
                boolean musicPanelNotNull = false;

                musicPanelNotNull = (musicPanel) != (null);
                if (musicPanelNotNull) {
                    musicPanel.confirmSelection();
                }
                break;
            }
        }
    }
}
