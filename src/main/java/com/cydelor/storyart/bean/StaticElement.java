/*
 * StaticElement holds the settings for one layer of a template. These cover its type, source ids
 * and paths, text style, filter and colour adjustments, video timing and transform, plus values
 * cached during preview. getType, getTextAlignment and getAngle turn stored raw values into the
 * form callers use, and fall back to defaults. getDefaultImage reads data.json under rootPath with
 * Gson, finds the asset whose id equals imageId and decodes that file at half size. The class is
 * Parcelable: writeToParcel and the Parcel constructor walk the fields in one shared order, and
 * the two transient bitmaps are never carried across.
 */
package com.cydelor.storyart.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.blur.BlurParam;
import com.cydelor.storyart.dynamic.TextPlaceholderLoader;
import com.cydelor.storyart.editor.util.AudioPathUtils;
import com.cydelor.storyart.staticmodel.MediaLayerType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * An instance comes either from the public no-arg constructor followed by setters, or from a
 * Parcel through CREATOR. Any field the caller never sets keeps the initializer written below.
 */
public class StaticElement implements Parcelable {

    /**
     * Written as a nested Parcelable and read back with the StaticConstraint class loader. A null
     * value round-trips as null.
     */
    private StaticConstraint constraints;

    /*
       媒体素材的最初宽高的等比缩放宽高
     */
    private float contentSize[];

    /**
     * Plain identifier string, copied through the parcel unchanged.
     */
    private String id;
    /*
    一个媒体配置和字体配置不相同，一个媒体对应一个image id,字体下面多处可用一个id,使用mediaId 和textId将image和text区分开
     */
    private String imageId;
    /**
     * Stored and parcelled as given; no method here reads it.
     */
    private String keyPath;
    /**
     * Stored and parcelled as given; no method here reads it.
     */
    private String video;
    /**
     * Stored and parcelled as given; the comment on imageId above describes how it is used.
     */
    private String mediaId;
    /**
     * Raw type string, decoded only by getType. The exact values "image", "text", "media" and
     * "animation_text" are recognised; null or any other string reads as IMAGE.
     */
    private String type;
    /**
     * Stored as given, but getImageName prefixes it with rootPath and a file separator whenever
     * rootPath is non-null.
     */
    private String imageName;
    private String fontName;
    private int canvasWidth;
    /**
     * Defaults to 20 when nothing sets it; a parcel always overwrites it with the written value.
     */
    private float fontSize = 20f;
    private String placeHolder;
    /**
     * Raw alignment string, decoded only by getTextAlignment. "left" and "right" are matched
     * exactly, and anything else, including null, centres the text.
     */
    private String textAlignment;

    private String textColor;
    private int textScaleWidth;
    private int textScaleHeight;
    private String textId;

    /**
     * video和image播放时的效果
     */

    private StaticAnimation animation;
    private int ignore = 0; //0为正常，1为忽略,也作为类型存储
    /**
     * Starts as NONE, but can become null after a parcel round trip if null was set before
     * writing.
     */
    private MediaLayerType mediaLayerType = MediaLayerType.NONE;

    /**
     * 自定义视频和图片的本地源路径和目标路径
     */
    private String localImageSrcPath;
    /**
     * Stored and parcelled as given, like the other three local paths.
     */
    private String localImageTargetPath;
    private String localVideoSrcPath;
    /**
     * Stored and parcelled as given.
     */
    private String localVideoTargetPath;

    /**
     * 视频是否静音
     */
    private boolean videoIsMute = true;

    /**
     * 预览的时候视频规格
     */
    private int videoWidth = 480;
    /**
     * Together with videoWidth, defaults to 480 by 960 until a setter or parcel replaces it.
     */
    private int videoHeight = 960;

    /**
     * 预览的时候布局上次的父布局宽度
     */
    private int lastParentWidth = 0;

    /**
     * 预览的时候缓存上次的约束位置
     */
    private RectF lastLocationConstraint = null;

    /**
     * 预览的时候缓存上次文字矩阵
     */
    private float textMatrixValues[] = null;

    /**
     * 预览的时候缓存lottie文字矩阵
     */
    private float lottietextMatrixValues[] = null;

    /**
     * 缓存文字矩阵
     */
    private float saveTextMatrixValues[] = null;


    /**
     * 预览的时候缓存上次Lottie旋转
     */
    private int lottieRotation = 0;

    /**
     *
     * 缓存lot根目录
     */
    private String rootPath;

    /**
     *
     * 视频frame获取器
     */
    private long videoFrameGetterHandle = 0;

