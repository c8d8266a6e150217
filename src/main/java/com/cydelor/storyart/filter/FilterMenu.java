/*
 * Horizontal filter picker that writes the chosen filter, its asset path and its strength into the
 * editor's first EditorParameters, then notifies the editor with code 4. A selection comes either
 * from the adapter through onFilterSelected or by name through setFilterByName, and both end in
 * applyFilter. setFilterStrength changes only the strength. Filters named p1 to p4, in any letter
 * case, get half the requested strength. A jsonFilterName set before the menu is shown makes
 * onMenuShow select that filter in the adapter.
 */
package com.cydelor.storyart.filter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.FilterRenderer;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.storyart.R;
import com.cydelor.storyart.video.FilterAdapter;
import com.cydelor.storyart.view.EditMenuBase;

public class FilterMenu extends EditMenuBase implements FilterAdapter.FilterSelectListener {
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    /**
     * Last requested strength, kept unhalved, so switching between special and ordinary filters
     * halves it afresh each time.
     */
    private float strength = 1.0f;
    private String jsonFilterName = "";
    private String filterName = "";

    public FilterMenu(Context context, EditorManager editor) {
        super(context, editor);
    }

    private void initAdapter() {
        // The adapter starts from the filter name stored in the parameters, so the editor and its
        // parameters must exist when listeners are set up.
        adapter = new FilterAdapter(getContext(), this, recyclerView, editorManager.getParameters().getFilter().getFilterName());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        FrameLayout.inflate(getContext(), R.layout.peditor_layout_menu_filter, this);
    }

    @Override
    protected void initListeners() {
        recyclerView = findViewById(R.id.photo_filter_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        initAdapter();
    }


    @Override
    public void onMenuShow() {
        if (!TextUtils.isEmpty(jsonFilterName)) {
            adapter.selectByName(jsonFilterName);
        }
    }

    public void setFilterStrength(float progress, String filterName) {
        strength = progress;
        FilterSettings filterSettings = editorManager.getParameters().getFilter();
        //过度种类滤镜和原图的透明度是最大不透明度的一半
        if (isSpecialFilter(filterName)) {
            filterSettings.setStrength(strength / 2);
        } else {
            filterSettings.setStrength(strength);
        }

        editorManager.notifyListener(4);
    }

    public void setJsonFilterName(String jsonFilterName) {
        this.jsonFilterName = jsonFilterName;
    }

    public void selectFilter(int position) {
        adapter.moveSelection(position);
    }

    @Override
    public void onFilterSelected(Filter filter) {
        applyFilter(filter);
    }


    private Filter findFilterByEnglishName(String name) {
        // Returns null for a null or unknown name. applyFilter then does nothing, so the strength
        // set by setFilterByName is remembered but not written to the settings.
        if (name == null) return null;

        for (Filter filter : FilterRenderer.getFilters()) {
            if (name.equals(filter.getEnglishName())) return filter;
        }
        return null;
    }




    private void applyFilter(Filter filter) {
        if (filter == null) return;

        FilterSettings filterSettings = editorManager.getParameters().getFilter();
        if (isSpecialFilter(filter.getEnglishName())) {
            filterSettings.setStrength(strength / 2);
        } else {
            filterSettings.setStrength(strength);
        }

        if (filter != null) {
            // The item-click listener sees the filter before its path and object are stored in the
            // settings.
            if (itemClickListener != null) {
                itemClickListener.onMenuItemClick(4, 0, filter);
            }
            filterSettings.setCurrentPath(filter.getPath());
            filterSettings.setFilter(filter);
        }
        editorManager.notifyListener(4);
    }

    public void setFilterByName(String filterName, float strength) {
        this.strength = strength;
        Filter filter = findFilterByEnglishName(filterName);
        applyFilter(filter);
    }


    private boolean isSpecialFilter(String filterName) {
        if (TextUtils.isEmpty(filterName)) return false;

        return filterName.equalsIgnoreCase("p1")
                || filterName.equalsIgnoreCase("p2")
                || filterName.equalsIgnoreCase("p3")
                || filterName.equalsIgnoreCase("p4");
    }
}
