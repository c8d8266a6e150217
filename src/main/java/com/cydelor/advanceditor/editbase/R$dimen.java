package com.cydelor.advanceditor.editbase;

/**
 * Holds the dimension resource id used by this module; change it only together with the resources.
 */
public final class R$dimen {
    public static final int edit_compare_text_size = 2131100145;

    private R$dimen() {
    }
}
