package com.cydelor.advanceditor.editbase.base;

/**
 * Told how a load, unlock or download asked of the ResourceManager ended.
 */
public interface ResourceListener {

    /**
     * @param success true when the resource may now be used (unlocked or downloaded)
     */
    void onResult(boolean success);
}
