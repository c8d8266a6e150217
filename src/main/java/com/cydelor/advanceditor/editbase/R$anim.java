package com.cydelor.advanceditor.editbase;

/**
 * Resource ids for animations in this module; the values must match the packaged resource table,
 * so edit them only together with the resources.
 */
public final class R$anim {
    public static final int adedit_push_in = 2130771983;
    public static final int adedit_push_out = 2130771984;

    /**
     * The private constructor stops instantiation; only the constants are meant to be used.
     */
    private R$anim() {
    }
}
