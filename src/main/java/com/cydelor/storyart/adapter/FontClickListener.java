/*
 * Acts only on a tap on a font other than the selected one. It updates the adapter's selection,
 * logs the analytics event, hides this cell's progress bar and rebinds every cell before telling
 * the listener, so the listener sees the new index. Tapping the already selected font does
 * nothing.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

import com.cydelor.storyart.analytics.AnalyticsHelper;

class FontClickListener implements View.OnClickListener {
    final FontAdapter adapter;
    final int position;
    final FontAdapter.FontHolder holder;

    FontClickListener(FontAdapter adapter, int position, FontAdapter.FontHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int idx = this.adapter.selectedIndex;
        int position = this.position;
        if (idx != position) {
            this.adapter.selectedIndex = position;
            AnalyticsHelper.logEvent(this.adapter.context, "edit_text_type_click");
            this.holder.progressBar.setVisibility(View.GONE);
            this.adapter.notifyDataSetChanged();
            if (this.adapter.listener != null) {
                this.adapter.listener.onFontSelected(this.position);
            }
        }
    }
}
