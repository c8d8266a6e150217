/*
 * Holder for a date header row in the grid. It only finds the date text view; the adapter sets the
 * text.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.gallery.R;

/**
 * Date header row (gallery_item_gallery_date_text); the adapter sets the text.
 */
public class DateViewHolder extends BaseViewHolder {

    public TextView tv_date;

    public DateViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        // Looks up R.id.tv_date once, in the constructor.
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
    }

    /**
     * Empty on purpose, because the adapter fills tv_date directly.
     */
    @Override
    public void onBindViewHolder(PhotoInfo info, int position) {
    }
}
