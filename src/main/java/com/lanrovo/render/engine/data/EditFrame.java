/*
 * Path-built Frame that can hold a FrontOperate callback mapping one orientation int to another;
 * getFrontOperate returns null until setFrontOperate assigns one.
 */
package com.lanrovo.render.engine.data;

import android.content.Context;

public class EditFrame extends Frame {
    private FrontOperate mFrontOperate;


    public EditFrame(Context context, String path) {
        super(context, path);
    }

    public FrontOperate getFrontOperate() {
        return mFrontOperate;
    }

    public void setFrontOperate(FrontOperate frontOperate) {
        this.mFrontOperate = frontOperate;
    }

    public interface FrontOperate{
        public int orientationOperate(int orientation);
    }
}
