/*
 * Keeps a serializable snapshot of face-detection results and camera state: landmark arrays, head
 * angles, transforms, preview and picture sizes, mirror and rotation flags, sticker selection and
 * beauty strengths. The getConvert methods share one scheme. computeConvertSize derives a target
 * size from the picture size and a requested aspect ratio. A Matrix then maps the preview
 * rectangle onto that size with uniform scaling and centering, and each x,y pair is pushed through
 * it. Preview size and picture size both feed this mapping, so set them before converting.
 */
package com.lanrovo.render.engine.bean;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;

import com.cydelor.mediabridgelib.detect.DetectUtils;

import java.io.Serializable;

public class StickerSaveInfo implements Serializable {
    /**
     * One row per face. setMarks deep-copies rows, and getConvertMarks needs at least
     * DetectUtils.getFaceCountNum() x,y pairs per row.
     */
    protected float[][] mMarks = null;
    protected float[][] mEulerAngel = null;

    protected RectF mFaceRect = null;
    /**
     * As the conversions read them, m66Marks rows hold 66 x,y pairs, m3DMarks rows hold 66 x,y,z
     * triples, and mTran rows hold any number of x,y pairs. The setters for these store the
     * caller's array itself.
     */
    protected float[][] m66Marks = null;
    protected float[][] m3DMarks = null;
    protected float[][] mTran = null;
    protected float[] mImageScale = null;

    /*current sticker resource path*/
    private String currentStickerRes;
    /*two dimension array of index about current sticker show */
    private int[][] mCurrentShow;
    /*is front camera*/
    private boolean mIsFrontCamera;
    private boolean mIsPreviewMirror;
    private boolean mIsSaveMirror;
    /*the rotation to show the person in the front direction*/
    private int mRotation;
    /**
     * The default 0.75 is a 4:3 ratio. It is only stored and returned; no conversion here reads
     * it.
     */
    private float mAspect = 0.75f;
    /*current picture width*/
    private int mPictureWidth;
    /*current picture height*/
    private int mPictureHeight;
    /*orientation of picture*/
    private int mPicOrientation;
    /*current preview width*/
    private int mPreWidth;
    /*current preview height*/
    private int mPreHeight;
    /*current preview rotation*/
    private int mPreviewRotation;

    public FacialShapeLevel getFacialShapeLevel() {
        return mFacialShapeLevel;
    }

    public void setFacialShapeLevel(FacialShapeLevel facialShapeLevel) {
        mFacialShapeLevel = facialShapeLevel;
    }

    /**
     * Stored by reference, and reset leaves it untouched.
     */
    private FacialShapeLevel mFacialShapeLevel = null;

    private float mSlimFaceStrength = 0.0f;

    private float mEnlargeEyeStrength = 0.0f;

    /**
     * Keep this fixed: changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -87795453593404261L;

    /**
     * 根据intent的尺寸compute相应的尺寸，以及对应的建点关系
     */
    private Point computeConvertSize(float fIntentRatio) {
        // Orients the picture size as landscape, then fits the largest width and height with
        // height/width = fIntentRatio inside it. For a 3000x4000 picture and ratio 0.5625, the
        // sides swap to 4000x3000. The width 3000/0.5625 = 5333 exceeds 4000, so the width is
        // clamped to 4000 and the height becomes 2250. Rounding then gives 4000x2248.
        int intentWidth = mPictureWidth;
        int intentHeight = mPictureHeight;

        // 统一为宽不小于高
        if (intentWidth < intentHeight) {
            int tmp = intentWidth;
            intentWidth = intentHeight;
            intentHeight = tmp;
        }

        // 要确定一个基准值
        if (0 == fIntentRatio || 0 == intentWidth || 0 == intentHeight) {
            return new Point(intentWidth, intentHeight);
        } else {
            int nCompWidth = (int) (intentHeight / fIntentRatio);
            int nCompHeight = intentHeight;
            if (nCompWidth > intentWidth) {
                nCompWidth = intentWidth;
                nCompHeight = (int) (nCompWidth * fIntentRatio);
            }
            if (nCompHeight > intentHeight) {
                nCompHeight = intentHeight;
            }

            // Rounds both sides down to multiples of 4 by integer division, e.g. 2250 becomes
            // 2248.
            nCompHeight = nCompHeight / 4 * 4;
            nCompWidth = nCompWidth / 4 * 4;

            return new Point(nCompWidth, nCompHeight);
        }
    }

    public float[][] get3DMarks() {
        return m3DMarks;
    }

    public float[][] get66Marks() {
        return m66Marks;
    }

