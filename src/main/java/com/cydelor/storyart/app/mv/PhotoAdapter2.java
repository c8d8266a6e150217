/*
 * RecyclerView adapter for the MV photo strip: each StaticElement gets a Glide thumbnail from
 * pathMap, a cancel badge when it holds a user-chosen image, and a border when it is the selected
 * slot. pathMap holds the display path for each index, selectedPosition the slot that the next
 * replaced path goes to, and selectedCount how many elements report a valid target image.
 * PhotoItemClickListener and PhotoCancelClickListener, created on each bind, change these shared
 * fields directly, call notifyDataSetChanged and report back through listener.
 */
package com.cydelor.storyart.app.mv;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.app.widget.RoundedImageView;
import com.cydelor.storyart.config.StoryPreferences;

import instagram.story.collage.maker.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter2 extends RecyclerView.Adapter<PhotoAdapter2.PhotoViewHolder2> {
    /**
     * A private list, but the StaticElement objects inside are the caller's, so setting target
     * paths here changes the caller's elements.
     */
    private List<StaticElement> elements = new ArrayList<>();
    /**
     * Maps index to display path for thumbnails and for the cancel-badge check. updateData
     * overwrites indices 0..size-1 but does not remove higher ones.
     */
    SparseArray<String> pathMap = new SparseArray<>();
    /**
     * -1 means no slot is selected. The click listeners and MvSelectPhotoAdjustView read and write
     * this field directly.
     */
    public int selectedPosition = -1;
    public int selectedCount = 0;
    boolean readOnly = true;
    PhotoAdapterListener listener = null;

    private Context context;

    public interface PhotoAdapterListener {
        void onItemCancelled();
        void onItemChosen(int position);
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    public PhotoAdapter2(List<StaticElement> data, boolean readOnly) {
        // Glide loads use the application context from StoryPreferences rather than the parent
        // view's context, so requests follow the application's lifecycle and not an activity's.
        this.context = StoryPreferences.getInstance().context.getApplicationContext();
        this.readOnly = readOnly;
        updateData(data);
    }

    /**
     * Copies data, then for each index stores getValideImagePath in pathMap and counts the
     * elements whose valideTargetImage is true, e.g. 5 elements with 2 target images give
     * selectedCount 2. Null data throws from addAll.
     */
    public void updateData(List<StaticElement> data) {
        selectedCount = 0;
        int index = 0;
        this.elements.clear();
        this.elements.addAll(data);

        if (this.elements != null && this.elements.size() > 0) {
            StaticElement element = null;
            for (int size = this.elements.size(); index < size; ++index) {
                element = this.elements.get(index);
                pathMap.put(index, element.getValideImagePath());
                if (element.valideTargetImage()) {
                    ++selectedCount;
                }
            }
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public SparseArray<String> getPathMap() {
        return pathMap;
    }

    @Override
    public PhotoViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mv_select_photo_item_view, parent, false);
        return new PhotoViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder2 holder, final int position) {
        // The thumbnail is loaded as a center-cropped bitmap into the rounded image view.
        Glide.with(this.context).asBitmap().apply(new RequestOptions().centerCrop()).load(pathMap.get(position)).into(holder.photoImage);

        final String path = pathMap.get(position);
        final StaticElement element = this.elements.get(position);

        // The cancel badge shows when the element has a valid target image and the displayed path
        // is not its source path. Otherwise the pressed overlay shows instead.
        boolean showCancel = (path == null || !path.equals(element.localImageSrcPath)) && element.valideTargetImage();
        if (showCancel) {
            holder.cancelIcon.setVisibility(View.VISIBLE);
            holder.pressedIcon.setVisibility(View.GONE);
        } else {
            holder.cancelIcon.setVisibility(View.GONE);
            holder.pressedIcon.setVisibility(View.VISIBLE);
        }

        // Read-only mode hides the cancel badge and the border, whatever the check above decided.
        // Otherwise only the selected slot gets the border.
        if (readOnly) {
            holder.cancelIcon.setVisibility(View.GONE);
            holder.borderIcon.setVisibility(View.GONE);
        } else if (selectedPosition == position) {
            holder.borderIcon.setVisibility(View.VISIBLE);
        } else {
            holder.borderIcon.setVisibility(View.GONE);
        }

        // The listeners are recreated on each bind, so they capture this bind's position and
        // holder.
        holder.itemView.setOnClickListener(new PhotoItemClickListener(this, position, holder));
        holder.cancelIcon.setOnClickListener(new PhotoCancelClickListener(this, position, element));
    }

    /**
     * Stores path as the selected slot's target image and turns on model effect if the element has
     * a valid effect image but model effect was off. It then moves the selection one forward,
     * clamped to the last index: with 4 elements, slot 3 stays at 3. selectedPosition must be a
     * valid index, so -1 or an empty list throws.
     */
    public void replaceSelectedPath(String path) {
        pathMap.put(selectedPosition, path);
        StaticElement element = this.elements.get(selectedPosition);
        element.setLocalImageTargetPath(path);
        if (!element.isModelEffect() && element.valideEffectImage()) {
            element.setModelEffect(true);
        }

        int count = 0;
        ++selectedPosition;
        if (selectedPosition >= this.elements.size()) {
            selectedPosition = this.elements.size() - 1;
        }

        // selectedCount is recomputed by recounting valid target images rather than adjusted, e.g.
        // filling an empty slot in 3 of 5 gives 4 of 5.
        notifyDataSetChanged();
        if (this.elements != null && this.elements.size() > 0) {
            int index = 0;

            for (int size = this.elements.size(); index < size; ++index) {
                element = this.elements.get(index);
                if (element.valideTargetImage()) {
                    ++count;
                }
            }

            this.selectedCount = count;
        }
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    public void setOnItemActionListener(PhotoAdapterListener l) {
        this.listener = l;
    }

    /**
     * Holds one strip item's thumbnail, pressed overlay, cancel badge and selection border.
     */
    class PhotoViewHolder2 extends RecyclerView.ViewHolder {
        RoundedImageView photoImage;
        RelativeLayout pressedIcon;
        RelativeLayout cancelIcon;
        ImageView borderIcon;

        public PhotoViewHolder2(View view) {
            super(view);
            photoImage = (RoundedImageView) view.findViewById(R.id.photo_item_normal_icon);
            pressedIcon = (RelativeLayout) view.findViewById(R.id.photo_item_pressed_icon);
            cancelIcon = (RelativeLayout) view.findViewById(R.id.photo_select_cancel);
            borderIcon = (ImageView) view.findViewById(R.id.item_pressed_kuang_icon);
        }
    }
}
