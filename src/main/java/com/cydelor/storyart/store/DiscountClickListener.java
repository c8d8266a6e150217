/*
 * Handles taps in SubscribeActivity's discount offer panel. The close control calls
 * animateContent(false). The try button logs an analytics event and then starts a purchase of the
 * "year_vip_subscribe" product. Taps on any other view id do nothing.
 */
package com.cydelor.storyart.store;

import android.view.View;

import com.cydelor.storyart.analytics.AnalyticsHelper;

import instagram.story.collage.maker.R;

class DiscountClickListener implements View.OnClickListener {
    final SubscribeActivity activity;

    DiscountClickListener(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_discount_close:
                this.activity.animateContent(false);
                return;
            case R.id.sub_discount_try_btn:
                // The event is logged before startPurchase, so the click is counted whatever the
                // purchase outcome turns out to be.
                AnalyticsHelper.logEvent(this.activity.getApplicationContext(), "subscribe_offer_subscribe_click");
                this.activity.startPurchase("year_vip_subscribe");
                return;
            default:
                return;
        }
    }
}
