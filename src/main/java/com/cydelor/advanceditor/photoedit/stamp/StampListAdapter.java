package com.cydelor.advanceditor.photoedit.stamp;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.stamp.cache.StampPack;

import java.util.List;
import java.util.Map;

public class StampListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void setItems(List<StampPack> items, int selectedItemPosition) {
        throw null;
    }

    public void setItemsWithSelection(List<StampPack> items, Map<Integer, Boolean> selected) {
        throw null;
    }

    public Object getItem(int i) {
        throw null;
    }

    public int findPositionByName(String paramString) {
        throw null;
    }

    public boolean isItemSelected(int position) {
        throw null;
    }

    @Override
    public int getItemCount() {
        throw null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw null;
    }
}