    public float getAspect() {
        return mAspect;
    }

    /**
     * 根据输入的宽高比例转换3D点
     */
    public float[][] getConvert3DMarks(float fIntentRatio) {
        // detectResult is the stored array itself. The mapped points therefore overwrite m3DMarks,
        // and any array passed to set3DMarks or set3DInfo, and a second call maps points that are
        // already mapped.
        float[][] detectResult = m3DMarks;
        if (detectResult == null) {
            return null;
        }

        // 计算转换的目标尺寸
        Point compSize = computeConvertSize(fIntentRatio);

        // 开始变换
        Matrix CameraUnifyMatrix = new Matrix();
        // ScaleToFit.CENTER scales by the smaller of the two ratios and centers the result. For
        // example, a 960x1280 preview into 4000x3000 scales by min(4.1667, 2.34375) = 2.34375,
        // giving 2250x3000 shifted 875 to the right.
        CameraUnifyMatrix.setRectToRect(new RectF(0, 0, this.mPreWidth, this.mPreHeight), new RectF(0, 0, compSize.x, compSize.y), Matrix.ScaleToFit.CENTER);

        int startIndex = 0;
        int endIndex = m3DMarks.length;

        // 点的位置变换
        float srctargetPoint[] = new float[2];
        float dsttargetPoint[] = new float[2];

        for (int n = startIndex; n < endIndex; n++) {
            // 如果是空的，就直接跳过
            if (m3DMarks[n] == null) {
                continue;
            }
            // Rows with fewer than 198 values, i.e. 66 triples, are left unmapped.
            if (m3DMarks[n].length < 66 * 3) {
                continue;
            }

            // 点转换，转换mark的结果
            for (int i = 0; i < 66; i++) {
                // Stride is 3 per point. Only x and y pass through the matrix; the z value at
                // i*3+2 is kept as it was.
                srctargetPoint[0] = m3DMarks[n][i * 3];
                srctargetPoint[1] = m3DMarks[n][i * 3 + 1];

                CameraUnifyMatrix.mapPoints(dsttargetPoint, srctargetPoint);

                detectResult[n][i * 3] = dsttargetPoint[0];
                detectResult[n][i * 3 + 1] = dsttargetPoint[1];
            }
        }
        return detectResult;
    }

    /**
     * 根据输入的宽高比转换66点
     */
    public float[][] getConvert66Marks(float fIntentRatio) {
        // Works like getConvert3DMarks, in place on m66Marks, but with stride 2 over 66 points.
        // Null rows and rows shorter than 132 values are skipped.
        float[][] detectResult = m66Marks;
        if (detectResult == null) {
            return null;
        }

        // 计算转换的目标尺寸
        Point compSize = computeConvertSize(fIntentRatio);

        // 开始变换
        Matrix CameraUnifyMatrix = new Matrix();
        CameraUnifyMatrix.setRectToRect(new RectF(0, 0, this.mPreWidth, this.mPreHeight), new RectF(0, 0, compSize.x, compSize.y), Matrix.ScaleToFit.CENTER);

        int startIndex = 0;
        int endIndex = m66Marks.length;

        // 点的位置变换
        float srctargetPoint[] = new float[2];
        float dsttargetPoint[] = new float[2];

        for (int n = startIndex; n < endIndex; n++) {
            // 如果是空的，就直接跳过
            if (m66Marks[n] == null) {
                continue;
            }
            if (m66Marks[n].length < 66 * 2) {
                continue;
            }

            // 点转换，转换mark的结果
            for (int i = 0; i < 66; i++) {
                srctargetPoint[0] = m66Marks[n][i * 2];
                srctargetPoint[1] = m66Marks[n][i * 2 + 1];

                CameraUnifyMatrix.mapPoints(dsttargetPoint, srctargetPoint);

                detectResult[n][i * 2] = dsttargetPoint[0];
                detectResult[n][i * 2 + 1] = dsttargetPoint[1];
            }

        }
        return detectResult;
    }

