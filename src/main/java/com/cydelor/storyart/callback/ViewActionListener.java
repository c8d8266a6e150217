/*
 * Callback for index changes and for a child view being shown or hidden.
 */
package com.cydelor.storyart.callback;

import android.view.View;

public interface ViewActionListener {
    void onIndexChanged(int position);

    void onViewShown(View childView);

    void onViewHidden(View childView);
}
