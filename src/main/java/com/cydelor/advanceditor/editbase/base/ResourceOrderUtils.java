/*
 * Keeps per-category lists of resource names in preferences as semicolon-joined strings: one order
 * list, plus three unlock lists for share, consumption and purchase. Every method takes its
 * context from the EditConfig singleton. saveOrder writes the order list and, when the share type
 * is nonzero, the matching unlock list too. New names go in front, and a name already present,
 * matched by prefix, leaves a list unchanged.
 */
package com.cydelor.advanceditor.editbase.base;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.advanceditor.editbase.network.PreferenceUtils;

public class ResourceOrderUtils {

    /**
     * 将资源名加到该分类排序列表的最前面
     */
    public static void saveOrder(int shareType, int category, String resString){
        if (TextUtils.isEmpty(resString)){
            return;
        }

        Context context = EditConfig.getInstance().context;
        String key = ResourceOrderUtils.orderKey(category);
        String orderStr = (String)PreferenceUtils.getPreference(context, key, "");
        String[] orderArray = null;

        // With nothing stored, the list becomes just this name. For example, stored "b;c" with
        // resString "a" gives "a;b;c", while resString "b" keeps "b;c".
        if (TextUtils.isEmpty(orderStr) || ((orderArray = orderStr.split(";")) == null) || (orderArray.length == 0)){
            orderStr = resString;
        }else if (indexOf(orderArray, resString) == -1){
            orderStr = resString + ";" + orderStr;
        }
        PreferenceUtils.putPreference(context, key, orderStr);

        // Any nonzero type other than 1 or 3 lands in the purchase list, because shareListKey
        // sends every other type there.
        if (shareType != 0) {
            ResourceOrderUtils.saveShareList(shareType, category, resString);
        }
    }

    private static String orderKey(int category) {
        return "sp_resourceorder_180320_category_" + category;
    }

    /**
     * 判断资源的解锁类型
     * @return （0：非分享和消耗类型;  1：分享;     2：购买; 3：消耗）
     */
    public static int getShareType(int category, String resString) {
        Context context = EditConfig.getInstance().context;
        String[] shredArray;
        String orderStr;
        // Lists are checked in the order share, consumption, purchase, so a name found in several
        // lists reports the first one.
        orderStr = (String) PreferenceUtils.getPreference(context, shareListKey(1, category), "");
        shredArray = orderStr.split(";");
        if (indexOf(shredArray, resString) != -1){
            return 1;
        }

        orderStr = (String) PreferenceUtils.getPreference(context, shareListKey(3, category), "");
        shredArray = orderStr.split(";");
        if (indexOf(shredArray, resString) != -1){
            return 3;
        }

        orderStr = (String)PreferenceUtils.getPreference(context, shareListKey(2, category), "");
        shredArray = orderStr.split(";");
        if (indexOf(shredArray, resString) != -1){
            return 2;
        }

        return 0;
    }

    public static String[] loadOrder(int category){
        String key = ResourceOrderUtils.orderKey(category);
        Context context = EditConfig.getInstance().context;
        // Returns null both when no context is set and when nothing is stored, so callers must
        // handle null rather than an empty array.
        if (context == null) {
            return null;
        }
        String orderStr = (String)PreferenceUtils.getPreference(context, key, "");

        if (!TextUtils.isEmpty(orderStr)){
            String[] resArray = orderStr.split(";");
            if (resArray != null && resArray.length != 0){
                return resArray;
            }
        }

        return null;
    }

    /**
     * @param shareType 1:分享解锁  3:消耗解锁
     */
    public static void saveShareList(int shareType, int category, String resString){
        Context context = EditConfig.getInstance().context;

        String sousceString;
        String resourceArray[];
        sousceString = (String)PreferenceUtils.getPreference(context, shareListKey(shareType, category), "");
        // Same merge as saveOrder: an absent name is prepended, a present one keeps the stored
        // string, and with nothing stored the name alone is written.
        if (!TextUtils.isEmpty(sousceString) && ((resourceArray = sousceString.split(";")) != null) && (resourceArray.length != 0)){
            if (indexOf(resourceArray, resString) == -1){
                resString = resString + ";" + sousceString;
            }else {
                resString = sousceString;
            }
        }
        PreferenceUtils.putPreference(context, shareListKey(shareType, category), resString);
    }

    private static int indexOf(String[] srs, String str) {
        int index = 0;
        for (int i=0, len=srs.length; i<len; i++, index++){
            // Matches on prefix as well as on case-insensitive equality, so a stored "rose2"
            // counts as containing "rose"; the result is the position of the first match.
            if (srs[i].startsWith(str) || srs[i].equalsIgnoreCase(str)){
                return index;
            }
        }
        return -1;
    }

    private static String shareListKey(int type, int category) {
        if (type == 1){
            return "sp_resourcesharelist_180630_category_" + category;
        }else if (type == 3){
            return "sp_resourcesharelist_180827_category_" + category;
        }else {
            return "sp_resourcepurchaselist_180423_category_" + category;
        }
    }

    /**
     * 判断资源是否在该分类的排序列表中
     */
    public static boolean isInShareList(int category, String resName){
        if (TextUtils.isEmpty(resName)) {
            return false;
        }

        String[] orderStrs = loadOrder(category);
        if (orderStrs == null || orderStrs.length == 0) {
            return false;
        }

        // Reads the order list written by saveOrder, and unlike indexOf it needs an exact
        // case-insensitive match, not a prefix.
        for (String orderStr : orderStrs) {
            if (orderStr.equalsIgnoreCase(resName)) {
                return true;
            }
        }
        return false;
    }
}
