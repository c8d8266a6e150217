/*
 * Extends ResponseV2 with a list of thumbnails in field d and turns it lazily into a list of image
 * URL strings.
 */
package com.cydelor.advanceditor.shop.server.response;

import com.cydelor.advanceditor.shop.model.ShopResThumb;

import java.util.LinkedList;
import java.util.List;

public class ThumbMapResponse extends ResponseV2 {
    private String TAG = "ThumbMapResponse";
    protected boolean mIsLoaded = false;
    private List<String> mUrlList = new LinkedList<>();
    private List<ShopResThumb> d;

    public List<String> getUrlList() {
        // After the first call the same list comes back, so changes to d later are not picked up.
        if (mIsLoaded) {
            return mUrlList;
        }
        // A null d yields an empty list; otherwise each thumbnail's URL is added in order.
        if (this.d != null) {
            for (ShopResThumb t : this.d) {
                mUrlList.add(t.getImgurl());
            }
        }
        mIsLoaded = true;
        return mUrlList;
    }
}
