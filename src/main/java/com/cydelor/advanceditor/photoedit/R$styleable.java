package com.cydelor.advanceditor.photoedit;

/**
 * Each int array lists attribute ids in the order obtainStyledAttributes uses. The matching _name
 * constant is that attribute's index in the returned TypedArray.
 */
public final class R$styleable {
    /**
     * Index 0 is checkedground and index 1 is unCheckedground; reordering the array without
     * updating these constants would read the wrong attribute.
     */
    public static final int[] FeatureButton = { R$attr.checkedground, R$attr.unCheckedground };
    public static final int FeatureButton_checkedground = 0;
    public static final int FeatureButton_unCheckedground = 1;
    public static final int[] Item = { R$attr.image, R$attr.text };
    public static final int Item_image = 0;
    public static final int Item_text = 1;
    /**
     * Seven attributes, indexed 0 to 6 in the order listed. A new attribute inserted before the
     * end shifts every later index.
     */
    public static final int[] MultiDirectionSlidingDrawer = { R$attr.allowSingleTap, R$attr.animateOnClick, R$attr.bottomOffset, R$attr.content, R$attr.direction, R$attr.handle, R$attr.topOffset };
    public static final int MultiDirectionSlidingDrawer_allowSingleTap = 0;
    public static final int MultiDirectionSlidingDrawer_animateOnClick = 1;
    public static final int MultiDirectionSlidingDrawer_bottomOffset = 2;
    public static final int MultiDirectionSlidingDrawer_content = 3;
    public static final int MultiDirectionSlidingDrawer_direction = 4;
    public static final int MultiDirectionSlidingDrawer_handle = 5;
    public static final int MultiDirectionSlidingDrawer_topOffset = 6;

    private R$styleable() {
    }
}
