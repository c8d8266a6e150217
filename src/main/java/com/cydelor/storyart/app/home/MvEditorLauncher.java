/*
 * Opens the MV editor for an MV chosen in the home screen's MV row, passing the chosen bean as an
 * intent extra. It then logs the material use through the fragment.
 */
package com.cydelor.storyart.app.home;

import android.content.Intent;

import com.cydelor.storyart.adapter.MvAdapter;
import com.cydelor.storyart.app.MvEditorActivity;
import com.cydelor.storyart.common.bean.CateBean;

class MvEditorLauncher implements MvAdapter.OnMvSelectedListener {
    final HomeFragment.MvRowViewHolder row;
    final HomeFragment fragment;

    MvEditorLauncher(HomeFragment.MvRowViewHolder row, HomeFragment fragment) {
        this.row = row;
        this.fragment = fragment;
    }

    @Override
    public void onMvSelected(CateBean bean) {
        Intent intent = new Intent(fragment.getContext(), MvEditorActivity.class);
        // Putting the bean into the intent needs CateBean to be Serializable or Parcelable.
        intent.putExtra("key_mv_entry_info", bean);
        fragment.startActivity(intent);
        fragment.trackMaterialUse(bean);
    }

}
