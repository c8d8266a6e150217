/*
 * Parses one sticker package's JSON config into the settings used for rendering: face and voice
 * needs, a filter class and strength, beauty and face-shape levels, user-prompt flags, and
 * sticker, 3D and particle data. All parsing happens in the constructor through loadConfig, which
 * reads the file at the given path once. A style of fourGrids or pipeline makes loadConfig build
 * one child StickerConfigInfo per listed sub-sticker, from a directory next to this config, and
 * merge the children's particle flags into this instance. Getters only return what loading left
 * behind, and the isNeed methods turn the prompt counts into booleans.
 */
package com.lanrovo.render.engine.data;

import android.content.Context;
import android.text.TextUtils;

import com.lanrovo.render.engine.util.StickerUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.mediabridgelib.detect.DetectUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description: 贴纸配置，包含贴纸持有滤镜，单/多图模式，美颜参，每张图持有的贴纸信息（动画），粒子效果，3D动画
 */
public class StickerConfigInfo {

    // 贴纸路径
    public static final String EMPTY_STICKER_DIR_PATH               = "sticker/-1000.bundle";
    /**
     * File name appended to each child directory when four-grid or pipeline children are loaded,
     * e.g. directory a/s1/ gives a/s1/Config.
     */
    public static final String CONFIG_FILE_NAME                     = "Config";
    public static final String STICKER_DIR    				        = "/Scene/";
    private static final String STICKER_PRE                          = "sticker/";
    private static final String TAG                                   = "StickerConfigParse";

    // 美颜，哈哈镜参数
    public static final float  MAX_DISTORTION_LEVEL                 = 1.0f;
    public static final float  MIN_DISTORTION_LEVEL                 = -1.0f;
    public static final int    MAX_BEAUTY_LEVEL                     = 6;
    public static final float  MAX_ENLARGE_LEVEL                    = 0.15f;
    public static final float  MAX_SLIM_LEVEL                       = 1.0f;
    public static final float  MAX_WHITE_LEVEL                      = 1.0f;
    public static final int    CPU_MAX_BEAUTY_LEVEL                 = 100;

    /**
     * These defaults are public and mutable; the instance field initializers and loadConfig read
     * them while an instance is built, so a later change only affects configs created afterwards.
     */
    public static float PRE_BEAUTY_LEVEL               = 0.7F;
    public static float PRE_WHITE_LEVEL                = 0.7F;
    public static float PRE_ENLARGE_LEVEL             = 0.022F;
    public static float PRE_SLIM_LEVEL                       = 0.7F;
    public static float PRE_DISTORTION_LEVEL          = -1000;
    /**
     * Filter entry type codes matched in loadConfig: FILTER_TYPE supplies the filter class and
     * strength, BEAUTY_TYPE the beauty, face-shape and mouth values; entries of any other type are
     * ignored.
     */
    private static final int FILTER_TYPE        = 10;
    private static final int BEAUTY_TYPE = 1;
    public static int PRE_DISTORTION_TYPE             = 0;
    public static float PRE_MOUTH_OPEN_LEVEL    = 0.4f;
    private float                      mEnLargeLevel                    = PRE_ENLARGE_LEVEL;
    private float                      mBeautyLevel                     = PRE_BEAUTY_LEVEL;
    private float                      mWhiteLevel                      = PRE_WHITE_LEVEL;
    private float                      mSlimLevel                       = PRE_SLIM_LEVEL;
    private int                        mDistortionType                  = 0;
    private float                      mDistortionLevel                 = PRE_DISTORTION_LEVEL;
    private float                      mMouthOpenLevel                  = PRE_MOUTH_OPEN_LEVEL;

