/*
 * Gives ResourceDownloadListener subclasses empty handlers for download progress, download failure
 * and invalid category templates. A detail screen then has to supply onNetWorkStateChanged plus
 * whatever else the parent leaves abstract.
 */
package com.cydelor.storyart.resource;

import com.cydelor.storyart.bean.CategoryTemplate;
import com.cydelor.storyart.bean.TemplateDetailBean;

import java.util.List;

public abstract class DetailActivityResourceListenerImpl extends ResourceDownloadListener {

    public abstract void onNetWorkStateChanged(boolean isConnected);

    @Override
    public void onDownloading(int progress) {
    }

    /**
     * Called with both the templates and the server list beans. It does nothing unless overridden.
     */
    public void onInvalideCategoryTemplates(List<CategoryTemplate> templates, List<TemplateDetailBean.DBean.ListBean> beans) {
    }

    @Override
    public void onDownloadFailed(String errorMsg) {
    }

}
