package shop.recommend.callback;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;

import java.util.List;

public interface RecommendListener {
    /**
     * Called on the main thread; the list may be null when nothing was loaded.
     */
    void onResourceResult(List<ShopResourcePackageV2> list, int rtype);
}
