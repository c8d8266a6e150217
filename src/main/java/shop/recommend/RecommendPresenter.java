/*
 * Presenter that starts recommendation loads on background threads and filters the parsed packages
 * for them. Each loadRecommend call spawns a new thread running a RecommendLoadTask, which reports
 * through the listener held here.
 */
package shop.recommend;

import android.app.Activity;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;

import java.util.ArrayList;
import java.util.List;

import shop.recommend.callback.RecommendListener;

public class RecommendPresenter extends BaseRecommendPresenter {
    RecommendListener listener = null;

    public RecommendPresenter(Activity act) {
        super(act);
    }

    private void startRecommendThread(final int type) {
        Runnable job = new RecommendLoadTask(this, type);
        new Thread(job, "ShopResourceRecommendPresenter").start();
    }

    /**
     * Accepts any object but keeps it only when it implements RecommendListener; anything else,
     * null included, leaves the previous listener in place.
     */
    public void setListener(Object listener) {
        if (listener instanceof RecommendListener) {
            this.listener = (RecommendListener) listener;
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns a new list of the recommended
     * packages, each tagged in place with the given type as its category, leaving out any the
     * status store reports as 2.
     */
    public List<ShopResourcePackageV2> filterRecommended(int type, List<ShopResourcePackageV2> shopPackageList) {
        List<ShopResourcePackageV2> sublist = null;
        if (shopPackageList != null && !shopPackageList.isEmpty()) {
            sublist = new ArrayList<ShopResourcePackageV2>();
            for (ShopResourcePackageV2 shopResourcePackageV2 : shopPackageList) {
                if (shopResourcePackageV2.isRecommended()) {
                    shopResourcePackageV2.setCategory(type);
                    int itemStatus = store.getPackageStatus(activity, shopResourcePackageV2);
                    // packages in status 2 are left out
                    if (itemStatus != 2) {
                        sublist.add(shopResourcePackageV2);
                    }
                }
            }
        }

        return sublist;
    }

    public void loadRecommend(int type) {
        startRecommendThread(type);
    }
}
