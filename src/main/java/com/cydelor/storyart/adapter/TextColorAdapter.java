/*
 * Shows a fixed palette of hex colours as swatches by tinting each item's GradientDrawable
 * background, and gives the swatch at selectedIndex the selected background. Taps go through
 * ColorClickListener, which changes selectedIndex, notifies the listener and rebinds. indexOfColor
 * maps an int colour back to its palette position.
 */
package com.cydelor.storyart.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.R;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorHolder> {
    /**
     * Holds only the drawable of the most recently bound swatch; each bind overwrites it.
     */
    GradientDrawable swatchDrawable;
    OnColorSelectedListener listener;
    /**
     * Written by setSelectedIndex and ColorClickListener without bounds checks; a value outside
     * the palette simply marks no swatch.
     */
    int selectedIndex = 0;
    /**
     * Every entry is parsed by Color.parseColor on each bind and lookup, so each must be a valid
     * "#rrggbb" string.
     */
    public static final String[] colors = new String[] {
            "#000000",
            "#808080",
            "#cccccc",
            "#ffffff",
            "#ffd4dc",
            "#ff708b",
            "#ffb270",
            "#fffb70",
            "#7aff70",
            "#70e3ff",
            "#8470ff",
            "#c570ff",
            "#2561f5",
            "#f46751",
            "#af3c65",
            "#88537b",
            "#f27f77",
            "#a04b08",
            "#7b3a46",
            "#387877",
            "#ffb05d",
            "#a889b4",
            "#b44253",
            "#f04e66",
            "#ff6c6c",
            "#ffc71f",
            "#1dbfc8",
            "#37336a",
            "#a4443b",
            "#532a6e",
            "#175847",
            "#9b4747",
            "#d49291",
            "#fc9616",
            "#d56368",
            "#4aa292",
            "#4f549c",
            "#af510a",
            "#3f0d01",
            "#2e1a10",
            "#221e1b",
            "#4c294c",
            "#363432",
            "#3c5891",
            "#426196",
            "#609096",
            "#91aaad",
            "#be8c8c",
            "#e3949c",
            "#c83947",
            "#a18a7d",
            "#daeed7",
            "#4f5a5f",
            "#b6cdcc",
            "#c6ddb5",
            "#dce590",
            "#f2efe1",
            "#777287",
            "#eae1e7",
            "#eb7687",
            "#313943",
            "#3e6671",
            "#4c7769",
            "#e2dfd4",
            "#b8b8b8",
    };

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_color_view, parent, false);
        return new ColorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        int realColor = Color.parseColor(colors[position]);
        // Stored so the click listener reads the holder's latest position at tap time.
        holder.position = position;
        // The cast requires the color_view background in item_text_color_view to be a
        // GradientDrawable.
        this.swatchDrawable = (GradientDrawable) holder.colorView.getBackground();
        this.swatchDrawable.setColor(realColor);
        if (position == this.selectedIndex) {
            holder.selectFlag.setBackgroundResource(R.drawable.color_selected_bg);
        } else {
            holder.selectFlag.setBackgroundResource(R.drawable.color_selected_bg_null);
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.listener = onColorSelectedListener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(String color, int index);
    }

    /**
     * Linear scan comparing full ARGB ints: 0xFF000000 matches index 0. A colour with a different
     * alpha never matches, and no match returns 0, the same as black.
     */
    public int indexOfColor(int color) {
        for (int i = 0, len = colors.length; i < len; i++) {
            if (Color.parseColor(colors[i]) == color) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The click listener is attached once here rather than per bind; it reads position when
     * tapped, so a recycled holder reports its current item.
     */
    public class ColorHolder extends RecyclerView.ViewHolder {
        private final View colorView;
        final ImageView selectFlag;
        int position;

        public ColorHolder(View itemView) {
            super(itemView);
            this.colorView = itemView.findViewById(R.id.color_view);
            this.selectFlag = (ImageView) itemView.findViewById(R.id.select_flag);
            itemView.setOnClickListener(new ColorClickListener(this, TextColorAdapter.this));
        }
    }
}
