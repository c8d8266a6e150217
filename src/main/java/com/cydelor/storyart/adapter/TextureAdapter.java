/*
 * Shows thirty texture drawables as rounded Glide thumbnails and frames the one at selectedIndex.
 * TextureClickListener updates the selection and sends the listener a decoded bitmap of the chosen
 * texture. Index-based helpers return each texture as a Drawable or a Bitmap.
 */
package com.cydelor.storyart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.storyart.R;
import com.cydelor.storyart.common.dialog.RoundedCornersTransformation;

public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.TextureHolder> {
    OnTextureSelectedListener listener;
    /**
     * Starts at -1, so no thumbnail is framed until one is chosen.
     */
    int selectedIndex = -1;
    private Context context;
    public static final int[] textures = new int[]{
            R.drawable.texture1,
            R.drawable.texture2,
            R.drawable.texture3,
            R.drawable.texture4,
            R.drawable.texture5,
            R.drawable.texture6,
            R.drawable.texture7,
            R.drawable.texture8,
            R.drawable.texture9,
            R.drawable.texture10,
            R.drawable.texture11,
            R.drawable.texture12,
            R.drawable.texture13,
            R.drawable.texture14,
            R.drawable.texture15,
            R.drawable.texture16,
            R.drawable.texture17,
            R.drawable.texture18,
            R.drawable.texture19,
            R.drawable.texture20,
            R.drawable.texture21,
            R.drawable.texture22,
            R.drawable.texture23,
            R.drawable.texture24,
            R.drawable.texture25,
            R.drawable.texture26,
            R.drawable.texture27,
            R.drawable.texture28,
            R.drawable.texture29,
            R.drawable.texture30,
    };
    public TextureAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getItemCount() {
        return textures.length;
    }

    /**
     * Valid indices are 0 to 29; any other value throws ArrayIndexOutOfBoundsException.
     */
    public Drawable getTextureDrawable(int index) {
        return this.context.getResources().getDrawable(textures[index]);
    }

    @Override
    public TextureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_fx_view, parent, false);
        return new TextureHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextureHolder holder, int position) {
        holder.position = position;
        // The drawable is loaded through Glide so the rounded-corner transform applies to the
        // thumbnail.
        loadTexture(holder.textureView, getTextureDrawable(position));
        Log.d("TextureAdapter", "onBindViewHolder:  i = " + position);
        Log.d("TextureAdapter", "onBindViewHolder:  selectedIndex = " + this.selectedIndex);
        if (position == this.selectedIndex) {
            holder.selectFlag.setBackgroundResource(R.drawable.color_selected_bg);
        } else {
            holder.selectFlag.setBackgroundResource(R.drawable.color_selected_bg_null);
        }
    }

    public class TextureHolder extends RecyclerView.ViewHolder {
        int position;
        private final ImageView selectFlag;
        private final ImageView textureView;

        public TextureHolder(View itemView) {
            super(itemView);
            this.textureView = (ImageView) itemView.findViewById(R.id.fx_image);
            this.selectFlag = (ImageView) itemView.findViewById(R.id.fx_select_flag);
            itemView.setOnClickListener(new TextureClickListener(this, TextureAdapter.this));
        }
    }

    public void setOnTextureSelectedListener(OnTextureSelectedListener onTextureSelectedListener) {
        this.listener = onTextureSelectedListener;
    }

    public interface OnTextureSelectedListener {
        void onTextureSelected(Bitmap bitmap, int index);
    }

    /**
     * Decodes the full resource on each call without caching; TextureClickListener calls it on
     * every tap.
     */
    public Bitmap getTextureBitmap(int index) {
        return BitmapFactory.decodeResource(this.context.getResources(), textures[index]);
    }

    /**
     * Applies 15-pixel rounded corners with no animation and caches the transformed result on
     * disk. The view's current drawable is the placeholder, so a recycled cell keeps its old image
     * until the new one is ready.
     */
    public void loadTexture(ImageView imageView, Drawable drawable) {
        RequestBuilder<Drawable> load = Glide.with(this.context).load(drawable);
        RequestOptions requestOption;

        requestOption = new RequestOptions().transform(new RoundedCornersTransformation(this.context, 15)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false).placeholder(imageView.getDrawable());
        load.apply(requestOption).into(imageView);
    }

    /**
     * Uses the position as the id; RecyclerView consults it only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

}