    /**
     * 根据输入的宽高比转换标记点位
     */
    public float[][] getConvertMarks(float fIntentRatio) {
        // 复制点位数组
        float[][] detectResult = null;

        // 创建需要识别的点位坐标
        if (mMarks != null) {
            // Unlike the other conversions, this one maps a deep copy. mMarks keeps preview
            // coordinates, so repeated calls give the same result; null rows stay null in the
            // copy.
            detectResult = new float[mMarks.length][];
            for (int i = 0; i < mMarks.length; i++) {
                detectResult[i] = mMarks[i] == null ? null : mMarks[i].clone();
            }
        } else {
            return null;
        }

        // 计算转换的目标尺寸
        Point compSize = computeConvertSize(fIntentRatio);

        // 开始变换
        Matrix CameraUnifyMatrix = new Matrix();
        CameraUnifyMatrix.setRectToRect(new RectF(0, 0, this.mPreWidth, this.mPreHeight), new RectF(0, 0, compSize.x, compSize.y), Matrix.ScaleToFit.CENTER);

        int startIndex = 0;
        int endIndex = mMarks.length;

        // 点的位置变换
        float srctargetPoint[] = new float[2];
        float dsttargetPoint[] = new float[2];

        for (int n = startIndex; n < endIndex; n++) {
            // 如果是空的，就直接跳过
            if (mMarks[n] == null) {
                continue;
            }
            // Rows with fewer than getFaceCountNum() pairs are returned as unmapped copies.
            if (mMarks[n].length < DetectUtils.getFaceCountNum() * 2) {
                continue;
            }

            // 点转换，转换mark的结果
            for (int i = 0; i < DetectUtils.getFaceCountNum(); i++) {
                srctargetPoint[0] = mMarks[n][i * 2];
                srctargetPoint[1] = mMarks[n][i * 2 + 1];

                CameraUnifyMatrix.mapPoints(dsttargetPoint, srctargetPoint);

                detectResult[n][i * 2] = dsttargetPoint[0];
                detectResult[n][i * 2 + 1] = dsttargetPoint[1];
            }

        }
        return detectResult;
    }

    /**
     * Returns the same target size the conversions map into, so a caller can size its output to
     * match the mapped points.
     */
    public Point getConvertPictureSize(float fIntentRatio) {
        return computeConvertSize(fIntentRatio);
    }

    /**
     * Maps mTran in place like the mark conversions, but each row may have any length. A row of
     * length 7 maps three pairs and leaves its last value untouched.
     */
    public float[][] getConvertTrans(float fIntentRatio) {
        float[][] detectResult = mTran;
        if (detectResult == null) {
            return null;
        }

        // 计算转换的目标尺寸
        Point compSize = computeConvertSize(fIntentRatio);

        // 开始变换
        Matrix CameraUnifyMatrix = new Matrix();
        CameraUnifyMatrix.setRectToRect(new RectF(0, 0, this.mPreWidth, this.mPreHeight), new RectF(0, 0, compSize.x, compSize.y), Matrix.ScaleToFit.CENTER);

        int startIndex = 0;
        int endIndex = mTran.length;

        // 点的位置变换
        float srctargetPoint[] = new float[2];
        float dsttargetPoint[] = new float[2];

        for (int n = startIndex; n < endIndex; n++) {
            // 如果是空的，就直接跳过
            if (mTran[n] == null) {
                continue;
            }
            // Null rows and empty rows are skipped. These are the only checks on a row, since the
            // pair count comes from each row's own length.
            if (mTran[n].length <= 0) {
                continue;
            }

            // 点转换，转换mark的结果
            for (int i = 0; i < mTran[n].length / 2; i++) {
                srctargetPoint[0] = mTran[n][i * 2];
                srctargetPoint[1] = mTran[n][i * 2 + 1];

                CameraUnifyMatrix.mapPoints(dsttargetPoint, srctargetPoint);

                detectResult[n][i * 2] = dsttargetPoint[0];
                detectResult[n][i * 2 + 1] = dsttargetPoint[1];
            }
        }

        return detectResult;
    }

    public int[][] getCurrentShow() {
        return mCurrentShow;
    }

    public String getCurrentStickerRes() {
        return currentStickerRes;
    }

    public float getEnlargeEyeStrength() {
        return mEnlargeEyeStrength;
    }

    public float[][] getEulerAngel() {
        return mEulerAngel;
    }

    public RectF getFaceRect() {
        return mFaceRect;
    }

    public float[] getImageScale() {
        return mImageScale;
    }

    public float[][] getMarks() {
        return mMarks;
    }

    public int getPicOrientation() {
        return mPicOrientation;
    }

    public int getPreHeight() {
        return mPreHeight;
    }

    public int getPreWidth() {
        return mPreWidth;
    }

    public int getPreviewRotation() {
        return mPreviewRotation;
    }

    public int getRotation() {
        return mRotation;
    }

    public float getSlimFaceStrength() {
        return mSlimFaceStrength;
    }

    public float[][] getTran() {
        return mTran;
    }

    public boolean isFrontCamera() {
        return mIsFrontCamera;
    }

