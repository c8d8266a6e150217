/*
 * Shows the stamps of one stamp pack as a grid of thumbnails in a RecyclerView. The items are read
 * once from the pack in the constructor. Each bind picks a thumbnail: a preview from the
 * DateStickFactory for an IndexedStampItem, otherwise the item's own thumbnail. A missing
 * thumbnail shows a placeholder while ThumbCache loads it, and ThumbnailLoadCallback later swaps
 * the loaded image in. Taps on a cell's frame reach the OnStampClickListener through
 * StampItemClickListener. setListener has to be called before any IndexedStampItem is bound,
 * because binding calls the listener directly.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import shop.thumb.ThumbCache;
import app.stamp.cache.IndexedStampItem;
import app.stamp.cache.StampItem;
import app.stamp.cache.StampPack;

import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.enhance.menu.DateStickFactory;

import java.util.List;

public class StampAdapter extends RecyclerView.Adapter<StampAdapter.StampViewHolder> {
    private Context context;
    /**
     * Builds previews for IndexedStampItem entries during binding.
     */
    private DateStickFactory listener;
    /**
     * Package-private so StampItemClickListener can read it when a tap happens; while it is null,
     * taps do nothing.
     */
    OnStampClickListener clickListener;
    private LayoutInflater inflater = null;
    private StampPack stampSet = null;
    /**
     * The pack's items, read by position here and by ThumbnailLoadCallback; package-private for
     * that callback.
     */
    List<StampItem> stamps = null;
    private ThumbCache imageLoader = ThumbCache.getInstance();
    /**
     * The monitor that ThumbnailLoadCallback holds while it sets a loaded thumbnail and starts the
     * fade-in.
     */
    Object lock = new Object();

    public StampAdapter(Context c, StampPack stamps) {
        this.context = c;
        this.stampSet = stamps;
        this.inflater = LayoutInflater.from(c);
        // If getItems throws, the exception is dropped and stamps stays null.
        try {
            this.stamps = stamps.getItems();
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return this.stamps.size();
    }

    public void setListener(DateStickFactory listener) {
        this.listener = listener;
    }

    @Override
    public StampViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.adedit_editor_face_stamp_item, null);
        return new StampViewHolder(view);
    }

    public void setOnItemClickListener(OnStampClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(StampViewHolder holder, int position) {
	Log.e("tp_thread","position = " + position);
	ImageView imageView = holder.thumbnail;
	// The image is tagged with the item before the null check, so a null slot leaves a null tag.
	imageView.setTag(this.stamps.get(position));
	StampItem stamp = stamps.get(position);
	// A null slot returns before the image and the click listener are set, so a recycled holder
	// keeps what it showed before.
	if (stamp == null)
	    return;
        Bitmap thumb;
	// Indexed items get a preview rendered by the listener; all other items use their own cached
	// thumbnail.
	if(stamp instanceof IndexedStampItem) {
	    thumb = listener.getPreviewBitmap(context, (IndexedStampItem)stamp);
	}else {
	    thumb = stamps.get(position).getThumbnail();
	}
	if (thumb == null) {
	    try {
		// Any OutOfMemoryError or other exception while setting the placeholder is dropped, so the
		// load below is still requested.
		imageView.setImageResource(R.drawable.adedit_sticker_default_thumb);
	} catch (OutOfMemoryError e1) {
	} catch (Exception e) {
    	}

	// The callback keeps this position and looks the item up again when the load finishes.
	imageLoader.loadThumbnail(this.stampSet, stamps.get(position),
		new ThumbnailLoadCallback(this, imageView, position));
	} else {
	    imageView.setImageBitmap(thumb);
	}
	holder.frame.setTag(stamp);
	// A new listener on each bind carries the position the holder has right now.
	holder.frame.setOnClickListener(new StampItemClickListener(this,position));
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the adapter position.
        return position;
    }

    /**
     * Caches the thumbnail image and the frame that receives taps.
     */
    public static class StampViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        FrameLayout frame;

        public StampViewHolder(View parent) {
            super(parent);
            this.thumbnail = (ImageView) parent.findViewById(R.id.stamp_image);
            this.frame = (FrameLayout) parent.findViewById(R.id.filter_frame_fl);
        }
    }

    public static interface OnStampClickListener {
        /**
         * index is the adapter position that was recorded when the cell was bound.
         */
        public void onItemClick(View view, int index);
    }
}
