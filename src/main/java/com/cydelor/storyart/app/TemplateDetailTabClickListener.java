/*
 * Click handler for one title tab. It restores the old selected tab to normal size, marks the
 * clicked tab as selected and enlarged, and asks the activity to switch templates only when the
 * position has changed.
 */
package com.cydelor.storyart.app;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

class TemplateDetailTabClickListener implements View.OnClickListener {
    final TemplateDetailActivity.TemplateTitleAdapter adapter;
    final TextView textView;
    final int position;

    TemplateDetailTabClickListener(TemplateDetailActivity.TemplateTitleAdapter adapter, TextView view, int i) {
        this.adapter = adapter;
        this.textView = view;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // 恢复选中的
        View selectedView = adapter.activity.titleRecyclerView.getLayoutManager().findViewByPosition(adapter.activity.selectedIndex);
        // The old tab may be scrolled off screen, where findViewByPosition returns null; its
        // styling is then left as it is.
        if (selectedView != null) {
            selectedView.setSelected(false);
            // The cast assumes each tab item view is a TextView.
            TextView selectedView1 = (TextView) selectedView;
            selectedView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        // 选中当前
        textView.setSelected(true);
        // Selected tabs are 20 dp and unselected ones 16 dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Clicking the tab that is already selected redoes the styling but does not reload the
        // template.
        if (adapter.activity.selectedIndex == position) {
            return;
        }

        // selectTemplate receives the new position; selectedIndex is not changed in this listener.
        adapter.activity.selectTemplate(position);
    }
}
