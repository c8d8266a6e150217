/*
 * Background job that loads the recommended packages for one resource type and posts them to the
 * presenter's listener on the UI thread. It picks a preferences key from the type and reads the
 * cached JSON list stored under it. It refetches from the shop API when a new day has begun or the
 * cache is empty, then parses the text and filters it through the presenter. The presenter's
 * activity, loader, listener and helpers are read directly, so those fields must be set before the
 * task runs.
 */
package shop.recommend;

import android.text.TextUtils;

import com.cydelor.advanceditor.editbase.network.PreferenceUtils;
import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;

import java.util.List;

import shop.recommend.callback.RecommendListener;

class RecommendLoadTask implements Runnable {

    final RecommendPresenter presenter;

    final int type;

    RecommendLoadTask(RecommendPresenter presenter, int type) {
        this.presenter = presenter;

        this.type = type;
    }

    @Override
    public void run() {
        String preference_prefix = "sp_key_shop_page_";
        String preference_suffix = "_2018_3_11";
        String preference_suffix_new = "_2018_5_09";

        String prefs_Key = null;

        // Types 4, 7, 9 and 16 use the first suffix and 12, 14 and 17 the second; any other type
        // leaves the key null, so nothing loads and the listener receives null.
        switch (type) {
            case 4:
                prefs_Key = preference_prefix + "filter" + "_RECOMMEND"
                        + preference_suffix;
                break;
            case 7:
                prefs_Key = preference_prefix + "sticker" + "_RECOMMEND"
                        + preference_suffix;
                break;
            case 9:
                prefs_Key = preference_prefix + "collageex" + "_RECOMMEND"
                        + preference_suffix;
                break;
            case 16:
                prefs_Key = preference_prefix + "makeup" + "_RECOMMEND"
                        + preference_suffix;
                break;
            case 12:
                prefs_Key = preference_prefix + "font" + "_RECOMMEND"
                        + preference_suffix_new;
                break;
            case 14:
                prefs_Key = preference_prefix + "graffiti" + "_RECOMMEND"
                        + preference_suffix_new;
                break;
            case 17:
                prefs_Key = preference_prefix + "particle" + "_RECOMMEND"
                        + preference_suffix_new;
                break;
        }

        List<ShopResourcePackageV2> recommendShopList = null;

        if (!TextUtils.isEmpty(prefs_Key)) {
            String listContent = (String) PreferenceUtils.getPreference(
                    presenter.activity.getApplicationContext(), prefs_Key, "");
            // This runs before the decision on every run, so the day is recorded even when the
            // fetch below fails; a later run that same day then falls back to the cached text.
            boolean dataChanged = presenter.updateDailyFlag(prefs_Key);
            if (dataChanged || TextUtils.isEmpty(listContent)) {
                //network request and cache
                try {
                    // If this throws, listContent keeps the cached value; an empty response
                    // replaces it but is not stored, so parsing yields null.
                    listContent = presenter.loader.fetchShopList(
                            presenter.activity.getApplicationContext(),
                            type, 1);
                    if (!TextUtils.isEmpty(listContent)) {
                        PreferenceUtils.putPreference(
                                presenter.activity.getApplicationContext(),
                                prefs_Key, listContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Parsing and filtering both return null for empty input, so recommendShopList may
            // reach the listener as null.
            final List<ShopResourcePackageV2> shopList = presenter.parseShopList(listContent);
            recommendShopList = presenter.filterRecommended(type, shopList);
        }

        // The callback touches views, so it is handed to the UI thread.
        if (presenter.listener != null) {
            presenter.activity.runOnUiThread(
                    new ResultRunnable(presenter.listener, recommendShopList, type));
        }
    }

    /** Hands the loaded list to the listener. */
    private static class ResultRunnable implements Runnable {
        private final RecommendListener listener;
        private final List<ShopResourcePackageV2> list;
        private final int type;

        ResultRunnable(RecommendListener listener, List<ShopResourcePackageV2> list, int type) {
            this.listener = listener;
            this.list = list;
            this.type = type;
        }

        @Override
        public void run() {
            listener.onResourceResult(list, type);
        }
    }

}
