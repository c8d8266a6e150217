/*
 * Builds the shop list request against a configurable server root. The singleton's constructor
 * fixes that root and the version sent as "ver", taken from the editor config, and also prepares a
 * Retrofit service over the same root. fetchShopList assembles the query string by hand, sends it
 * through HttpUtil and returns the response text.
 */
package app.shop.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.network.HttpUtil;
import com.cydelor.mediabridgelib.util.CommonUtil;

import app.shop.model.QueryParam;
import app.shop.model.ShopService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShopApi {
    /** Default shop server root; the "shop_host" system property replaces it (e.g. a local server). */
    private static final String DEFAULT_HOST = "http://api.example/";
    private static String baseUrl = DEFAULT_HOST;
    private static Retrofit retrofit = null;
    private static ShopService service = null;
    private static ShopApi instance = null;
    /**
     * 114 holds only until the constructor replaces it with the editor config threshold.
     */
    private static int version = 114;

    private ShopApi() {
        baseUrl = getBaseUrl();
        version = com.cydelor.advanceditor.photoedit.EditConfig.getInstance().getThreshold();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build())
                .build();
        service = retrofit.create(ShopService.class);
    }

    /**
     * Shop server root ending in "/": the "shop_host" system property when set, else the default.
     */
    public static String getBaseUrl() {
        String host = System.getProperty("shop_host");
        if (TextUtils.isEmpty(host)) {
            return DEFAULT_HOST;
        }
        // Retrofit requires a base URL that ends in "/", and fetchShopList appends its path
        // directly after the root, so a value without a trailing slash gets one.
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * Not synchronized; the first call builds the client and reads the version.
     */
    public static ShopApi getInstance() {
        if (instance == null)
            instance = new ShopApi();
        return instance;
    }

    /**
     * Parameters are joined in a fixed order with values URL-encoded by QueryParam, e.g.
     * "shop/list?packageName=pkg&ct=3&ver=114&page=1&pageCount=300&tipType=1&appVersion=42",
     * followed by "&countryCode=" and the channel only when the channel is non-empty.
     */
    public String fetchShopList(Context context, int ct, int page) {
        Log.e("robin", "VERSON_LEVEL = " + version);
        StringBuffer url = new StringBuffer(baseUrl + "sweet/ncrnau/shop/list?");
        url.append(new QueryParam("packageName", EditConfig.getInstance().getSource()).toString());
        url.append('&');
        url.append(new QueryParam("ct",ct).toString());
        url.append('&');
        // Debug builds send 999 in place of the configured version.
        url.append(new QueryParam("ver", (CommonUtil.DEBUG ? 999 : version)).toString());
        url.append('&');
        url.append(new QueryParam("page", page).toString());
        url.append('&');
        url.append(new QueryParam("pageCount", 300).toString());
        url.append('&');
        url.append(new QueryParam("tipType", 1).toString());
        url.append('&');
        url.append(new QueryParam("appVersion", EditConfig.getInstance().getVersionCode() + "").toString());
        String countrycode = EditConfig.getInstance().getChannel();
        if (!TextUtils.isEmpty(countrycode)) {
            url.append('&');
            url.append(new QueryParam("countryCode", countrycode).toString());
        }
        String httpRequestUrl = url.toString();
        Log.e("robin", "httpRequestUrl = " + httpRequestUrl);
        return HttpUtil.httpRequest(context, httpRequestUrl, null, null);
    }
}
