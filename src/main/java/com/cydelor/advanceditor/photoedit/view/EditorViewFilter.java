/*
 * The filtered photo is shown on a GL CustomFilterView, with a TouchControlView above it, and the
 * base display view is hidden. List taps and swipes both go through the same FilterCallbacks
 * instance, which applies filters; selectFilter keeps the list selection and scroll in step with a
 * swipe. The seek bar sets the filter strength live. Confirm captures the next GL frame as the
 * result rather than rendering a bitmap here.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.EditPage;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.filter.FilterEditListView;
import com.cydelor.advanceditor.photoedit.filter.FilterEditRecyclerAdapter;
import com.cydelor.advanceditor.photoedit.filter.TouchControlView;
import com.cydelor.mediabridgelib.bean.Filter;
import com.lanrovo.render.engine.resource.EffectInitializer;

import java.util.List;

/**
 * Filter panel (mode 4): the filter list (tap, or swipe over the photo), strength on the seek bar,
 * favourites, store entry and paid badges; the photo is filtered on the GL filter view and the
 * drawn frame is the result.
 */
public class EditorViewFilter extends PhotoEditorViewBase implements SeekBar.OnSeekBarChangeListener {

    /** Position of the chosen filter in the list. */
    static class FilterState {
        int position;
    }

    final FilterState filterState = new FilterState();
    TextView hintView;
    CustomFilterView filterRender;
    Filter currentFilter;
    FilterEditListView filterListView;
    FilterEditRecyclerAdapter filterAdapter;
    /** Filter waiting for an unlock at save time, and its share type. */
    String pendingFilterName;
    int pendingShareType;
    /**
     * One instance is shared by the adapter and selectFilter, so a tap and a swipe apply a filter
     * the same way.
     */
    private final FilterCallbacks callbacks = new FilterCallbacks(this);

    public EditorViewFilter(Context context, EditPage page, List<Filter> filters) {
        super(context, page, 4);
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_filter_bottom, this.bottomPanel);
        updateLayoutHeights();
        filterRender = new CustomFilterView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        // Both overlays fill the space above the bottom panel. Indices 0 and 1 put them below the
        // views the base layout already added, with the touch view over the filter view.
        lp.addRule(RelativeLayout.ABOVE, R.id.editor_panel_bottom);
        addView(filterRender, 0, lp);
        // The GL view starts from the editor's current bitmap, which is what the filters are
        // applied to.
        filterRender.setImage(editor.getBitmap());
        TouchControlView touchView = new TouchControlView(context);
        touchView.setTouchControlListener(new FilterTouchListener(this));
        // Copies the layout params, so the touch view gets the same rule without sharing the
        // object.
        addView(touchView, 1, new RelativeLayout.LayoutParams(lp));
        // Hidden because the GL view shows the photo on this panel.
        this.displayView.setVisibility(View.GONE);
        hintView = titleText;

        filterListView = (FilterEditListView) findViewById(R.id.bottom_filter_panel_ll);
        filterListView.setOnStoreListeren(new FilterStoreEntryListener(this));
        // When no filters are passed in, falls back to all filters from the render library.
        filterAdapter = new FilterEditRecyclerAdapter((Activity) context, "", callbacks, 0,
                filters != null ? filters : EffectInitializer.getAllFilters(), filterListView);
        filterListView.setAdapter(filterAdapter);
        filterSeekBar.setMax(100);
        filterSeekBar.setOnSeekBarChangeListener(this);
        // Starts as whatever filter the GL view already holds.
        currentFilter = filterRender.getFilter();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.editor_button_cancel).setOnClickListener(new FilterCancelListener(this));
        findViewById(R.id.editor_button_confirm).setOnClickListener(new FilterClickListener(this));
    }

    /**
     * Shows the list item at index as selected; a swipe (step ±1) to another filter also applies
     * it through the list callbacks.
     */
    void selectFilter(int index, int step) {
        int count = filterAdapter.getFilterItemCount();
        if (count <= 0) {
            return;
        }
        // Clamped so a swipe past either end stays on the first or last item; e.g. -1 becomes 0,
        // and count becomes count - 1.
        index = Math.max(0, Math.min(count - 1, index));
        filterAdapter.setSelectedPosition(index);
        filterListView.scrollToPositionSafe(index);
        Filter filter = filterAdapter.getFilterAt(index);
        // Compared by identity with the filter on the GL view, so choosing the shown filter again
        // only moves the list and does not re-apply it.
        if (filter != null && filter != filterRender.getFilter()) {
            callbacks.onFilterPositionChanged(index, filter);
        }
    }

    /** Strength 0..1 on the seek bar. */
    void setFilterSeekView(float percent) {
        filterSeekLayout.setVisibility(View.VISIBLE);
        // Truncates; e.g. 0.755 becomes 75. The bar change comes with fromUser false, so the
        // strength itself is not set here.
        filterSeekBar.setProgress((int) (percent * 100));
    }

    /** List index of the filter, or the current index when it is not listed. */
    static int resolveFilterIndex(EditorViewFilter view, Filter filter) {
        // Matched with equals, unlike the identity check in selectFilter; filter must not be null.
        // An unlisted filter keeps the adapter's current index.
        for (int i = 0; i < view.filterAdapter.getFilterItemCount(); i++) {
            if (filter.equals(view.filterAdapter.getFilterAt(i))) {
                return i;
            }
        }
        return view.filterAdapter.getCurrentFilterIndex();
    }

    /** Shows the filter's name over the photo for a second. */
    static void applyFilterState(EditorViewFilter view, Filter filter) {
        view.hintView.setText(filter.getName());
        view.hintView.setVisibility(View.VISIBLE);
        // Removing the pending fade first restarts the one-second timer, so during quick changes
        // the name stays up a full second after the last one.
        view.removeCallbacks(view.fadeOut);
        view.postDelayed(view.fadeOut, 1000);
    }

    /**
     * Instance initialisers run before the constructor body, so this field is set before anything
     * can post it.
     */
    private final Runnable fadeOut = new FadeOutRunnable(this);

    /** Confirm: the next drawn frame is taken as the result (see FilterCaptureListener). */
    @Override
    public void onBeforeConfirm() {
        // The listener is set before the draw is requested, so the frame that draw produces is the
        // one captured.
        filterRender.setFrameCaptureListener(new FilterCaptureListener(this));
        filterRender.getFilterSurface().requestDraw();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user moves change the strength.
            filterRender.setFilterStrength(progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