    public boolean isPreviewMirror() {
        return mIsPreviewMirror;
    }

    public boolean isSaveMirror() {
        return mIsSaveMirror;
    }

    /**
     * Clears only detection results and the sticker selection. Sizes, rotations, mirror flags,
     * strengths, mAspect, mFaceRect and mFacialShapeLevel keep their values.
     */
    public void reset() {
        mMarks = null;
        mEulerAngel = null;
        m66Marks = null;
        m3DMarks = null;
        mTran = null;
        mImageScale = null;

        currentStickerRes = null;
        mCurrentShow = null;
    }

    /**
     * Stores all four references without copying, so later conversions rewrite the caller's
     * arrays.
     */
    public void set3DInfo(float[][] f66DMarks, float[][] f3DMarks, float[][] fTran, float[] fImageScale) {
        m66Marks = f66DMarks;
        m3DMarks = f3DMarks;
        mTran = fTran;
        mImageScale = fImageScale;
    }

    public void set3DMarks(float[][] face3DMark) {
        m3DMarks = face3DMark;
    }

    public void set66Marks(float[][] face66DMark) {
        m66Marks = face66DMark;
    }

    public void setAspect(float aspect) {
        mAspect = aspect;
    }

    public void setCurrentShow(final int[][] arrayShow) {
        // A null argument keeps the previous value instead of clearing it; reset is what clears
        // it. Rows are cloned one level deep, and null rows stay null.
        if (arrayShow != null) {
            mCurrentShow = new int[arrayShow.length][];

            for (int i = 0; i < arrayShow.length; i++) {
                if (arrayShow[i] != null) {
                    mCurrentShow[i] = arrayShow[i].clone();
                }
            }
        }
    }

    public void setCurrentStickerRes(String stickerRes) {
        currentStickerRes = stickerRes;
    }

    public void setEnlargeEyeStrength(float fStrength) {
        mEnlargeEyeStrength = fStrength;
    }

    public void setEulerAngel(float[][] eulerAngel) {
        // Same copy rule as setCurrentShow: null is ignored, rows are cloned, and null rows stay
        // null.
        if (eulerAngel != null) {
            mEulerAngel = new float[eulerAngel.length][];

            for (int i = 0; i < eulerAngel.length; i++) {
                if (eulerAngel[i] != null) {
                    mEulerAngel[i] = eulerAngel[i].clone();
                }
            }
        }
    }

    /**
     * Stored by reference; none of the conversions maps it.
     */
    public void setFaceRect(RectF faceRect) {
        mFaceRect = faceRect;
    }

    public void setImageScale(float[] imageScale) {
        mImageScale = imageScale;
    }

    public void setIsFrontCamera(boolean isFrontCamera) {
        mIsFrontCamera = isFrontCamera;
    }

    public void setIsPreviewMirror(boolean isPreMirror) {
        mIsPreviewMirror = isPreMirror;
    }

    public void setIsSaveMirror(boolean isSaveMirror) {
        mIsSaveMirror = isSaveMirror;
    }

    public void setMarks(float[][] marks) {
        // Copies rows, so later edits by the caller do not reach mMarks. A null argument is
        // ignored.
        if (marks != null) {
            mMarks = new float[marks.length][];

            for (int i = 0; i < marks.length; i++) {
                if (marks[i] != null) {
                    mMarks[i] = marks[i].clone();
                }
            }
        }
    }

    public void setPicOrientation(int picOrientation) {
        mPicOrientation = picOrientation;
    }

    /**
     * Width and height may come in either orientation; computeConvertSize swaps them to landscape
     * before use.
     */
    public void setPictureSize(int pictureWidth, int pictureHeight) {
        mPictureWidth = pictureWidth;
        mPictureHeight = pictureHeight;
    }

    public void setPreHeight(int width) {
        mPreHeight = width;
    }

    /**
     * This is the source rectangle of every conversion matrix. Unlike the picture size it is not
     * swapped, so a portrait preview maps with a centering offset, as traced in getConvert3DMarks.
     */
    public void setPreViewSize(int preWidth, int preHeight) {
        mPreWidth = preWidth;
        mPreHeight = preHeight;
    }

    public void setPreWidth(int width) {
        mPreWidth = width;
    }

    public void setPreviewRotation(int previewRotation) {
        mPreviewRotation = previewRotation;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public void setSlimFaceStrength(float fStrength) {
        mSlimFaceStrength = fStrength;
    }

    /**
     * Stored by reference, so getConvertTrans rewrites this same array.
     */
    public void setTran(float[][] transform) {
        mTran = transform;
    }
}
