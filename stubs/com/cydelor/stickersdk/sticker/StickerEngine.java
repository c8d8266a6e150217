/* Stand-in for the native sticker SDK's 2D sticker engine (not served): without the native renderer no sticker can be set up, so setStickerInfo reports failure and nothing is pasted. */
package com.cydelor.stickersdk.sticker;

public class StickerEngine {
    /** Status the native engine returns for a sticker it cannot load. */
    public static final int STATUS_UNAVAILABLE = -1;

    private final int width;
    private final int height;
    private int[] shown;

    public StickerEngine(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 0 when the sticker is ready; the renderer is not bundled, so never.
     */
    public int setStickerInfo(NativeStickerInfo info) {
        return STATUS_UNAVAILABLE;
    }

    /**
     * Frame index per sticker for the next paste; 0 hides one.
     */
    public void setShow(int[] indices) {
        shown = indices;
    }

    /**
     * Draws the shown stickers and returns where they landed; with no sticker loaded, none.
     */
    public float[][] pasteSticker() {
        return null;
    }

    public void setLandMarks(float[][] landMarks, float[][] pasteLandMarks, boolean frontCam) {
    }

    public void destroy() {
        shown = null;
    }
}
