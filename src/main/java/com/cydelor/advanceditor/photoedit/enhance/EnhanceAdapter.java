/*
 * Shows the seven enhance tools from initItems in a picker, binding each row's icon and label from
 * its EnhanceItem and marking one row as selected. Clicks go through an EnhanceItemClickListener
 * created on each bind. It moves selectedPosition, rebinds every row and passes the tapped item to
 * the listener registered with setOnItemClickListener.
 */
package com.cydelor.advanceditor.photoedit.enhance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.photoedit.R;

import java.util.ArrayList;
import java.util.List;

public class EnhanceAdapter extends RecyclerView.Adapter<EnhanceAdapter.EnhanceViewHolder> {
    List<EnhanceItem> items;
    OnEnhanceItemClickListener itemClickListener;
    /**
     * Index of the selected row. Starting at 0 means the first tool shows as active before any
     * tap.
     */
    int selectedPosition = 0;
    private Context context;

    public EnhanceAdapter(Context context) {
        this.context = context;
        initItems();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public EnhanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adedit_enhance_edit_item, parent, false);
        return new EnhanceViewHolder(itemView);
    }

    public void setOnItemClickListener(OnEnhanceItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(EnhanceViewHolder holder, final int position) {
        holder.icon.setImageDrawable(context.getResources().getDrawable(items.get(position).res));
        holder.label.setText(items.get(position).name);
        // The activated state is set from selectedPosition on every bind, so a recycled view that
        // was active for an earlier position is reset here.
        holder.icon.setActivated(position == selectedPosition);
        holder.label.setActivated(position == selectedPosition);
        // The new listener captures this bind's position, and a later rebind replaces it.
        holder.itemView.setOnClickListener(new EnhanceItemClickListener(this, position));
    }

    private void initItems() {
        items = new ArrayList<>();
        // The first constructor argument does not follow list order: contrast carries 3 and sits
        // before vignette, which carries 2. A row's index is therefore not that number.
        items.add(new EnhanceItem(1, R.drawable.adedit_enhance_brightness_selector, R.string.adedit_Edit_brightness));
        items.add(new EnhanceItem(3, R.drawable.adedit_enhance_contrast_selector, R.string.adedit_Edit_contrast));
        items.add(new EnhanceItem(2, R.drawable.adedit_enhance_vignette_selector, R.string.adedit_Edit_vignette));
        items.add(new EnhanceItem(4, R.drawable.adedit_enhance_fade_selector, R.string.adedit_Edit_Fade));
        items.add(new EnhanceItem(5, R.drawable.adedit_enhance_temperature_selector, R.string.adedit_Edit_Temperature));
        items.add(new EnhanceItem(6, R.drawable.adedit_enhance_saturation_selector, R.string.adedit_Edit_Saturation));
        items.add(new EnhanceItem(7, R.drawable.adedit_enhance_sharpen_selector, R.string.adedit_Edit_Sharpen));
    }

    class EnhanceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public EnhanceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_enhance);
            label = itemView.findViewById(R.id.tv_enhance);
        }
    }

    public interface OnEnhanceItemClickListener {
        void onItemClick(EnhanceItem item);
    }
}
