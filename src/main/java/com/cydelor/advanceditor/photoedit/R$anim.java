package com.cydelor.advanceditor.photoedit;

/**
 * Holds the animation resource ids for this package. Each value is a fixed int compiled into
 * callers, so it must match the resource table packaged with the app.
 */
public final class R$anim {
    public static final int adedit_push_in = 2130771983;
    public static final int adedit_push_out = 2130771984;
    public static final int adedit_show_hide = 2130771985;

    /**
     * The private constructor keeps this holder from being instantiated; only its static fields
     * are meant to be read.
     */
    private R$anim() {
    }
}
