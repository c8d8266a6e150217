/*
 * Category strip for the stamp panel, backed by its own list of StampPack items, a selected index
 * and a map of opened state keyed by pack id. setItems, setItemsWithSelection and setSelectedIndex
 * redraw the strip. addItems and updateSelection change the data without notifying, so the caller
 * must refresh the strip afterwards. Each bind shows the highlight for the selected index and
 * picks an image: a local pack's thumbnail, a remote pack's image loaded through EditConfig, or
 * the default drawable. Taps reach OnCategorySelectedListener through CategoryClickListener.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.ImageLoader;
import com.cydelor.advanceditor.photoedit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.stamp.cache.StampPack;

/**
 * Category strip of the stamp panel: one cell per stamp pack (local thumbnail, or the shop image
 * of a remote pack); a tap tells the listener, which opens or closes the pack.
 */
public class StampListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCategorySelectedListener {
        /**
         * index is the position recorded at bind time; item is the pack at that position when the
         * tap happens, or null if the list has since become shorter.
         */
        void onCategorySelected(int index, Object item);
    }

    private final Context context;
    private final OnCategorySelectedListener listener;
    /**
     * The adapter owns this list; lists passed in are copied into it.
     */
    private final List<StampPack> items = new ArrayList<>();
    /** Opened state by pack id (remote packs). */
    private final Map<Integer, Boolean> selection = new HashMap<>();
    /**
     * -1 means no pack is highlighted.
     */
    private int selectedIndex = -1;

    public StampListAdapter(Context context, OnCategorySelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<StampPack> items, int selectedItemPosition) {
        this.items.clear();
        this.items.addAll(items);
        // The index is not range-checked; a value past the end highlights nothing.
        this.selectedIndex = selectedItemPosition;
        notifyDataSetChanged();
    }

    public void setItemsWithSelection(List<StampPack> items, Map<Integer, Boolean> selected) {
        // Keeps the current highlighted index, and setItems gives the single notify.
        setItems(items, selectedIndex);
        updateSelection(null, selected);
    }

    /** Remote packs go in front of the local ones. */
    public void addItems(List<StampPack> packs, Map<Integer, Boolean> selected) {
        // Neither the strip nor selectedIndex is updated here; with selectedIndex 2 and three
        // packs inserted in front, position 2 now holds one of the new packs.
        items.addAll(0, packs);
        updateSelection(null, selected);
    }

    /** Takes the opened state of remote packs; a non-null list also replaces the items. */
    public void updateSelection(List<StampPack> packs, Map<Integer, Boolean> selected) {
        // Neither branch notifies the strip.
        if (packs != null) {
            items.clear();
            items.addAll(packs);
        }
        if (selected != null) {
            // putAll merges the map: ids missing from selected keep their earlier state.
            selection.putAll(selected);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // A full rebind moves the highlight to the new position.
        notifyDataSetChanged();
    }

    public Object getItem(int i) {
        // An out-of-range index returns null instead of throwing.
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }

    /** Position of the pack whose folder is the given path, or -1. */
    public int findPositionByName(String paramString) {
        for (int i = 0; i < items.size(); i++) {
            // The first pack whose mRoot equals the path wins.
            if (items.get(i).mRoot.equals(paramString)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isItemSelected(int position) {
        return position == selectedIndex;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adedit_edit_stamp_cate_item, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryHolder h = (CategoryHolder) holder;
        StampPack pack = items.get(position);
        // The cell is marked selected only when its position matches selectedIndex.
        h.itemView.setSelected(isItemSelected(position));
        // A new listener on each bind carries the position the holder has right now.
        h.itemView.setOnClickListener(new CategoryClickListener(this, position));
        // A remote pack never uses a local thumbnail, even if it has one.
        Bitmap thumb = pack.isRemote() ? null : pack.getThumbnail();
        if (thumb != null) {
            h.image.setImageBitmap(thumb);
        } else if (pack.isRemote() && pack.getImageUrl() != null) {
            ImageLoader.ImageLoaderOptions options = new ImageLoader.ImageLoaderOptions();
            options.placeholder = R.drawable.adedit_sticker_default_thumb;
            EditConfig.getInstance().loadImage(context, pack.getImageUrl(), h.image, options);
        } else {
            // Set explicitly so a recycled cell does not keep the previous pack's image.
            h.image.setImageResource(R.drawable.adedit_sticker_default_thumb);
        }
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        CategoryHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.stamp_cate_image);
        }
    }

    /** Tells the listener which pack was tapped. */
    static class CategoryClickListener implements View.OnClickListener {
        final StampListAdapter adapter;
        final int position;

        CategoryClickListener(StampListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (adapter.listener != null) {
                // getItem gives null if the list has become shorter since this cell was bound.
                adapter.listener.onCategorySelected(position, adapter.getItem(position));
            }
        }
    }
}
