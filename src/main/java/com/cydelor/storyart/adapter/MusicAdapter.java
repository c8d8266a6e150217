/*
 * Shows a row of music tiles in a RecyclerView, each with an asset icon and a name, and animates
 * the one selected tile. setSelectedPosition records the chosen index and rebinds the old and new
 * rows. onBindViewHolder then either lifts, brightens and spins the selected tile through
 * startAnimation, or returns other tiles to rest. The shared AnimatorSet field and playingHolder
 * tie the running animation to one holder at a time, and stopAnimation releases both. Icon taps go
 * to a MusicClickListener built with this adapter, the item, its position and its holder.
 */
package com.cydelor.storyart.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.bean.MusicItem;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    private final int normalType = 0;
    private final int selectedType = 1;
    private List<MusicItem> musicList;
    Context context;
    OnMusicClickListener musicClickListener;
    /**
     * Index of the selected tile; -1 means none has been chosen yet.
     */
    int selectedPosition = -1;
    /**
     * Holder whose views the shared animation currently drives; set while binding the selected row
     * and cleared by stopAnimation.
     */
    MusicViewHolder playingHolder;
    /**
     * Built lazily by startAnimation and then reused; while it is non-null, a new start only snaps
     * the playing holder to the lifted, fully opaque end state.
     */
    AnimatorSet animatorSet = null;
    boolean playAnimation = false;

    public MusicAdapter(Context context, boolean playAnimation) {
        this(context);
        this.playAnimation = playAnimation;
    }

    public MusicAdapter(Context context) {
        this.context = context;
        musicList = new ArrayList<>();
    }

    /**
     * Appends to the current list rather than replacing it; a null argument adds nothing but still
     * triggers a full rebind.
     */
    public void addMusicList(List<MusicItem> resources) {
        if (resources != null) {
            musicList.addAll(resources);
        }
        notifyDataSetChanged();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.music_item_layout, parent, false);
        MusicViewHolder viewHolder = new MusicViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public void stopAnimation(){
        if (playingHolder == null) {
            return;
        }
        // Puts the tile back to its resting, unselected look before the reference is dropped.
        resetItemState(playingHolder, false);
        playingHolder = null;
        // The set is cancelled and cleared only while it is running; otherwise it stays stored,
        // and a later startAnimation takes its snap-to-end branch.
        if(animatorSet != null && animatorSet.isRunning()){
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Rebinds both the previously selected row and the new one, so the old tile falls back to rest
     * and the new one starts animating; the first call passes -1 as the old index.
     */
    public void setSelectedPosition(int position) {
        int oldPoistion = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPoistion);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        MusicItem musicItem = musicList.get(position);
        if (musicItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(musicItem.mMusicIcon) && musicItem.mMusicIcon.startsWith("music")) {
            if (holder.normalLayout.getVisibility() == View.GONE) {
                holder.normalLayout.setVisibility(View.VISIBLE);
            }
            if (holder.icon.getVisibility() == View.GONE) {
                holder.icon.setVisibility(View.VISIBLE);
            }
            if (holder.iconShadow.getVisibility() == View.GONE) {
                holder.iconShadow.setVisibility(View.VISIBLE);
            }
            Glide.with(context)
                    .load("file:///android_asset/" + musicItem.mMusicIcon)
                    .into(holder.icon);
            holder.nameText.setText(musicItem.mMusicName);
            holder.icon.setOnClickListener(new MusicClickListener(this,musicItem, position, holder));
        }
        // Index 0 gets the select mark and full opacity without motion. Any other selected index
        // becomes the playing holder and animates: index 1 also shows the select mark, and higher
        // indices hide it.
        if (selectedPosition == position) {
            if (selectedPosition == 0) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                resetItemState(holder, true);
            } else if(selectedPosition == 1){
                holder.selectIcon.setVisibility(View.VISIBLE);
                playingHolder = holder;
                holder.itemView.setTag(selectedPosition);
                startAnimation();
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                playingHolder = holder;
                holder.itemView.setTag(selectedPosition);
                startAnimation();
            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            // The position tag is refreshed only on views that were tagged earlier while bound as
            // a playing row.
            Integer tag = (Integer) holder.itemView.getTag();
            if (tag != null) {
                holder.itemView.setTag(position);
            }
            // A non-zero lift means this recycled view was showing the selected animation, so it
            // is eased back over 50 ms instead of jumping.
            if (holder.normalLayout.getTranslationY() != 0) {
                animateItemOut(holder);
            } else {
                resetItemState(holder, false);
            }
        }
        // Only the first tile shows the extra left spacer.
        if(position == 0){
            holder.leftMarginLayout.setVisibility(View.VISIBLE);
        }else {
            holder.leftMarginLayout.setVisibility(View.GONE);
        }
    }

    private void startAnimation() {
        if (animatorSet == null) {
            // Lift from 0 to -10 dp over 500 ms; at a density of 3 that ends at -30 px.
            ValueAnimator translationLayoutAnim = ValueAnimator.ofFloat(0, -DensityUtil.dp2px(context, 10f) * 1f);
            translationLayoutAnim.setDuration(500);
            translationLayoutAnim.addUpdateListener(new TranslationUpdateListener(this));

            ValueAnimator alphaAnim = ObjectAnimator.ofFloat(0.8f, 1.0f);
            alphaAnim.addUpdateListener(new AlphaUpdateListener(this));
            alphaAnim.setDuration(500);

            // Spins from 0 to 360 degrees every 5 s at constant speed, repeating without end.
            ValueAnimator objectAnimator = ObjectAnimator.ofFloat(0f, 360f);
            objectAnimator.addUpdateListener(new RotationUpdateListener(this));
            objectAnimator.setDuration(5000);
            objectAnimator.setRepeatCount(-1);
            objectAnimator.setInterpolator(new LinearInterpolator());

            animatorSet = new AnimatorSet();
            if(translationLayoutAnim != null){
                animatorSet.playTogether(translationLayoutAnim,alphaAnim);
            }else {
                animatorSet.play(alphaAnim);
            }

            // The lift and the fade-in run together, and the endless spin starts once the fade-in
            // completes.
            animatorSet.play(objectAnimator).after(alphaAnim);

            animatorSet.addListener(new AnimatorCancelListener(this));

            animatorSet.start();
        } else if (playingHolder != null) {
            // The existing set is reused here, and the new playing holder is jumped straight to
            // the end state of the lift and fade-in.
            playingHolder.normalLayout.setTranslationY(-DensityUtil.dp2px(context, 10f) * 1f);
            playingHolder.icon.setAlpha(1.0f);
            playingHolder.nameText.setAlpha(1.0f);
            playingHolder.iconShadow.setAlpha(1.0f);
        }

    }

    /**
     * Reverses the selected look in 50 ms: the tile drops back to 0, the icon and name fade to
     * 0.8, the shadow fades to 0, and the icon rotates from its current angle back to 0. A local
     * AnimatorSet is used, so the shared field is left untouched.
     */
    private void animateItemOut(MusicViewHolder holder) {
        if (holder == null) {
            return;
        }

        RelativeLayout normalLayout = holder.normalLayout;
        View icon = holder.icon;
        ImageView iconMask = holder.iconShadow;
        TextView nameTxt = holder.nameText;

        ObjectAnimator translation = ObjectAnimator.ofFloat(normalLayout, "translationY", -DensityUtil.dp2px(context, 10f) * 1f, 0);
        ObjectAnimator iconAnimation = ObjectAnimator.ofFloat(icon, "alpha", 1.0f, 0.8f);
        ObjectAnimator iconMaskAnimation = ObjectAnimator.ofFloat(iconMask, "alpha", 1.0f, 0.0f);
        ObjectAnimator nameAnimation = ObjectAnimator.ofFloat(nameTxt, "alpha", 1.0f, 0.8f);
        ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(icon, "rotation", icon.getRotation(), 0);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(translation, iconMaskAnimation, iconAnimation, nameAnimation, rotationAnimation);
        animatorSet.setDuration(50);
        animatorSet.start();
    }

    /**
     * Applies the resting look directly: opacity 1.0 when selected and 0.8 otherwise, with the
     * shadow hidden, no lift and no rotation.
     */
    private void resetItemState(MusicViewHolder holder, boolean selected) {
        if (holder == null) {
            return;
        }

        View normalLayout = holder.normalLayout;
        View icon = holder.icon;
        View nameTxt = holder.nameText;
        View iconMask = holder.iconShadow;

        icon.setAlpha(selected ? 1.0f : 0.8f);
        nameTxt.setAlpha(selected ? 1.0f : 0.8f);
        iconMask.setAlpha(0.0f);
        normalLayout.setTranslationY(0.0f);
        icon.setRotation(0.0f);
    }


    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout normalLayout;
        ImageView iconShadow;
        ImageView icon;
        TextView nameText;
        private ImageView selectIcon;
        private RelativeLayout leftMarginLayout;

        public MusicViewHolder(View convertView) {
            super(convertView);
            leftMarginLayout = (RelativeLayout) convertView.findViewById(R.id.item_left_margin_rl);
            normalLayout = (RelativeLayout) convertView.findViewById(R.id.music_normal_layout);
            iconShadow = (ImageView) convertView.findViewById(R.id.music_normal_icon_shadow);
            icon = (ImageView) convertView.findViewById(R.id.music_normal_icon);
            nameText = (TextView) convertView.findViewById(R.id.music_name_txt);
            selectIcon = (ImageView) convertView.findViewById(R.id.music_normal_icon_select);
        }
    }

    public void setMusicClickListener(OnMusicClickListener musicClickListener) {
        this.musicClickListener = musicClickListener;
    }

    /**
     * Callback for a chosen music item, registered through setMusicClickListener.
     */
    public interface OnMusicClickListener {
        public void onMusicClick(MusicItem musicItem);
    }

}
