/*
 * Forwards the photo adapter's callbacks to the owning MvSelectPhotoAdjustView: a chosen position
 * goes to its edit listener when one is set, and a cancel refreshes the count tip.
 */
package com.cydelor.storyart.app.mv;

/**
 * 绑定adapter的回调
 */
class AdjustCallbackForwarder implements PhotoAdapter2.PhotoAdapterListener {

    final MvSelectPhotoAdjustView adjustView;

    AdjustCallbackForwarder(MvSelectPhotoAdjustView view) {
        this.adjustView = view;
    }

    @Override
    public void onItemChosen(int position) {
        if (adjustView.editPhotoListener != null) {
            adjustView.editPhotoListener.onEditPhoto(position);
        }
    }

    @Override
    public void onItemCancelled() {
        adjustView.updateCountTip();
    }
}