    /**
     *
     * 当前文字布局图片
     */
    private transient Bitmap dynamicLayerBitmap = null;
    /**
     * Like dynamicLayerBitmap, this is transient and is left out of writeToParcel. An element
     * rebuilt from a Parcel therefore has both bitmaps null. Gson also skips transient fields by
     * default.
     */
    private transient Bitmap saveLayerBitmap = null;


    /**
     *
     * 当前文字对应的字体属性
     */
    private int typefaceIndex = 0;

    /**
     *
     * 当前文字对应的图片生成索引
     */
    private int texBitmapIndex = -1;

    /**
     *
     * 当前文字的行间距
     */
    private float lineSpacing = 1.1f;

    /**
     *
     * 当前文字的字间距
     */
    private float textSpacing = 0.f;

    /**
     * No setter exists; inside this class the field is assigned only by the Parcel constructor.
     * Callers read it through getDefaultFilter.
     */
    private String filter;
    private String filterName;
    /**
     * Read through getDefaultFilterStrength. As with filter, only the Parcel constructor assigns
     * it here.
     */
    private int filterStrength;
    /**
     * Kept apart from filterStrength, so the default strength and the edited strength can hold
     * different values.
     */
    private int editFilterStrength;
    /**
     * 媒体图片旋转的角度
     */
    private int orientation = 0;

    /**
     * 视频结束时间
     */
    private long videoEndtime = 0;

    /**
     * 视频开始时间
     */
    private long videoStarttime = 0;

    /**
     * 文字x轴中心的比例
     */
    private float centerX = 0;

    /**
     * 模糊度
     */
    private int blur = 0;

    /**
     * Stored and parcelled as given; no method here reads it.
     */
    private String refId;

    /**
     * Defaults to 0 until set or read from a parcel.
     */
    private float noiseStrength = 0.0f;

    /**
     * Defaults to 0 until set or read from a parcel.
     */
    private float vignetteStrength = 0.0f;


    /**
     * 功能：模糊度
     */
    private BlurParam blurParam;

    /**
     * 功能：动态字体文件夹
     */
    private String dynamicConfigPath = null;


    /**
     * 功能：是否使用文字纹理
     */
    private int useTextTexture = 0;


    /**
     * 功能：动态字体的原始宽度
     */
    private int originalDyTextWidth = 0;

    /**
     * 功能：亮度
     */
    private float brightness = 0.5f;

    /**
     * 功能：对比度
     */
    private float contrast = 1.0f;

    /**
     * 功能：饱和度
     */
    private float saturation = 1.0f;

    /**
     * 功能：媒体第几帧开始
     */
    private int startFrame = 0;

    /**
     * 功能：角度，负值按加360处理
     */
    private float angle = 0.0f;

    /**
     * Stored and parcelled as given; no method here reads it.
     */
    private String sourcePath;

    /**
     * Stored as a float and parcelled as a float. setRotation, though, takes an int, so through
     * that setter it only holds whole numbers.
     */
    private float rotation;

    /**
     * Set only together with pivotY, through setPivot.
     */
    private float pivotX;

    private float pivotY;

    /**
     * Defaults to 0 and is the last value written to and read from the parcel.
     */
    private long startDelayTime = 0;

    /**
     * 根据type返回类型
     */
    public StaticElementType getType() {
        // The null check has to come first, because switching on a null String throws
        // NullPointerException.
        if (type == null) {
            return StaticElementType.IMAGE;
        }
        // Matching is exact and case-sensitive. For example, "Text" or "video" matches no case and
        // falls through to IMAGE below.
        switch (type) {
            case "image":
                return StaticElementType.IMAGE;
            case "text":
                return StaticElementType.TEXT;
            case "media":
                return StaticElementType.MEDIA;
            case "animation_text":
                return StaticElementType.ANIMATION_TEXT;
        }
        return StaticElementType.IMAGE;
    }

    public float getAngle() {
        // Negative angles get a single 360 added: -90 returns 270. A value below -360 stays
        // negative, so -450 returns -90. Positive values come back unchanged, even above 360.
        return angle < 0 ? angle + 360 : angle;
    }

    public StaticAnimation getAnimation() {
        return animation;
    }

    public int getBlur() {
        return blur;
    }

    public BlurParam getBlurParam() {
        return blurParam;
    }

