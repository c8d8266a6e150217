/* Stand-in for the native bzmedia SDK's texture record (not served): a plain id and size holder. */
package com.cydelor.bzmedia.bean;

public class TextureInfo {
    private int textureID;
    private int textureWidth;
    private int textureHeight;

    public int getTextureID() {
        return textureID;
    }

    public void setTextureID(int textureID) {
        this.textureID = textureID;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }
}
