package com.cydelor.advanceditor.editbase;

/**
 * Holds the array resource id for this module; the value is fixed by the resource build.
 */
public final class R$array {
    public static final int adedit_makeup_order = 2130837504;

    private R$array() {
    }
}