    public float getBrightness() {
        return brightness;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public float getCenterX() {
        return centerX;
    }

    public StaticConstraint getConstraints() {
        return constraints;
    }

    /**
     * Returns the stored array itself, so a caller that changes its entries changes this element.
     */
    public float[] getContentSize() {
        return contentSize;
    }

    public float getContrast() {
        return contrast;
    }

    /**
     * Returns the filter field; the name differs from the field, but the value is the same.
     */
    public String getDefaultFilter() {
        return filter;
    }

    public int getDefaultFilterStrength() {
        return filterStrength;
    }

    /**
     * Returns null in two cases: when no matching asset path is found in data.json, or when
     * decoding that path fails.
     */
    public Bitmap getDefaultImage(Context context) {
        String defaultImagePath = getDefaultImagePath(context);
        if (defaultImagePath == null) {
            return null;
        } else {
            return createSmallerBitmap(context, defaultImagePath);
        }
    }

    /**
     * Opens the file, decodes it with sampling, and always closes the stream, whether decoding
     * succeeded or not.
     */
    private Bitmap createSmallerBitmap(Context context, String defaultImagePath) {
        Bitmap bitmap = null;
        InputStream readStream = null;
        try {
            // The stream comes from AudioPathUtils. When it returns null, decoding is skipped and
            // the method returns null.
            readStream = AudioPathUtils.openInputStream(context, defaultImagePath, true);
            if (readStream != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each dimension and keeps about a quarter of the
                // pixels. For example, a 1080 by 1920 file decodes to 540 by 960.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(readStream, null, options);
            }
        } catch (Exception e) {
            BZLogUtil.e(e.toString());
        } finally {
            // Closing happens in finally, so the stream is released on the exception path too. A
            // failure to close is only printed and does not change the result.
            if (readStream != null) {
                try {
                    readStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public String getDynamicConfigPath() {
        return dynamicConfigPath;
    }

    public int getEditFilterStrength() {
        return editFilterStrength;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getId() {
        return id;
    }

    public int getIgnore() {
        return ignore;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageName() {
        // With rootPath "/a/b" and imageName "img_0.png", the result is "/a/b/img_0.png" on a
        // system whose separator is "/". Without rootPath, the bare name comes back.
        if (this.rootPath != null) {
            return this.rootPath + File.separator + this.imageName;
        }
        return imageName;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public RectF getLastLocationConstraint() {
        return lastLocationConstraint;
    }

    public int getLastParentWidth() {
        return lastParentWidth;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public String getLocalImageSrcPath() {
        return localImageSrcPath;
    }

    public String getLocalImageTargetPath() {
        return localImageTargetPath;
    }

    public String getLocalVideoSrcPath() {
        return localVideoSrcPath;
    }

    public String getLocalVideoTargetPath() {
        return localVideoTargetPath;
    }

    public int getLottieRotation() {
        return lottieRotation;
    }

    /**
     * Returns the cached array itself rather than a copy, like the other matrix getters.
     */
    public float[] getLottietextMatrixValues() {
        return lottietextMatrixValues;
    }

    public String getMediaId() {
        return mediaId;
    }

    public MediaLayerType getMediaLayerType() {
        return mediaLayerType;
    }

    public float getNoiseStrength() {
        return noiseStrength;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getOriginalDyTextWidth() {
        return originalDyTextWidth;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public String getRefId() {
        return refId;
    }

    public String getRootPath() {
        return rootPath;
    }

    public float getRotation() {
        return rotation;
    }

    public float getSaturation() {
        return saturation;
    }

    /**
     * The value comes only from setSaveLayerBitmap, and is null again after a parcel round trip.
     */
    public Bitmap getSaveLayerBitmap() {
        return saveLayerBitmap;
    }

    public float[] getSaveTextMatrixValues() {
        return saveTextMatrixValues;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public long getStartDelayTime() {
        return startDelayTime;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getTexBitmapIndex() {
        return texBitmapIndex;
    }

    public Layout.Alignment getTextAlignment() {
        // Centre is the default. "left" maps to ALIGN_NORMAL, which Android aligns to the
        // paragraph's start side, and "right" maps to ALIGN_OPPOSITE.
        Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
        if ("left".equals(this.textAlignment)) {
            align = Layout.Alignment.ALIGN_NORMAL;
        } else if ("right".equals(this.textAlignment)) {
            align = Layout.Alignment.ALIGN_OPPOSITE;
        }
        return align;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTextId() {
        return textId;
    }

    public float[] getTextMatrixValues() {
        return textMatrixValues;
    }

    public int getTextScaleHeight() {
        return textScaleHeight;
    }

    public int getTextScaleWidth() {
        return textScaleWidth;
    }

    public float getTextSpacing() {
        return textSpacing;
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public String getVideo() {
        return video;
    }

    public long getVideoEndtime() {
        return videoEndtime;
    }

    public long getVideoFrameGetterHandle() {
        return videoFrameGetterHandle;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public long getVideoStarttime() {
        return videoStarttime;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public float getVignetteStrength() {
        return vignetteStrength;
    }

    /**
     * Returns the int flag as stored, not a boolean; it is 0 unless set.
     */
    public int isUseTextTexture() {
        return useTextTexture;
    }

    public boolean isVideoIsMute() {
        return videoIsMute;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setAnimation(StaticAnimation animation) {
        this.animation = animation;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setBlurParam(BlurParam blurParam) {
        this.blurParam = blurParam;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setConstraints(StaticConstraint constraints) {
        this.constraints = constraints;
    }

    public void setContentSize(float[] contentSize) {
        this.contentSize = contentSize;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setDynamicConfigPath(String dynamicConfigPath) {
        this.dynamicConfigPath = dynamicConfigPath;
    }

    public void setEditFilterStrength(int editFilterStrength) {
        this.editFilterStrength = editFilterStrength;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIgnore(int ignore) {
        this.ignore = ignore;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public void setLastLocationConstraint(RectF lastLocationConstraint) {
        this.lastLocationConstraint = lastLocationConstraint;
    }

    public void setLastParentWidth(int lastParentWidth) {
        this.lastParentWidth = lastParentWidth;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setLocalImageSrcPath(String localImageSrcPath) {
        this.localImageSrcPath = localImageSrcPath;
    }

    public void setLocalImageTargetPath(String localImageTargetPath) {
        this.localImageTargetPath = localImageTargetPath;
    }

    public void setLocalVideoSrcPath(String localVideoSrcPath) {
        this.localVideoSrcPath = localVideoSrcPath;
    }

    public void setLocalVideoTargetPath(String localVideoTargetPath) {
        this.localVideoTargetPath = localVideoTargetPath;
    }

    public void setLottieRotation(int lottieRotation) {
        this.lottieRotation = lottieRotation;
    }

    public void setLottietextMatrixValues(float[] lottietextMatrixValues) {
        this.lottietextMatrixValues = lottietextMatrixValues;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaLayerType(MediaLayerType mediaLayerType) {
        this.mediaLayerType = mediaLayerType;
    }

    public void setNoiseStrength(float noiseStrength) {
        this.noiseStrength = noiseStrength;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOriginalDyTextWidth(int originalDyTextWidth) {
        this.originalDyTextWidth = originalDyTextWidth;
    }

    /**
     * Both coordinates are set in one call; there are no separate pivot setters.
     */
    public void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * The int argument widens to the float field, so only whole-degree values are stored through
     * this setter.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setSaveLayerBitmap(Bitmap saveLayerBitmap) {
        this.saveLayerBitmap = saveLayerBitmap;
    }

    public void setSaveTextMatrixValues(float[] saveTextMatrixValues) {
        this.saveTextMatrixValues = saveTextMatrixValues;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setStartDelayTime(long startDelayTime) {
        this.startDelayTime = startDelayTime;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setTexBitmapIndex(int texBitmapIndex) {
        this.texBitmapIndex = texBitmapIndex;
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public void setTextMatrixValues(float[] textMatrixValues) {
        this.textMatrixValues = textMatrixValues;
    }

    public void setTextScaleHeight(int textScaleHeight) {
        this.textScaleHeight = textScaleHeight;
    }

    public void setTextScaleWidth(int textScaleWidth) {
        this.textScaleWidth = textScaleWidth;
    }

    public void setTextSpacing(float textSpacing) {
        this.textSpacing = textSpacing;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypefaceIndex(int typefaceIndex) {
        this.typefaceIndex = typefaceIndex;
    }

    public void setUseTextTexture(int useTextTexture) {
        this.useTextTexture = useTextTexture;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoEndtime(long videoEndtime) {
        this.videoEndtime = videoEndtime;
    }

    public void setVideoFrameGetterHandle(long videoFrameGetterHandle) {
        this.videoFrameGetterHandle = videoFrameGetterHandle;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoIsMute(boolean videoIsMute) {
        this.videoIsMute = videoIsMute;
    }

    public void setVideoStarttime(long videoStarttime) {
        this.videoStarttime = videoStarttime;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVignetteStrength(float vignetteStrength) {
        this.vignetteStrength = vignetteStrength;
    }

    /**
     * Builds the path "rootPath/data.json" and reads its text through TextPlaceholderLoader. Every
     * failure path, from empty text and bad JSON to a missing asset list or no id match, ends in
     * the null return below.
     */
    private String getDefaultImagePath(Context context) {
        String assetPath = this.getRootPath() + File.separator + "data.json";
        String readJsonStr = TextPlaceholderLoader.readAssetText(context, assetPath);
        // TextUtils.isEmpty treats null and "" alike, so a missing file and an empty one both skip
        // parsing.
        if (!TextUtils.isEmpty(readJsonStr)) {
            LottieAssets staticImages = null;
            // A JsonSyntaxException is printed and leaves staticImages null, so the method falls
            // through and returns null.
            try {
                staticImages = new Gson().fromJson(readJsonStr, LottieAssets.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (staticImages != null) {
                List<LottieAssets.Image> images = staticImages.getAssets();
                if (images != null) {
                    // Assets are scanned in list order and the first whose id equals imageId wins.
                    // Null entries are skipped.
                    for (LottieAssets.Image image1 : images) {
                        if ((image1 != null) && image1.id.equals(this.getImageId())) {
                            // The path is rootPath, a separator, then u and p joined directly. For
                            // example, u "images/" and p "img_0.png" give
                            // "rootPath/images/img_0.png".
                            return this.getRootPath() + File.separator + image1.u + image1.p;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        // Zero tells Parcelable that the written data holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back exactly.
        // A field added, removed or moved on one side must be changed at the same spot on the
        // other, or every later value is read into the wrong field.
        dest.writeParcelable(this.constraints, flags);
        dest.writeFloatArray(this.contentSize);
        dest.writeString(this.id);
        dest.writeString(this.imageId);
        dest.writeString(this.keyPath);
        dest.writeString(this.video);
        dest.writeString(this.mediaId);
        dest.writeString(this.type);
        dest.writeString(this.imageName);
        dest.writeString(this.fontName);
        dest.writeInt(this.canvasWidth);
        dest.writeFloat(this.fontSize);
        dest.writeString(this.placeHolder);
        dest.writeString(this.textAlignment);
        dest.writeString(this.textColor);
        dest.writeInt(this.textScaleWidth);
        dest.writeInt(this.textScaleHeight);
        dest.writeString(this.textId);
        dest.writeParcelable(this.animation, flags);
        dest.writeInt(this.ignore);
        // The enum travels as its ordinal, with -1 standing for null. Reading it back depends on
        // MediaLayerType keeping the same constant order between writing and reading.
        dest.writeInt(this.mediaLayerType == null ? -1 : this.mediaLayerType.ordinal());
        dest.writeString(this.localImageSrcPath);
        dest.writeString(this.localImageTargetPath);
        dest.writeString(this.localVideoSrcPath);
        dest.writeString(this.localVideoTargetPath);
        // Parcel has no plain boolean write here, so the flag is stored as byte 1 or 0.
        dest.writeByte(this.videoIsMute ? (byte) 1 : (byte) 0);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.lastParentWidth);
        // The RectF is written as a nested Parcelable, so a null cache round-trips as null.
        dest.writeParcelable(this.lastLocationConstraint, flags);
        dest.writeFloatArray(this.textMatrixValues);
        dest.writeFloatArray(this.lottietextMatrixValues);
        dest.writeFloatArray(this.saveTextMatrixValues);
        dest.writeInt(this.lottieRotation);
        dest.writeString(this.rootPath);
        // Copied as a plain long like any other number.
        dest.writeLong(this.videoFrameGetterHandle);
        dest.writeInt(this.typefaceIndex);
        dest.writeInt(this.texBitmapIndex);
        dest.writeFloat(this.lineSpacing);
        dest.writeFloat(this.textSpacing);

        dest.writeString(this.filter);
        dest.writeString(this.filterName);
        dest.writeInt(this.filterStrength);
        dest.writeInt(this.editFilterStrength);
        dest.writeInt(this.orientation);
        dest.writeLong(this.videoEndtime);
        dest.writeLong(this.videoStarttime);
        dest.writeFloat(this.centerX);
        dest.writeInt(this.blur);
        dest.writeString(this.refId);
        dest.writeFloat(this.noiseStrength);
        dest.writeFloat(this.vignetteStrength);
        // The nested BlurParam is written with the same flags; it is read back with its own class
        // loader.
        dest.writeParcelable(this.blurParam, flags);
        dest.writeString(this.dynamicConfigPath);

        dest.writeInt(this.useTextTexture);
        dest.writeInt(this.originalDyTextWidth);
        dest.writeFloat(this.brightness);
        dest.writeFloat(this.contrast);
        dest.writeFloat(this.saturation);

        dest.writeFloat(this.angle);
        dest.writeInt(this.startFrame);
        dest.writeString(this.sourcePath);
        dest.writeFloat(this.rotation);
        dest.writeFloat(this.pivotX);
        dest.writeFloat(this.pivotY);
        // This is the last value written. New fields should be appended after it, with the
        // matching read appended at the end of the Parcel constructor.
        dest.writeLong(this.startDelayTime);
    }

    /**
     * Leaves every field at its declared initializer, for example fontSize 20, videoIsMute true
     * and texBitmapIndex -1.
     */
    public StaticElement() {

    }

    protected StaticElement(Parcel in) {
        // Each nested Parcelable is read with its own class's loader, so the parcel can locate the
        // concrete class when restoring it.
        this.constraints = in.readParcelable(StaticConstraint.class.getClassLoader());
        this.contentSize = in.createFloatArray();
        this.id = in.readString();
        this.imageId = in.readString();
        this.keyPath = in.readString();
        this.video = in.readString();
        this.mediaId = in.readString();
        this.type = in.readString();
        this.imageName = in.readString();
        this.fontName = in.readString();
        this.canvasWidth = in.readInt();
        this.fontSize = in.readFloat();
        this.placeHolder = in.readString();
        this.textAlignment = in.readString();
        this.textColor = in.readString();
        this.textScaleWidth = in.readInt();
        this.textScaleHeight = in.readInt();
        this.textId = in.readString();
        this.animation = in.readParcelable(StaticAnimation.class.getClassLoader());
        this.ignore = in.readInt();
        int tmpMediaLayerType = in.readInt();
        // -1 restores null. Any other value indexes values() directly, so a number outside the
        // enum's range throws ArrayIndexOutOfBoundsException.
        this.mediaLayerType = tmpMediaLayerType == -1 ? null : MediaLayerType.values()[tmpMediaLayerType];
        this.localImageSrcPath = in.readString();
        this.localImageTargetPath = in.readString();
        this.localVideoSrcPath = in.readString();
        this.localVideoTargetPath = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel stores.
        this.videoIsMute = in.readByte() != 0;
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.lastParentWidth = in.readInt();
        this.lastLocationConstraint = in.readParcelable(RectF.class.getClassLoader());
        this.textMatrixValues = in.createFloatArray();
        this.lottietextMatrixValues = in.createFloatArray();
        this.saveTextMatrixValues = in.createFloatArray();
        this.lottieRotation = in.readInt();
        this.rootPath = in.readString();
        this.videoFrameGetterHandle = in.readLong();
        this.typefaceIndex = in.readInt();
        this.texBitmapIndex = in.readInt();
        this.lineSpacing = in.readFloat();
        this.textSpacing = in.readFloat();

        this.filter = in.readString();
        this.filterName = in.readString();
        this.filterStrength = in.readInt();
        this.editFilterStrength = in.readInt();
        this.orientation = in.readInt();
        this.videoEndtime = in.readLong();
        this.videoStarttime = in.readLong();
        this.centerX = in.readFloat();
        this.blur = in.readInt();
        this.refId = in.readString();
        this.noiseStrength = in.readFloat();
        this.vignetteStrength = in.readFloat();
        this.blurParam = in.readParcelable(BlurParam.class.getClassLoader());
        this.dynamicConfigPath = in.readString();
        this.useTextTexture = in.readInt();
        this.originalDyTextWidth = in.readInt();

        this.brightness = in.readFloat();
        this.contrast = in.readFloat();
        this.saturation = in.readFloat();
        this.angle = in.readFloat();
        this.startFrame = in.readInt();
        this.sourcePath = in.readString();
        this.rotation = in.readFloat();
        this.pivotX = in.readFloat();
        this.pivotY = in.readFloat();
        // This is the last read, matching the last write of startDelayTime. The two transient
        // bitmaps keep their null initializers.
        this.startDelayTime = in.readLong();
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds StaticElement objects from
     * a Parcel.
     */
    public static final Creator<StaticElement> CREATOR = new Creator<StaticElement>() {
        @Override
        public StaticElement createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in the same order they
            // were written.
            return new StaticElement(source);
        }

        @Override
        public StaticElement[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new StaticElement[size];
        }
    };
}
