/*
 * Lists a fixed menu of six save and share actions, each with an icon and a title. Each bound row
 * gets a ShareItemClickListener holding its position. That listener looks up the same static
 * shareItems entry and passes it to the OnShareItemClickListener given to the constructor.
 */
package com.cydelor.storyart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.R;

public class ShareAdapter extends RecyclerView.Adapter {
    public static class ShareItem {
        int iconRes;
        int titleRes;
        /**
         * Public view id that callers compare to tell which action was picked.
         */
        public int idRes;

        public ShareItem(int iconRes, int titleRes, int idRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.idRes = idRes;
        }
    }

    /**
     * Row order follows this array, and its length is the item count.
     */
    static ShareItem[] shareItems = new ShareItem[]{
            new ShareItem(R.drawable.save_album, R.string.download_to_album, R.id.id_save_to_album),
            new ShareItem(R.drawable.share_instagram_story, R.string.share_to_instagram_story, R.id.id_share_to_instagram_story),
            new ShareItem(R.drawable.share_instagram, R.string.share_to_instagram, R.id.id_share_to_instagram),
            new ShareItem(R.drawable.share_whatsapp, R.string.share_to_whatsapp, R.id.id_share_to_whatsapp),
            new ShareItem(R.drawable.share_facebook, R.string.share_to_facebook, R.id.id_share_to_facebook),
            new ShareItem(R.drawable.share_more, R.string.share_more, R.id.id_share_more)
    };

    private Context context;
    private LayoutInflater inflater = null;
    OnShareItemClickListener listener;



    public ShareAdapter(Context context, OnShareItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return shareItems.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder mholder = (ShareViewHolder) holder;
        mholder.icon.setImageResource(shareItems[position].iconRes);
        mholder.label.setText(shareItems[position].titleRes);
        ShareItemClickListener onclicker = new ShareItemClickListener(this,position);
        mholder.itemView.setOnClickListener(onclicker);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent view, so the layout's root layout parameters are not used and
        // the RecyclerView supplies its defaults.
        View view = inflater.inflate(R.layout.save_share_item_layout, null);
        ShareViewHolder holder = new ShareViewHolder(view);
        return holder;
    }

    /**
     * Receives the tapped ShareItem; its idRes identifies the action.
     */
    public interface OnShareItemClickListener {
        public void onItemClick(ShareAdapter.ShareItem item);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public ShareViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_save_share_item);
            label = (TextView) view.findViewById(R.id.tv_save_share_item);
        }
    }

}
