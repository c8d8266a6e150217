/*
 * Holds a key and a value that are fixed at construction, plus an extraData slot that no member of
 * the class sets or reads.
 */
package com.cydelor.advanceditor.editbase.base;

public class ResourcePair<TYPE, ITEM, DATA> {
    private TYPE key = null;
    private ITEM value = null;

    private DATA extraData = null;

    public ResourcePair(TYPE key, ITEM value) {
        this.key = key;
        this.value = value;
    }

    public ITEM getValue() {
        return value;
    }

    public TYPE getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ResourcePair)) {
            return false;
        }
        ResourcePair<TYPE, ITEM, DATA> pair = (ResourcePair<TYPE, ITEM, DATA>) obj;
        // Pairs are equal when both their keys and their values are equal by their own equals, and
        // extraData is ignored; key must be non-null when this runs.
        return key.equals(pair.key) && value.equals(pair.value);
    }
}
