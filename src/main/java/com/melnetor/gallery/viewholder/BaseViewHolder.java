/*
 * Base holder for gallery list rows that keeps the hosting Activity and leaves both
 * BindableViewHolder bind hooks empty, so subclasses bind through onBindViewHolder with a
 * PhotoInfo. A string-keyed map lets callers attach any object to a holder and read it back later.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;

import com.base.recycler.adapter.holder.BindableViewHolder;
import com.melnetor.gallery.data.PhotoInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseViewHolder extends BindableViewHolder {

    private Map<String, Object> mMapDatas = null;
    public Activity mActivity = null;

    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
        mActivity = activity;
    }

    @Override
    public void bindView(int position) {

    }

    @Override
    public void bindData(int start, Object dataObj, int length) {

    }

    public abstract void onBindViewHolder(PhotoInfo info, int position);

    /**
     * The map is created only on the first getData or putData call, so a holder that never stores
     * anything carries no map; putData returns the value it replaced, or null.
     */
    private void ensureMapData() {
        if (mMapDatas == null) {
            mMapDatas = new HashMap<String, Object>();
        }
    }

    public Object getData(String key) {
        ensureMapData();
        return mMapDatas.get(key);
    }

    public Object putData(String key, Object value) {
        ensureMapData();
        return mMapDatas.put(key, value);
    }
}
