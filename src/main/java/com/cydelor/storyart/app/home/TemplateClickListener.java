/*
 * Handles a tap on a cover in a three-cover group. It logs the material name, makes a converted
 * copy of the tapped item the only entry in the shared cached list, then starts the template
 * detail screen from the holder's activity.
 */
package com.cydelor.storyart.app.home;

import android.content.Intent;
import android.view.View;

import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.app.TemplateDetailActivity;
import com.cydelor.storyart.bean.CategoryTemplate;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.StoryPreferences;

class TemplateClickListener implements View.OnClickListener {
    final HomeFragment.CoverGroupViewHolder holder;
    final CateBean bean;
    TemplateClickListener(HomeFragment.CoverGroupViewHolder holder, CateBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.logEventWithParam(holder.activityRef.get(),
                "templates_material_click",
                "material_name",
                bean.getDescription());
        Intent intent = new Intent(holder.activityRef.get(), TemplateDetailActivity.class);
        // The cached list is replaced before startActivity, so it holds just this one item when
        // the detail screen is launched.
        StoryPreferences.getInstance().cachedItems.clear();
        StoryPreferences.getInstance().cachedItems.add(CategoryTemplate.transTo(bean));
        holder.activityRef.get().startActivity(intent);
    }
}
