/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

/**
 * An image asset of the composition: id, size and file name ("id", "w", "h", "p"; "u" is its folder).
 */
public class LottieImageAsset {
    /**
     * Holds no bitmap, whereas Lottie's image asset can also carry a loaded one.
     */
    private final String id;
    private final int width;
    private final int height;
    private final String fileName;
    final String dirName;

    LottieImageAsset(String id, int width, int height, String fileName, String dirName) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.fileName = fileName;
        this.dirName = dirName;
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFileName() {
        return fileName;
    }
}
