/*
 * Sends statistics events through StatOnEvent and names resource categories for them: reportEvent
 * wraps one key and value in a fresh map for StatOnEvent.onEvent, and getCategoryName gives the
 * label for a category.
 */
package com.cydelor.advanceditor.editbase.c;

import android.content.Context;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.common.eventcollector.StatOnEvent;

import java.util.HashMap;
import java.util.Map;

public class ResourceEventCollector extends StatOnEvent {

    public static void reportEvent(Context context, String eventId, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        StatOnEvent.onEvent(context, eventId, map);
    }

    public static String getCategoryName(int category){
        String ret = "";
        // Seven categories have fixed labels, with makeup reported as "photoboothv2"; any other
        // value, such as SHOP_RESOURCE_CATE_COLLAGE (5), falls to default and is reported as its
        // number, "5".
        switch (category){
            case ResourceInfo.SHOP_RESOURCE_CATE_FILTER:
                ret = "filter";
                break;
            case ResourceInfo.SHOP_RESOURCE_CATE_STICKER:
                ret = "sticker";
                break;

            case ResourceInfo.SHOP_RESOURCE_CATE_FONT:
                ret = "font";
                break;

            case ResourceInfo.SHOP_RESOURCE_CATE_GRAFFITI:
                ret = "graffiti";
                break;

            case ResourceInfo.SHOP_RESOURCE_CATE_COLLAGE_EX:
                ret = "collageex";
                break;

            case ResourceInfo.SHOP_RESOURCE_CATE_PARTICLE:
                ret = "particle";
                break;

            case ResourceInfo.SHOP_RESOURCE_CATE_MAKEUP:
                ret = "photoboothv2";
                break;
            default:
                ret = String.valueOf(category);
                break;
        }
        return ret;
    }
}
