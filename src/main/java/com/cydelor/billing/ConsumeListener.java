/*
 * Keeps the BillingHelper that created it and defines no consume handling here.
 */
package com.cydelor.billing;

import com.cydelor.billing.util.IabHelper;

class ConsumeListener implements IabHelper.OnConsumeFinishedListener {
    final BillingHelper billing;

    ConsumeListener(BillingHelper billingHelper) {
        this.billing = billingHelper;
    }
}
