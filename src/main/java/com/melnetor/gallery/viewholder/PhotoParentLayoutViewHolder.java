/*
 * Holder for a section row that shows either a nested photo grid or an extra layout in its place.
 * The constructor sets up a vertical four-column GridLayoutManager and finds both views.
 * bindViewWithData picks the visible view from the first entry's type. For the grid, it creates a
 * PhotoAdapter on the first bind and afterwards passes new data to that same adapter.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.IStyleController;
import com.melnetor.gallery.adapter.PhotoAdapter;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.gallery.R;

import java.util.List;

public class PhotoParentLayoutViewHolder extends BaseViewHolder {

    public final RecyclerView rv_photo;
    private Context mContext = null;
    public RelativeLayout mRlExtraLayout = null;

    public PhotoParentLayoutViewHolder(Context context, View itemView, Activity activity) {
        super(itemView,activity);
        mContext = context;

        rv_photo = (RecyclerView) itemView.findViewById(R.id.rv_photos);
        rv_photo.setLayoutManager(new GridLayoutManager(mContext, 4,  GridLayoutManager.VERTICAL, false));
        mRlExtraLayout = (RelativeLayout) itemView.findViewById(R.id.rl_extralayout);
    }

    @Override
    public void onBindViewHolder(PhotoInfo info, int position) {

    }

    @Override
    public void bindView(int position) {

    }

    @Override
    public void bindData(int start, Object dataObj, int length) {

    }

    /**
     * listData needs at least one entry, because get(0) throws on an empty list; only that first
     * entry decides the row kind.
     */
    public void bindViewWithData(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, Activity activity, int itemWidth, List<PhotoInfo> listData, IStyleController controller) {
        // type 16 marks the extra layout entry instead of a photo list
        boolean isExtraType = (listData.get(0).getType() == 16);
        rv_photo.setVisibility(isExtraType ? View.GONE : View.VISIBLE);
        mRlExtraLayout.setVisibility(isExtraType ? View.VISIBLE : View.GONE);
        if(!isExtraType) {

            // An adapter that is already attached is cast to PhotoAdapter and refreshed with
            // updateImg rather than replaced, so a recycled row keeps its adapter and grid.
            if(rv_photo.getAdapter() != null){
                ((PhotoAdapter)rv_photo.getAdapter()).updateImg(listData, itemWidth);
            }else {

                PhotoAdapter photoAdapter = new PhotoAdapter(activity, controller, itemWidth, listData);
                rv_photo.setAdapter(photoAdapter);
            }
        }
    }
}
