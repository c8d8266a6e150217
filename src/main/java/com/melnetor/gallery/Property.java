/*
 * Carries one launch's settings from the builder to the gallery screens: media mask, pick limits,
 * the result listener, button overrides, custom tiles and the layout binder. The screens read the
 * public fields directly. clone gives each launch its own action map and item list, so editing one
 * launch's copy does not change another's. ViewBinder is filled through chained add methods, each
 * storing the ids of one screen region.
 */
package com.melnetor.gallery;

import android.content.Intent;
import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.version2.AbstractTypeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of one gallery launch, filled by Gallery's builder and read by the gallery screens.
 */
public class Property implements Cloneable {

    /**
     * Media mask: 1 photos, 0x10 videos, 17 both.
     */
    public int type = 17;
    public boolean multiChoice;
    /**
     * When set, collectPhotoInfos puts the camera tile first in the grid.
     */
    public boolean enableCamera;
    public boolean enableShare;
    public boolean enableExtern;
    public boolean enableAd;
    /**
     * Exact number of photos to pick; 0 means no exact count.
     */
    public int multiLimitChooseNumber;
    /**
     * Number of launches from the multi picker after which the exact count no longer applies.
     */
    public int multiLimitChooseTime = Integer.MAX_VALUE;
    public int multiMaxChooseNumber = Integer.MAX_VALUE;
    public Intent intent;
    /**
     * Gets a PhotoInfo from the single picker, or the List of PhotoInfo from the multi picker.
     */
    public OnResultListener listener;
    /**
     * Button overrides keyed by name, e.g. "gallerybackicon" or "browseconfirmbtn".
     */
    public Map<String, Action> mapActions = new HashMap<String, Action>();
    /**
     * Custom tiles that collectPhotoInfos inserts into the grid in list order, each at its own
     * clamped position.
     */
    public List<AbstractTypeItem> iTypeItemList = new ArrayList<AbstractTypeItem>();
    public ViewBinder viewBinder;

    /**
     * The copy has its own action map and item list, so later changes do not reach this one.
     */
    @Override
    public Property clone() {
        try {
            // super.clone copies every field, so intent, listener and viewBinder stay shared with
            // the original; only the map and the list are replaced below.
            Property property = (Property) super.clone();
            // The new map and list are shallow copies: the Action and AbstractTypeItem objects
            // themselves are still shared.
            property.mapActions = new HashMap<String, Action>(mapActions);
            property.iTypeItemList = new ArrayList<AbstractTypeItem>(iTypeItemList);
            return property;
        } catch (CloneNotSupportedException e) {
            // Cannot be thrown, since the class implements Cloneable; AssertionError marks that
            // case.
            throw new AssertionError(e);
        }
    }

    /**
     * A button override: the resource shown on the button (0 keeps the layout's) and the listener
     * whose Intent replaces the built-in action.
     */
    public static class Action {
        public int resId;
        public OnResultListener<PhotoInfo> runnable;
    }

    /**
     * The content layout of a gallery screen and the ids of the views the screen looks up in it;
     * an id left 0 means the layout has no such view.
     */
    public static class ViewBinder {
        /**
         * Given as a view, unlike every other field, which holds an id.
         */
        public View rootLayout;
        public int topLayoutId;
        public int ivBackId;
        public int tvTitleId;
        public int ivFolderId;
        public int ivAdBoxId;
        public int galleryParentLayoutId;
        public int browseLayoutId;
        public int borwse_content_contianerId;
        public int browse_btns_extraBtnId;
        public int browse_position_tvId;
        public int browse_single_deletebtnId;
        public int browse_single_sharebtnId;
        public int browse_single_confirmbtnId;
        public int browse_multi_confirmbtnId;
        public int gallerydelParentLayoutId;
        public int tvMultiSelectHintId;
        public int tvMultiNumber;
        public int multiConfirmId;

        /**
         * Starts a chain; each add method returns this same binder.
         */
        public static ViewBinder build() {
            return new ViewBinder();
        }

        public ViewBinder addRoot(View root) {
            rootLayout = root;
            return this;
        }

        public ViewBinder addTopLayout(int topLayout, int back, int title, int folder, int adBox) {
            topLayoutId = topLayout;
            ivBackId = back;
            tvTitleId = title;
            ivFolderId = folder;
            ivAdBoxId = adBox;
            return this;
        }

        /**
         * The container the photo grid is added to.
         */
        public ViewBinder addGalleryPhotoLayout(int parent) {
            galleryParentLayoutId = parent;
            return this;
        }

        /**
         * The single and multi browse methods write the same layout, container, extra button and
         * position fields, so when both are called the later call's values win for those four.
         */
        public ViewBinder addSingleBrowseLayout(int layout, int container, int extraBtn, int positionTv,
                                                int deleteBtn, int shareBtn, int confirmBtn) {
            browseLayoutId = layout;
            borwse_content_contianerId = container;
            browse_btns_extraBtnId = extraBtn;
            browse_position_tvId = positionTv;
            browse_single_deletebtnId = deleteBtn;
            browse_single_sharebtnId = shareBtn;
            browse_single_confirmbtnId = confirmBtn;
            return this;
        }

        /**
         * Takes positionTv before extraBtn, the reverse of addSingleBrowseLayout; passing them in
         * the single method's order swaps the two ids.
         */
        public ViewBinder addMultiBrowseLayout(int layout, int container, int positionTv, int extraBtn,
                                               int confirmBtn) {
            browseLayoutId = layout;
            borwse_content_contianerId = container;
            browse_position_tvId = positionTv;
            browse_btns_extraBtnId = extraBtn;
            browse_multi_confirmbtnId = confirmBtn;
            return this;
        }

        /**
         * The strip of picked photos and the count, hint and confirm views of the multi picker.
         */
        public ViewBinder addGalleryExtraMultiLayout(int delParent, int hintTv, int numberTv, int confirmBtn) {
            gallerydelParentLayoutId = delParent;
            tvMultiSelectHintId = hintTv;
            tvMultiNumber = numberTv;
            multiConfirmId = confirmBtn;
            return this;
        }
    }
}
