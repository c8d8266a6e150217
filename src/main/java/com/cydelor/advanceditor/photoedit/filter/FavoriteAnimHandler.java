/*
 * Plays a favorite animation on one list item by sending itself one message per frame. Each
 * message shows the frame at the first frame's resource id plus arg1, and schedules the next frame
 * 50 ms later until the ninth frame, stopping early if the item is unfavorited.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.os.Handler;
import android.os.Message;

import com.cydelor.advanceditor.photoedit.R;

class FavoriteAnimHandler extends Handler {
    final FilterListItemView itemView;

    FavoriteAnimHandler(FilterListItemView itemView) {
        super();
        this.itemView = itemView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0x1001) {
            if (!itemView.favorite) {
                return;
            }
            int index = R.mipmap.adedit_filter_item_fav1 + msg.arg1;
            itemView.coverIcon.setImageResource(index);
            if (index < R.mipmap.adedit_filter_item_fav9) {
                Message message = Message.obtain(itemView.handler, 0x1001, msg.arg1 + 1, 0);
                itemView.handler.sendMessageDelayed(message, 50L);
            }
        }
    }
}
