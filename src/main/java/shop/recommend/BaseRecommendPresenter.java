/*
 * Shared base for recommendation presenters. It holds the host activity, a resource status store
 * built on the application context, and the shop API singleton. parseShopList turns a cached or
 * fetched JSON body into packages, trying the V3 response shape before V2. updateDailyFlag records
 * in default shared preferences whether the current day differs from the one last stored under a
 * key.
 */
package shop.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.shop.api.ShopApi;
import app.shop.model.ResourceStatusHolder;

import com.cydelor.advanceditor.shop.mvp.model.info.ShopResourcePackageV2;
import com.cydelor.advanceditor.shop.mvp.model.resp.ShopResourceResponseV2;
import com.cydelor.advanceditor.shop.mvp.model.resp.ShopResourceResponseV3;
import com.cydelor.common.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class BaseRecommendPresenter {

    protected ResourceStatusHolder store = null;

    protected ShopApi loader = ShopApi.getInstance();

    protected Activity activity = null;

    protected Dialog dialog = null;

    public BaseRecommendPresenter(Activity act) {
        this.activity = act;
        this.store = new ResourceStatusHolder(act.getApplicationContext());
    }

    public List<ShopResourcePackageV2> parseShopList(String listContent) {
        List<ShopResourcePackageV2> shopList = null;

        // Null or empty content skips both parses and returns null.
        if (!TextUtils.isEmpty(listContent)) {
            //parse as v3
            ShopResourceResponseV3 resp = JsonUtils.fromJson(listContent,
                    ShopResourceResponseV3.class);
            // A V3 parse that fails or reports an unsuccessful connection falls through to the V2
            // shape; if neither succeeds the result stays null.
            if ((resp != null) && resp.isConnectSuccessful()) {
                shopList = resp.getShoplist();
            } else {
                //parse as v2
                ShopResourceResponseV2 respV2 = JsonUtils.fromJson(listContent,
                        ShopResourceResponseV2.class);
                if ((respV2 != null) && respV2.isConnectSuccessful()) {
                    shopList = respV2.getShoplist();
                }
            }
        }

        return shopList;
    }

    public boolean updateDailyFlag(String prefs_key) {
        String style = "dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(style);
        Date cur_date = new Date(System.currentTimeMillis());
        // Only the day of month is kept, e.g. on the 9th the pattern gives "09" and today becomes
        // 9.
        int today = Integer.valueOf(dateFormat.format(cur_date));

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(activity);
        SharedPreferences.Editor spe = sp.edit();

        //compare the date
        boolean dataChanged = false;
        // -1 comes back when nothing is stored yet, which never equals a day of month, so the
        // first call for a key reports a change.
        int day = sp.getInt(prefs_key, -1);
        if (today != day) {
            // Writing today at once means later calls on the same day return false.
            spe.putInt(prefs_key, today);
            spe.apply();
            dataChanged = true;
        }

        return dataChanged;
    }

}
