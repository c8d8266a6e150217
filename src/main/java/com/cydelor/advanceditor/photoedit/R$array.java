package com.cydelor.advanceditor.photoedit;

/**
 * Holds the array resource ids for this package, read as static constants.
 */
public final class R$array {
    /**
     * Id of the array resource; its contents are read from the packaged resources at run time.
     */
    public static final int adedit_makeup_order = 2130837504;

    private R$array() {
    }
}
