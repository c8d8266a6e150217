/*
 * A date header item: it holds a timestamp and a text label in mName, has an empty path, and
 * reports type 4 with span size 4.
 */
package com.melnetor.gallery.data;

public class DateInfo extends PhotoInfo {

    public DateInfo(long time) {
        date_added = time;
        _data = "";
    }

    public DateInfo setTime(String cameraFormatPrefExist) {
        mName = cameraFormatPrefExist;
        return this;
    }

    @Override
    public int getSpanSize() {
        return 4;
    }

    @Override
    public int getType() {
        return 4;
    }
}
