/*
 * Holds one template category's metadata (id, tip type, resource type, product id and price,
 * display name, asset location) plus its resource items, built from a CateBean by transTo. The
 * item list is double-buffered: onDetailResourceInfoAttached stages incoming items in a temporary
 * list and fires the registered CallBack, and notifyDataSetChanged later swaps them into the
 * visible list. Lookups such as findItemBeanByPosition, findPositionByUrl and getResourceList read
 * only the visible list. New items stay hidden until notifyDataSetChanged is called after the
 * callback.
 */
package com.cydelor.storyart.bean;

import com.cydelor.storyart.bean.TemplateDetailBean.DBean.ListBean;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.image.ResourcePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoryTemplate implements Serializable {

    private static final long serialVersionUID = -5140032073017724161L;
    /**
     * Detail response from the latest onDetailResourceInfoAttached call; it is replaced even when
     * that call's item list is null.
     */
    protected TemplateDetailBean mResourceResponse;
    /**
     * Items currently exposed to lookups; only notifyDataSetChanged changes its contents.
     */
    protected List<ListBean> mResourceList = new ArrayList<>();
    /**
     * Staging list for items that have arrived but are not yet visible; a non-empty list means new
     * data is pending.
     */
    protected List<ListBean> mTempResourceList = new ArrayList<>();
    private int mResourceId;
    private String mProductId;

    private int mTipType = 0; // 1->购买

    /**
     * Defaults to 7 until transTo or setResourceType assigns a value.
     */
    private int resourceType = 7; // 9->动态模板

    public int getIndexofList() {
        return indexofList;
    }

    public void setIndexofList(int index){
        this.indexofList=index;
    }

    private int indexofList;
    private String mCurrentTemplateName = null;
    private String mLocalResourceDir; // assets文件夹

    private boolean mIsLocalResource = false; // true->assets/resource下的模板

    private String mProductPrice = null; // 价钱

    /**
     * Copies the CateBean fields one to one and derives the local directory from the id, e.g. id
     * 12 gives resource/12/config where the separator is '/'.
     */
    public static CategoryTemplate transTo(CateBean cateBean) {
        CategoryTemplate template = new CategoryTemplate();
        template.setResourceId(cateBean.getId());
        template.setTipType(cateBean.getTipType());
        template.setResourceType(cateBean.getResourceType());
        template.setCurrentTemplateName(cateBean.getDescription());
        template.setProductId(cateBean.getProductId());
        template.setProductPrice(cateBean.getPrice());

        template.setIsLocalResource(cateBean.isLocalResource());
        template.setLocalResourceDir("resource" + File.separator
                + cateBean.getId() + File.separator + "config");
        return template;
    }

    public void addCallBack(CategoryTemplate.CallBack callback) {
        mCallBack = callback;
    }

    /**
     * Returns null rather than throwing for a position outside 0..size-1, including on an empty
     * list.
     */
    public ListBean findItemBeanByPosition(int position) {
        if (position >= 0 && position < mResourceList.size()) {
            return mResourceList.get(position);
        }
        return null;
    }

    /**
     * Linear scan of the visible list that skips null items and returns the first matching index,
     * or -2 when nothing matches; url must be non-null because equals is called on it.
     */
    public int findPositionByUrl(String url) {
        for (int index = 0; index < mResourceList.size(); ++index) {
            ListBean it = mResourceList.get(index);
            if (it == null) {
                continue;
            }
            if (url.equals(it.getPackageUrl())) {
                return index;
            }
        }
        return -2;
    }

    /**
     * Always joins with '/' whatever the platform separator, so id 12 gives
     * resource/12/config.xml.
     */
    public String getAssetsResourceConfigPath() {
        return "resource/"
                + mResourceId + "/config.xml";
    }

    public String getCurrentTemplateName() {
        return mCurrentTemplateName;
    }

    public String getLocalResourceDir() {
        return mLocalResourceDir;
    }

    public void setLocalResourceDir(final String dir) {
        mLocalResourceDir = dir;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    public void setProductPrice(String price) {
        mProductPrice = price;
    }

    public int getResourceId() {
        return mResourceId;
    }

    /**
     * Returns the live visible list, not a copy, so callers see later swaps made by
     * notifyDataSetChanged.
     */
    public Collection<? extends ListBean> getResourceList() {
        return mResourceList;
    }

    public String getResourcePath() {
        // Resource root from ResourcePaths, then the id, then a trailing separator.
        return ResourcePaths.getResourceRootDir() + mResourceId + File.separator;
    }

    public int getResourceType() {
        return resourceType;
    }

    public TemplateDetailBean getTemplateDetailBean() {
        return mResourceResponse;
    }

    public int getTipType() {
        return mTipType;
    }

    public boolean isDynamicTemplate() {
        return resourceType == 9;
    }

    /**
     * True only for resource id 6.
     */
    public boolean isFreePuzzleTemplate() {
        return mResourceId == 6;
    }

    public boolean isLocalResource() {
        return mIsLocalResource;
    }

    public void setIsLocalResource(boolean isLocalResource) {
        mIsLocalResource = isLocalResource;
    }

    public boolean isNewDataArrived() {
        return !mTempResourceList.isEmpty();
    }

    public boolean isPurchaseTemplate() {
        return mTipType == 1;
    }

    /**
     * With nothing staged it does nothing and keeps the current list; otherwise the staged items
     * replace the visible ones and staging is emptied, so a repeated call is a no-op.
     */
    public void notifyDataSetChanged() {
        if (isNewDataArrived()) {
            mResourceList.clear();
            mResourceList.addAll(mTempResourceList);
            mTempResourceList.clear();
        }
    }

    /**
     * A null item list leaves staging untouched and skips the callback; an empty list clears
     * staging and still fires the callback.
     */
    public void onDetailResourceInfoAttached(TemplateDetailBean bean, List<ListBean> beans) {
        mResourceResponse = bean;
        if (beans == null) {
            return;
        }
        mTempResourceList.clear();
        mTempResourceList.addAll(beans);
        if (mCallBack != null) {
            mCallBack.onDetailResourceInfoAttached();
        }
    }

    public void setCurrentTemplateName(String name) {
        mCurrentTemplateName = name;
    }

    public void setResourceId(final int resourceId) {
        mResourceId = resourceId;
    }

    public void setResourceType(final int type) {
        resourceType = type;
    }

    public void setTipType(int tipType) {
        mTipType = tipType;
    }

    /**
     * Holds a single listener; addCallBack replaces any previous one.
     */
    private CallBack mCallBack = null;

    public interface CallBack {
        void onDetailResourceInfoAttached();
    }

}
