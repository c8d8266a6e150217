/*
 * Holds editor settings in one process-wide object: getInstance builds it on the first call and
 * returns that same object on every later call. The private constructor stops other code from
 * making a second one. The locale starts as null and the threshold starts at 114.
 */
package com.cydelor.advanceditor.photoedit;

import java.util.Locale;

public class EditConfig {

    private static EditConfig instance;
    private String mCustomDir = "";
    private Locale locale = null;
    private int mClickCount = 0;
    private int threshold = 114;
    private EditConfig()  {
    }

    public static EditConfig getInstance() {
        if (instance == null) {
            instance = new EditConfig();
        }
        return instance;
    }


    public Locale getLocale() {
        return locale;
    }

    public int getThreshold() {
        return threshold;
    }


}
