package com.cydelor.advanceditor.photoedit;

/**
 * Holds the dimension resource ids used by the deblemish panel and the compare label.
 */
public final class R$dimen {
    /**
     * Ids resolve to pixel sizes only through the packaged resources, so the numbers here carry no
     * size.
     */
    public static final int edit_compare_text_size = 2131100145;
    public static final int editor_deblemish_marginleft = 2131100146;
    public static final int editor_deblemish_seekbar_marginleft = 2131100147;
    public static final int editor_deblemish_seekbar_paddingleft = 2131100148;
    public static final int editor_deblemish_seekbar_paddingright = 2131100149;
    public static final int editor_deblemish_seekbar_paddingtop = 2131100150;
    public static final int editor_deblemish_textsize = 2131100151;
    public static final int editor_deblemish_undobn_leftmargin = 2131100152;

    private R$dimen() {
    }
}