    /** 该组贴纸共同持有信息*/
    private StickerInfo[] mStickerInfos;           // 持有的贴纸动画，贴纸动画持有的资源信息
    private String mFilterClassName;
    /**
     * The four pipeline arrays mPipeLineInfos, mPipeLineSticker, mPipeLineStickerConfigInfos and
     * mPipeLineFilters are filled in parallel: index i in each refers to the i-th sequence entry,
     * and all have the sequence length.
     */
    private PipeLineInfo[]   mPipeLineInfos          = null;  // 通道模式下，每张图上关联配置持贴纸
    private StickerParticleInfo[] mParticleInfos;              // 粒子效果
    private ThreeDimenStickerInfo[] m3DStickerInfo;        // 3D贴纸效果
    private String[] mPipeLineSticker;
    private StickerConfigInfo[] mPipeLineStickerConfigInfos;
    private String[] mPipeLineFilters;
    /**
     * The four-grid arrays are filled the same way, in parallel by the index of each entry in the
     * stickers array.
     */
    private FourGirdsInfo[] mFourGridsInfo;        // 每张图上，关联配置持贴纸
    private String[] mFourGridsSticker;
    private StickerConfigInfo[] mFourGridsStickerConfigInfos;
    private String[] mFourGridsFilters;
    /**
     * Stays 0 when the config omits needFaceCount; isNeedFace is true only for values above 0.
     */
    private int                        mNeedFaceCount                   = 0;
    private int                        mMagicVoiceType;
    private boolean                    mIsBeautyEmpty                   = true;  //美颜美白值从配置中获取
    private boolean                    mIsMakeupEmpty                   = true;  //大眼，瘦脸值从配置中获取
    private boolean                    mIsFourGrid                      = false;
    private boolean                    mIsPipeline                      = false;
    private boolean                    mIsParticleSticker               = false;
    private boolean mContainedTouchParticles  = false;
    /**
     * Prompt counts from userPrompts, each 0 when absent; the matching isNeed method tests only
     * whether the value is above 0.
     */
    private int                        mPreferFrontCam;
    private int                        mPreferBackCam;
    private int                        mPreferPortrait;
    private int                        mPreferLandscape;
    private int                        mPreferMouthOpen;
    private int                        mPreferMoreFace;
    private int                        mPreferVideo;
    private int                        mPreferBlink;
    // 当前Item图片张数，没有就为0
    private int                        mMaxFrameCount                   = 0;
    /**
     * Stays 0 when no FILTER_TYPE entry exists; otherwise set from intensity_insta as loadConfig
     * describes.
     */
    private float                      mFilterStrength;
    /**
     * Index from the first particle whose linkStickerIndex is not -1; stays -1 when no particle
     * links to a sticker or loading stopped early.
     */
    private int mParticleRelatedStickerIndex = -1;
    /**
     * Sticker lookup by name, built by prePareStickerMap; left null when there are no stickers.
     */
    private HashMap<String, StickerInfo>   mStickerInfoMap   = null;
    private Context mContext;
    private String mRootPath;


    /**
     * All parsing happens here, synchronously, including every nested child config, so
     * construction cost grows with the number of sub-stickers.
     */
    public StickerConfigInfo(Context context, String path) {
        this.mContext = context;
        mRootPath = path;
        LogUtils.v(TAG, "path " + mRootPath);
        loadConfig(mRootPath);
    }

    /**
     * Sets mContainedTouchParticles once any non-null entry reports isTouchParticle; the flag is
     * never reset, so calls for several children accumulate, and a null array or an already-true
     * flag skips the scan.
     */
    private void checkIsContainsTouchParticles(StickerParticleInfo[] particleInfos) {
        if (particleInfos != null && !mContainedTouchParticles) {
            for (StickerParticleInfo particleInfo : particleInfos) {
                if (particleInfo != null && particleInfo.isTouchParticle()) {
                    mContainedTouchParticles = true;
                    return;
                }
            }
        }
    }

