/*
 * Process-wide static record of the frame editor's current choices, written by the click handlers
 * and cleared with reset.
 */
package com.cydelor.advanceditor.photoedit.frame;

public class FrameEditState {
    /**
     * 当前选中的边框名称
     */
    public static String selectedFrameName;

    /**
     * 是否开启裁切
     */
    public static boolean cropEnabled = false;

    /**
     * 旋转的角度, 0, 90, 180, 270
     */
    public static int rotation = 0;

    /**
     * 是否翻转X轴
     */
    public static boolean flipX = false;

    /**
     * 是否翻转Y轴
     */
    public static boolean flipY = false;

    public static void reset() {
        // Reset uses "default" as the name, while a fresh process starts with null.
        selectedFrameName = "default";
        cropEnabled = false;
        rotation = 0;
        flipX = false;
        flipY = false;
    }
}
