/*
 * Lists FontManager's fonts as cells a quarter of the padded screen width wide, each drawing a
 * sample word in its own typeface. A single selected index is kept, which FontClickListener
 * changes on tap. Lookup helpers map names to indices and indices to names or typefaces, clamping
 * or falling back to the first font when a value is out of range or unknown.
 */
package com.cydelor.storyart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.ImageLoader;
import com.cydelor.advanceditor.photoedit.font.FontItem;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.image.FontManager;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    /**
     * Package-private so FontClickListener can read and update them directly.
     */
    OnFontSelectedListener listener;
    int selectedIndex = 0;
    Context context = null;
    private List<FontItem> fonts = new ArrayList();
    private int itemWidth = 0;

    public static class FontHolder extends RecyclerView.ViewHolder {
        ImageView newTag;
        ProgressBar progressBar;
        TextView nameView;
        ImageView downloadIcon;

        public FontHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.textView);
            this.newTag = (ImageView) itemView.findViewById(R.id.tag_new);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_download);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.iv_download);
        }

        public void setDownloadIconVisibility(int visibility) {
            if (this.downloadIcon != null) {
                this.downloadIcon.setVisibility(visibility);
            }
        }
    }

    public interface OnFontSelectedListener {
        void onFontSelected(int position);
    }

    @Override
    public int getItemCount() {
        if (this.fonts == null) {
            return 0;
        }
        return this.fonts.size();
    }

    /**
     * Out-of-range values are ignored, so this method can never set a negative selection.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < getItemCount()) {
            this.selectedIndex = index;
        }
    }

    /**
     * Resolves the name through FontManager.getFallbackFontName by index, independently of the
     * fonts list.
     */
    public String getFontPath(int index) {
          return FontManager.getFallbackFontName(index);
    }

    /**
     * Builds the font with the flag set to true; any exception is printed and the method returns
     * null.
     */
    public Typeface loadTypeface(int index) {
        FontItem item = null;
        try {
            item = FontManager.createFont(this.context, true, getFontPath(index));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (item != null) {
            return item.getTypeface();
        }
        return null;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_edit_text_recyclerview_item, parent, false);
        return new FontHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FontHolder fontHolder, final int position) {
        final FontItem fontType = this.fonts.get(position);
        // The "new" tag is considered only for items that report isSelected and whose toString key
        // EditConfig still marks with isNewIconShown.
        if (fontType.isSelected() && EditConfig.getInstance().isNewIconShown(this.fonts.get(position).toString())) {
            fontHolder.newTag.setVisibility(View.VISIBLE);
        } else {
            fontHolder.newTag.setVisibility(View.GONE);
        }
        // Forces each cell to the width computed in the constructor.
        fontHolder.itemView.getLayoutParams().width = this.itemWidth;
        // The selected cell is drawn fully opaque and every other cell at 40%. Binding the
        // selected cell, or any cell while the selection is -1, saves its new-icon flag as false
        // and hides the tag.
        if (this.selectedIndex != position) {
            if (this.selectedIndex == -1) {
                fontHolder.nameView.setAlpha(0.4f);
                if (fontHolder.newTag.getVisibility() == View.VISIBLE) {
                    EditConfig.getInstance().saveNewIconFlag(this.fonts.get(position).toString(), false);
                    fontHolder.newTag.setVisibility(View.GONE);
                }
            } else {
                fontHolder.nameView.setAlpha(0.4f);
            }
        } else {
            fontHolder.nameView.setAlpha(1.0f);
            if (fontHolder.newTag.getVisibility() == View.VISIBLE) {
                EditConfig.getInstance().saveNewIconFlag(this.fonts.get(position).toString(), false);
                fontHolder.newTag.setVisibility(View.GONE);
            }
        }
        fontHolder.setDownloadIconVisibility(View.GONE);
        ImageLoader.ImageLoaderOptions options = new ImageLoader.ImageLoaderOptions();
        options.strategy = ImageLoader.Strategy.RESOURCE;
        options.placeholder = R.drawable.adedit_editor_font_loading;

        // Fonts that FontManager reports as secondary get a Cyrillic sample word; all others get
        // the Latin " Story".
        if (FontManager.containsSecondaryFont(fontType.getName())){
            fontHolder.nameView.setText(" история");
        } else {
            fontHolder.nameView.setText(" Story");
        }
        fontHolder.nameView.setTypeface(fontType.getTypeface());
        fontHolder.itemView.setOnClickListener(new FontClickListener(this, position, fontHolder));
    }

    public FontAdapter(Context context, OnFontSelectedListener onFontSelectedListener) {
        this.context = context;
        this.listener = onFontSelectedListener;
        this.fonts = FontManager.getFontList(context);
        // The integer cast applies to one padding before doubling. For a 1080 px screen with dp_20
        // = 40 px, the width is (1080 - 80) / 4 = 250.
        this.itemWidth = (DensityUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.dp_20) * 2) / 4;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Clamps the stored selection into range and writes it back before reading. A negative value
     * becomes 0, and 7 with five fonts becomes 4. An empty or null list returns null.
     */
    public Typeface getSelectedTypeface() {
        if (this.fonts == null || this.fonts.size() == 0) {
            return null;
        }
        int selectedIdx = this.selectedIndex >= 0 ? this.selectedIndex : 0;
        if (selectedIdx >= this.fonts.size()) {
            selectedIdx = this.fonts.size() - 1;
        }
        this.selectedIndex = selectedIdx;
        return this.fonts.get(selectedIdx).getTypeface();
    }
    /**
     * An index at or beyond the size falls back to the first font; a negative index or an empty
     * list still throws.
     */
    public Typeface getTypeface(int index) {
        if (index >= this.fonts.size()) {
            return this.fonts.get(0).getTypeface();
        }
        return this.fonts.get(index).getTypeface();
    }

    /**
     * Substitutes FontManager's alias for the name when one exists, then creates the font with the
     * default flag that FontManager reports for that name.
     */
    public Typeface loadTypefaceByName(Context context, String name) {
        if (name == null || TextUtils.isEmpty(name)) {
            return null;
        }

        String fallbackFont = FontManager.getFontAlias(name);
        if (!TextUtils.isEmpty(fallbackFont)) {
            name = fallbackFont;
        }
        return FontManager.createFont(context, FontManager.isDefaultFont(name), name).getTypeface();
    }

    /**
     * The alias is resolved before the null check. An unknown name returns 0, the same as the
     * first font, so callers cannot tell a miss from a match at index 0.
     */
    public int indexOfFont(String name) {
        String fallbackFont = FontManager.getFontAlias(name);
        if (!TextUtils.isEmpty(fallbackFont)) {
            name = fallbackFont;
        }
        if (name == null || TextUtils.isEmpty(name) || this.fonts == null) {
            return 0;
        }

        for (int i = 0; i < this.fonts.size(); i++) {
            FontItem font = this.fonts.get(i);
            if (font.getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    public String getFontName(int whichOne){
        return this.fonts.get(whichOne).getName();
    }

    /**
     * Same clamp-and-write-back as getSelectedTypeface; returns an empty string when there are no
     * fonts.
     */
    public String getSelectedFontName() {
        if (this.fonts == null || this.fonts.size() == 0) {
            return "";
        }
        int selectedIdx = this.selectedIndex >= 0 ? this.selectedIndex : 0;
        if (selectedIdx >= this.fonts.size()) {
            selectedIdx = this.fonts.size() - 1;
        }
        this.selectedIndex = selectedIdx;
        return this.fonts.get(selectedIdx).getName();
    }


}