    /**
     * Fills the fields in a fixed order: top-level flags, filters, prompts, child configs, then
     * stickers, 3D stickers and particles. A JSONException ends parsing, leaving fields set before
     * it in place and later ones at their defaults.
     */
    private void loadConfig(String configPath) {
        String configData = StickerUtil.loadStringFromFile(mContext, configPath);
        try {
            // Null or empty text leaves every field at its initial value, e.g. isNeedFace false
            // and getStickerInfos null.
            if (TextUtils.isEmpty(configData)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(configData);
            mNeedFaceCount = jsonObject.optInt("needFaceCount", 0);
            mMagicVoiceType = jsonObject.optInt("magicVoice", 0);
            // Style matching is exact and case-sensitive; any other value, or none, gives
            // single-sticker mode with both flags false.
            String styleStr = jsonObject.optString("style");
            mIsFourGrid = "fourGrids".equals(styleStr);
            mIsPipeline = "pipeline".equals(styleStr);
            JSONArray filterArray = jsonObject.optJSONArray("filters");
            // Each matching entry overwrites earlier ones, so with two FILTER_TYPE entries the
            // last one decides the class and strength.
            for (int i = 0; i < filterArray.length(); i++) {
                JSONObject jsonFilterObject = filterArray.getJSONObject(i);
                int type = jsonFilterObject.optInt("type");
                if (type == FILTER_TYPE) {
                    mFilterClassName = jsonFilterObject.optString("class");
                    JSONObject property = jsonFilterObject.optJSONObject("property");
                    // intensity_insta defaults to 0.6 when absent, while an explicit 0 is replaced
                    // by 0.7; e.g. 0.5 stays 0.5.
                    float intensityInsta = (float) property.optDouble("intensity_insta", 0.6f);
                    mFilterStrength = intensityInsta == 0 ? 0.7f : intensityInsta;
                }

                if (type == BEAUTY_TYPE) {
                    JSONObject skinPolishStrength = jsonFilterObject.optJSONObject("property");
                    double skinPoliSrenghth = skinPolishStrength.optDouble("warp_intensity", PRE_BEAUTY_LEVEL);
                    double whiteStrength = skinPolishStrength.optDouble("white_intensity", PRE_WHITE_LEVEL);
                    // Defaults are used and the beauty values marked empty only when both are 0; a
                    // pair such as 0 and 0.4 is kept as given.
                    if (skinPoliSrenghth == 0 && whiteStrength == 0) {
                        mIsBeautyEmpty = true;
                        mBeautyLevel = PRE_BEAUTY_LEVEL;
                        mWhiteLevel = PRE_BEAUTY_LEVEL;
                        LogUtils.d(TAG, "美颜美白强度都是0,想使用用户设定值 ");
                    } else {
                        mIsBeautyEmpty = false;
                        //因为设计给SDK时是[0-6]但是磨皮滤镜要[0, 1]
                        if (skinPoliSrenghth > 1) {
                            skinPoliSrenghth /= MAX_BEAUTY_LEVEL;
                        }
                        mBeautyLevel = (float) skinPoliSrenghth;
                        mWhiteLevel = (float) whiteStrength;
                    }

                    double enlarge = skinPolishStrength.optDouble("enlarge_intensity", PRE_ENLARGE_LEVEL);
                    double slim = skinPolishStrength.optDouble("slim_intensity", PRE_SLIM_LEVEL);
                    // Same rule for eye enlarge and slim: both 0 means falling back to the PRE
                    // defaults and marking makeup as empty; otherwise both are taken as given.
                    if (enlarge == 0 && slim == 0) {
                        mIsMakeupEmpty = true;
                        mEnLargeLevel = PRE_ENLARGE_LEVEL;
                        mSlimLevel = PRE_SLIM_LEVEL;
                    } else {
                        mIsMakeupEmpty = false;
                        mEnLargeLevel = (float) enlarge;
                        mSlimLevel = (float) slim;
                    }

                    // Distortion level and type are taken as read, using PRE_DISTORTION_LEVEL and
                    // PRE_DISTORTION_TYPE when absent; isNormalSticker later treats any type other
                    // than 0 as not normal.
                    double level = skinPolishStrength.optDouble("faceDistortion_level", PRE_DISTORTION_LEVEL);
                    double mouthOpen = skinPolishStrength.optDouble("mouth_intensity", PRE_MOUTH_OPEN_LEVEL);
                    mDistortionLevel = (float) level;
                    mDistortionType = skinPolishStrength.optInt("faceDistortion_type", PRE_DISTORTION_TYPE);
                    mMouthOpenLevel = (float) mouthOpen;
                    // A mouth value of 0 falls back to PRE_MOUTH_OPEN_LEVEL, so 0 itself cannot be
                    // configured.
                    if (mouthOpen == 0) {
                        mMouthOpenLevel = PRE_MOUTH_OPEN_LEVEL;
                    } else {
                        LogUtils.d(TAG, "存在设置值:张嘴参数  " + mMouthOpenLevel);
                    }

                }
            }

            // Prompt counts are read as ints, with 0 when a key is missing.
            JSONObject userPrompts = jsonObject.optJSONObject("userPrompts");
            mPreferFrontCam = userPrompts.optInt("preferFrontCam", 0);
            mPreferBackCam = userPrompts.optInt("preferBackCam", 0);
            mPreferPortrait = userPrompts.optInt("preferPortrait", 0);
            mPreferLandscape = userPrompts.optInt("preferLandscape", 0);
            mPreferMouthOpen = userPrompts.optInt("preferMouthOpen", 0);
            mPreferMoreFace = userPrompts.optInt("preferMoreFace", 0);
            mPreferVideo = userPrompts.optInt("preferVideo", 0);
            mPreferBlink = userPrompts.optInt("preferBlink", 0);

            if (mIsFourGrid) {
                JSONArray stickers = jsonObject.optJSONArray("stickers");
                if (null != stickers) {
                    int fourGirdsSize = stickers.length();
                    // One FourGirdsInfo per sticker entry, holding the name used below to locate
                    // the child directory plus anchor and area values from
                    // StickerInfo.cretePointByString.
                    mFourGridsInfo = new FourGirdsInfo[fourGirdsSize];
                    for (int i = 0; i < fourGirdsSize; ++i) {
                        JSONObject jsonStickerObject = stickers.optJSONObject(i);
                        if (null != jsonStickerObject) {
                            mFourGridsInfo[i] = new FourGirdsInfo();
                            mFourGridsInfo[i].stickerName = jsonStickerObject.optString("name");
                            mFourGridsInfo[i].anchorPoint = StickerInfo.cretePointByString(jsonStickerObject.optString("anchorPoint"));
                            mFourGridsInfo[i].areaSize    = StickerInfo.cretePointByString(jsonStickerObject.optString("areaSize"));
                        }
                    }
                    mFourGridsSticker = new String[fourGirdsSize];
                    mFourGridsStickerConfigInfos = new StickerConfigInfo[fourGirdsSize];
                    mFourGridsFilters = new String[fourGirdsSize];
                    for (int i = 0; i < fourGirdsSize; ++i) {
                        // The child directory is a sibling of this config: the text up to and
                        // including the last '/' of mRootPath plus the name, e.g. a/b/Config and
                        // s1 give a/b/s1/; a path without '/' gives just s1/.
                        mFourGridsSticker[i] = mRootPath.substring(0, mRootPath.lastIndexOf("/") + 1)
                                + mFourGridsInfo[i].stickerName + "/";
                        // Each child is a full StickerConfigInfo, so it parses its own file in its
                        // constructor and could itself be four-grid or pipeline.
                        mFourGridsStickerConfigInfos[i] = new StickerConfigInfo(mContext, mFourGridsSticker[i] + StickerConfigInfo.CONFIG_FILE_NAME);
                        mFourGridsFilters[i] = mFourGridsStickerConfigInfos[i].getFilterClassName();
                        // 获取四宫格粒子效果
                        if (!mIsParticleSticker && mFourGridsStickerConfigInfos[i].mParticleInfos != null && mFourGridsStickerConfigInfos[i].mParticleInfos.length > 0) {
                            mIsParticleSticker = true;
                        }
                        checkIsContainsTouchParticles(mFourGridsStickerConfigInfos[i].mParticleInfos);

                    }
                }
            } else if (mIsPipeline) {
                // Pipeline steps come from sequence; each step's name locates its child directory
                // and its condition fills the PipeConditionBean.
                JSONArray scripts = jsonObject.optJSONArray("sequence");
                if (null != scripts) {
                    int scriptSize = scripts.length();
                    mPipeLineInfos = new PipeLineInfo[scriptSize];
                    for (int i = 0; i < scriptSize; ++i) {
                        JSONObject jsonScriptObject = scripts.optJSONObject(i);
                        if (null != jsonScriptObject) {
                            mPipeLineInfos[i] = new PipeLineInfo();
                            mPipeLineInfos[i].name = jsonScriptObject.optString("name");
                            JSONObject jsonConditionObject = jsonScriptObject.optJSONObject("condition");
                            mPipeLineInfos[i].conditionBean.type = jsonConditionObject.optInt("type");
                            mPipeLineInfos[i].conditionBean.detail = jsonConditionObject.optString("detail");
                            mPipeLineInfos[i].conditionBean.count = jsonConditionObject.optInt("count");
                            mPipeLineInfos[i].conditionBean.repeat = jsonConditionObject.optInt("repeat");
                        }
                    }
                    mPipeLineSticker = new String[scriptSize];
                    mPipeLineStickerConfigInfos = new StickerConfigInfo[scriptSize];
                    mPipeLineFilters = new String[scriptSize];
                    // Child loading matches the four-grid case, indexed by sequence position.
                    for (int i = 0; i < scriptSize; ++i) {
                        mPipeLineSticker[i] = mRootPath.substring(0, mRootPath.lastIndexOf("/") + 1)
                                + mPipeLineInfos[i].name + "/";
                        mPipeLineStickerConfigInfos[i] = new StickerConfigInfo(mContext, mPipeLineSticker[i] + CONFIG_FILE_NAME);
                        mPipeLineFilters[i] = mPipeLineStickerConfigInfos[i].getFilterClassName();
                        if (!mIsParticleSticker && mPipeLineStickerConfigInfos[i].mParticleInfos != null && mPipeLineStickerConfigInfos[i].mParticleInfos.length > 0) {
                            mIsParticleSticker = true;
                        }
                        checkIsContainsTouchParticles(mPipeLineStickerConfigInfos[i].mParticleInfos);

                    }
                }
            }

            // The same StickerInfo instance parses the config text and is then asked for the max
            // frame count.
            StickerInfo mStickerInfo = new StickerInfo();
            mStickerInfos = mStickerInfo.createStickerInfoByJson(configData);
            m3DStickerInfo = new ThreeDimenStickerInfo().create3DStickerInfoByJson(configData);
            mMaxFrameCount = mStickerInfo.getMaxFrameCount();
            // The map is built after the sticker array exists, since it indexes that array by
            // name.
            prePareStickerMap(mStickerInfos);

            // 获取粒子效果数据, 在getFourGridsStickerConfigInfo/getPipeLineStickerConfigInfo后获取
            StickerParticleInfo stickerParticleInfo = new StickerParticleInfo();
            // Particles are parsed with the already-parsed sticker array as input, so this must
            // come after createStickerInfoByJson.
            mParticleInfos = stickerParticleInfo.parseStickerParticleInfos(configData, mStickerInfos);

            // Only single-sticker configs take the particle flags from their own particles;
            // four-grid and pipeline configs take them only from their children.
            if (!mIsFourGrid && !mIsPipeline) {
                if (!mIsParticleSticker && mParticleInfos != null && mParticleInfos.length > 0) {
                    mIsParticleSticker = true;
                }
                checkIsContainsTouchParticles(mParticleInfos);
            }

            // The first linked particle wins; e.g. link indexes -1, 2, 0 give 2.
            if (mParticleInfos != null && mParticleInfos.length > 0) {
                for (StickerParticleInfo info : mParticleInfos) {
                    if (info.linkStickerIndex != -1) {
                        mParticleRelatedStickerIndex = info.linkStickerIndex;
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are sticker names; null entries and empty names are skipped, and a repeated name keeps
     * the later sticker. Null or empty input leaves the map null.
     */
    private void prePareStickerMap(StickerInfo []inputStickerInfo) {
        if (inputStickerInfo != null && inputStickerInfo.length > 0) {
            int size = inputStickerInfo.length;
            mStickerInfoMap = new HashMap<>(size);
            for (int n = 0; n < size; n++) {
                StickerInfo stickerInfo = inputStickerInfo[n];
                if (stickerInfo != null && !TextUtils.isEmpty(stickerInfo.name)) {
                    mStickerInfoMap.put(stickerInfo.name, stickerInfo);
                }
            }
        }
    }

    public ThreeDimenStickerInfo[] get3DStickerInfos() {
        return m3DStickerInfo;
    }

    public float getBeautyLevel() {
        return mBeautyLevel;
    }

    public float getDistortionLevel() {
        return mDistortionLevel;
    }

    public int getDistortionType() {
        return mDistortionType;
    }

    public float getEnLargeLevel() {
        return mEnLargeLevel;
    }

    public String getFilterClassName() {
        return mFilterClassName;
    }

    public float getFilterStrength() {
        return mFilterStrength;
    }

    /**
     * The four-grid getters return null unless the style was fourGrids and a stickers array was
     * present.
     */
    public StickerConfigInfo[] getFourGridsConfigInfo() {
        return mFourGridsStickerConfigInfos;
    }

    public String[] getFourGridsFilterClassName() {
        return mFourGridsFilters;
    }

    public String[] getFourGridsStickerDirs() {
        return mFourGridsSticker;
    }

    public int getMagicVoiceType() {
        return mMagicVoiceType;
    }

    public int getMaxFrameCount() {
        return mMaxFrameCount;
    }

    public float getMouthOpenLevel() {
        return mMouthOpenLevel;
    }

    public StickerParticleInfo[] getParticleInfos() {
        return mParticleInfos;
    }

    public int getParticleRelatedStickerIndex() {
        return mParticleRelatedStickerIndex;
    }

    public StickerConfigInfo[] getPipeLineConfigInfo() {
        return mPipeLineStickerConfigInfos;
    }

    public String[] getPipeLineFilters() {
        return mPipeLineFilters;
    }

    public String[] getPipeLineSticker() {
        return mPipeLineSticker;
    }

    public StickerConfigInfo[] getPipeLineStickerConfigInfos() {
        return mPipeLineStickerConfigInfos;
    }

    public String[] getPipeLineStickerDirs() {
        return mPipeLineSticker;
    }

    public float getSlimLevel() {
        return mSlimLevel;
    }

    /**
     * Returns null when the map was never built, the name is empty, or no sticker has that name.
     */
    public StickerInfo getStickerInfoByName(String name) {
        if (mStickerInfoMap != null && !TextUtils.isEmpty(name)) {
            return mStickerInfoMap.get(name);
        }
        return null;
    }

    public StickerInfo[] getStickerInfos() {
        return mStickerInfos;
    }

    public float getWhiteLevel() {
        return mWhiteLevel;
    }

    public PipeLineInfo[] getmPipeLineInfos() {
        // Null unless the style was pipeline with a sequence array, or setmPipeLineInfos assigned
        // one.
        return mPipeLineInfos;
    }

    public boolean isBeautyEmpty() {
        return mIsBeautyEmpty;
    }
    public boolean isContianedTouchParticles() {
        return mContainedTouchParticles;
    }
    public boolean isFourGrid() {
        return mIsFourGrid;
    }

    public boolean isMakeupEmpty() {
        return mIsMakeupEmpty;
    }
    
    /**
     * The camera, orientation, mouth, face, video and blink checks all treat the prompt count as a
     * flag: any value above 0 means needed, 0 or negative means not.
     */
    public boolean isNeedBackCam() {
        int countTimeCam = mPreferBackCam;
        return (countTimeCam > 0);
    }

    public boolean isNeedEyeBlink() {
        int countTimeNeedEyeBlink = mPreferBlink;
        // Both conditions must hold, so a positive blink count alone still returns false when
        // DetectUtils.getFaceCountNum() gives any other value.
        int faceCount = DetectUtils.getFaceCountNum();
        // 眨眼检测需要106关键点
        return countTimeNeedEyeBlink > 0 && faceCount == 106;
    }

    public boolean isNeedFace() {
        boolean isNeedFac = (mNeedFaceCount > 0);
        return isNeedFac;
    }

    public boolean isNeedFrontCam() {
        int countTimeCam = mPreferFrontCam;
        return (countTimeCam > 0);
    }

    public boolean isNeedLandScape() {
        int countTimeLandScape = mPreferLandscape;
        return countTimeLandScape > 0;
    }

    public boolean isNeedMoreFace() {
        int countTimeNeedMoreFaceN = mPreferMoreFace;
        return countTimeNeedMoreFaceN > 0;
    }
    
    public boolean isNeedMouthOpen() {
        int countTimeNeedMouthOpen = mPreferMouthOpen;
        return countTimeNeedMouthOpen > 0;
    }
    
    public boolean isNeedPortrait() {
        int countTimePortrait = mPreferPortrait;
        return countTimePortrait > 0;
    }
    
    public boolean isNeedVideo() {
        int countTimeVideo = mPreferVideo;
        return countTimeVideo > 0;
    }

    /**
     * For four-grid configs this recurses into each child and ignores this config's own distortion
     * type; a null or empty child array counts as normal. Every other style, pipeline included,
     * checks only mDistortionType, so type 2 returns false.
     */
    public boolean isNormalSticker() {
        // 多图时每张子贴纸都须为普通贴纸，单图时不能有哈哈镜类型
        boolean bReturn = true;

        if (mIsFourGrid) {
            if (mFourGridsStickerConfigInfos != null && mFourGridsStickerConfigInfos.length > 0) {
                for (int i = 0; i < mFourGridsStickerConfigInfos.length; i++) {
                    if (!mFourGridsStickerConfigInfos[i].isNormalSticker()) {
                        bReturn = false;
                        break;
                    }
                }
            }

        } else {
            if (mDistortionType != 0) {
                bReturn = false;
            }
        }

        return bReturn;
    }

    public boolean isParticleSticker() {
        return mIsParticleSticker;
    }

    public boolean isPipeLine() {
        return mIsPipeline;
    }

    /**
     * The pipeline setters replace arrays wholesale; keeping them index-aligned with
     * mPipeLineInfos is up to the caller.
     */
    public void setPipeLineFilters(String[] filters) {
        mPipeLineFilters = filters;
    }

    public void setPipeLineSticker(String[] sticker) {
        mPipeLineSticker = sticker;
    }

    public void setPipeLineStickerConfigInfos(StickerConfigInfo[] infos) {
        mPipeLineStickerConfigInfos = infos;
    }

    public void setmPipeLineInfos(PipeLineInfo[] mPipeLineInfos) {
        this.mPipeLineInfos = mPipeLineInfos;
    }

}
