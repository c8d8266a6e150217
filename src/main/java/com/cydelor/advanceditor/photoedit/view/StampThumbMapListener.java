/*
 * Handles the thumbnail map load for one stamp pack. On failure, or when the pack yields no items,
 * it hides the category and shows a network error toast. On success it builds a StampAdapter,
 * marks the pack's position as selected and refreshes the panel. It then shows the list in place
 * of the loading icon and saves the pack's order under its shop type.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.view.View;

import com.cydelor.advanceditor.editbase.base.ResourceOrderUtils;
import com.cydelor.advanceditor.editbase.network.ToastUtil;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.stamp.StampAdapter;
import com.cydelor.advanceditor.shop.core.ThumbMapManager;
import app.stamp.cache.StampPack;

import java.util.List;

class StampThumbMapListener implements ThumbMapManager.OnLoadThumbMapListener {

    final EditorViewStamp stamp;
    final StampPack mapInfo;

    StampThumbMapListener(EditorViewStamp stamp, StampPack mapInfo) {
        this.stamp = stamp;
        this.mapInfo = mapInfo;
    }

    @Override
    public void onLoadThumbMapFailed() {
        stamp.hideCategory();
        ToastUtil.showToast(stamp.context, R.string.adedit_common_network_error);
    }

    @Override
    public void onLoadThumbMapSucceed(List<String> filelist) {
        // A result whose root no longer matches the panel's category root is dropped, so a late
        // load cannot replace the category now shown.
        if (!mapInfo.mRoot.equals(stamp.categoryRoot)) {
            return;
        }

        StampAdapter adapter = new StampAdapter(stamp.context, mapInfo);
        adapter.setOnItemClickListener(stamp);
        adapter.setListener(stamp.stampLoader);
        if (adapter.getItemCount() == 0) {
            stamp.hideCategory();
            ToastUtil.showToast(stamp.context, R.string.adedit_common_network_error);
            return;
        }

        stamp.selectionMap.put(mapInfo.getPosition(), true);
        stamp.stampPanel.updateSelection(null, stamp.selectionMap);
        stamp.stampPanel.notifyDataSetChanged();
        stamp.stampRecycler.setAdapter(adapter);
        stamp.stampRecycler.setVisibility(View.VISIBLE);
        stamp.loadingIcon.setVisibility(View.GONE);

        ResourceOrderUtils.saveOrder(mapInfo.getShopType(),
                7, mapInfo.getName().toLowerCase());
    }
}
