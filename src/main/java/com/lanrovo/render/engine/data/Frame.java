/*
 * Describes one render filter on top of GlBaseTempLate, with shader sources either passed in
 * directly or taken from a path through the base constructor. On top of the inherited data it
 * keeps a loop count (default 1), a scale type string (default SCALE_FIT_CENTER) and a crop-only
 * flag. setAsOnlyForCrop turns the flag on and clearOnlyForCrop turns it off, and a new Frame
 * starts with it off.
 */
package com.lanrovo.render.engine.data;

import android.content.Context;

import com.cydelor.mediabridgelib.bean.template.GlBaseTempLate;

import org.json.JSONArray;

/**
 * @ Description: 滤镜的实体类，持有一个滤镜实体，有滤镜对应的属性，用于渲染滤镜
 */

public class Frame extends GlBaseTempLate {
    /**
     * Scale type values; setScaleType stores any string without checking it against these.
     */
    public static final String SCALE_ROTATE = "front_rotate";
    public static final String SCALE_X_TURN = "front_x_turn";
    public static final String SCALE_Y_TURN = "front_y_turn";
    public static final String SCALE_CENTER_CROP = "center_crop";
    public static final String SCALE_FIT_CENTER = "fit_center";
    protected static final String CONFIG_FILE = "config.json";

    private int mLoopNum = 1; // 默认执行1次
    private String mScaleType = SCALE_FIT_CENTER;

    private boolean isOnlyForCrop = false;

    /**
     * Gives the base constructor a null path and then sets the inherited shader fields, so the
     * shaders come from the caller.
     */
    public Frame(Context context, String vertexShader, String fragmentShader) {
        super(context, null);
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public Frame(Context context, String vertexShader, String fragmentShader, JSONArray paramJsonArray) {
        super(context, null);
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        mParamJsonArray = paramJsonArray;
    }

    public Frame(Context context, String path) {
        super(context, path);
    }

    public void clearOnlyForCrop() {
        isOnlyForCrop = false;
    }

    // 滤镜执行的圈次数
    public int getLoopNum() {
        return mLoopNum;
    }

    public void setLoopNum(int loopNum) {
        mLoopNum = loopNum;
    }

    @Override
    public String getName() {
        if (mName != null) {
            return mName;
        }
        return super.getName();
    }

    public String getScaleType() {
        return mScaleType;
    }

    public void setScaleType(String type) {
        mScaleType = type;
    }

    public boolean isOnlyForCrop() {
        return isOnlyForCrop;
    }

    public void setAsOnlyForCrop() {
        isOnlyForCrop = true;
    }
}
