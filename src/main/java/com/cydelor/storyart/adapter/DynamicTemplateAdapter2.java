/*
 * Template grid adapter whose item click records taps on NEW-badged items, logs the tap, and opens
 * TemplateDetailActivity for the tapped item. Before the activity starts, it refills the shared
 * StoryPreferences cache with every category, so the detail screen can page through the whole
 * list.
 */
package com.cydelor.storyart.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.TemplateDetailActivity;
import com.cydelor.storyart.bean.CategoryTemplate;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.image.ClickPositionStore;

import instagram.story.collage.maker.R;

import java.util.List;

public class DynamicTemplateAdapter2 extends BaseTemplateAdapter {

    public DynamicTemplateAdapter2(Activity context, List<CateBean> cates) {
        super(context, cates);
    }

    @Override
    public void onItemClicked(TemplateHolder holder, int clickPosition, int itemId) {

        // Stores the adapter position, not the item id, because MvAdapter compares this same list
        // against positions when it hides the NEW badge.
        if (holder.newFlag.getVisibility() == View.VISIBLE) {
            List<Integer> dataPositions = ClickPositionStore.getClickPositions(activity, "template_new_resource_name", "template_new_resource_click_position");
            // A null list means nothing is recorded, so the badge stays visible on later binds.
            if (dataPositions != null) {
                dataPositions.add(clickPosition);
                ClickPositionStore.savePositions(activity, "template_new_resource_name", "template_new_resource_click_position", dataPositions);
            }
        }

        //分析点击模板素材item
        AnalyticsHelper.logEventWithParam(activity, "templates_material_click", "material_name", cates.get(clickPosition).getDescription());

        Intent intent = new Intent(activity, TemplateDetailActivity.class);
        // The detail screen gets the item id as its default, not the click position.
        intent.putExtra("categorytemplate_defaultpos", cates.get(clickPosition).getId());
        // The cache is cleared before refilling so entries from an earlier list do not pile up.
        // Its order follows cates.
        StoryPreferences.getInstance().cachedItems.clear();
        for (CateBean cate : cates) {
            StoryPreferences.getInstance().cachedItems.add(CategoryTemplate.transTo(cate));
        }
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_template_view;
    }
}
