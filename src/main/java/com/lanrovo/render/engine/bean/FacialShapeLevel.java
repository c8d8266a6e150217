/*
 * Holds one set of face-shaping settings: nine integer levels, intensity, smoothness, four extra
 * float values, four indexed name/value slots and an enabled flag. writeToParcel and the Parcel
 * constructor work as a pair, writing and reading intensity, smoothness and then the nine levels
 * in one fixed order. FacialShapeLevelCreator calls that constructor to rebuild instances.
 * copyFrom copies every field, including the indexed slots, from one instance into another.
 */
package com.lanrovo.render.engine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FacialShapeLevel implements Parcelable {
    private int chinLevel;
    private int jawLevel;
    private int cheekLevel;
    private int noseLevel;
    private int eyeLevel;
    private int mouthLevel;
    private int browLevel;
    private int foreheadLevel;
    private int lipLevel;
    private float intensity;
    private float smoothness;
    /**
     * Both arrays have a fixed length of four, and getLevelName and getLevelValue index them
     * directly, so an index outside 0 to 3 throws ArrayIndexOutOfBoundsException. Names start as
     * null and values as 0.
     */
    private float[] levelValues = new float[4];
    private String[] levelNames = new String[4];
    private boolean enabled = false;

    private float chinLift;
    private float jawWidth;
    private float cheekSlim;
    private float noseNarrow;

    public String getLevelName(int index) {
        return levelNames[index];
    }

    public float getLevelValue(int index) {
        return levelValues[index];
    }

    public FacialShapeLevel() {
    }

    /**
     * Required by the Parcelable contract; it hands each Parcel to the protected Parcel
     * constructor.
     */
    public static final Creator<FacialShapeLevel> CREATOR = new FacialShapeLevelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(this.intensity);
        out.writeFloat(this.smoothness);
        out.writeInt(this.chinLevel);
        out.writeInt(this.jawLevel);
        out.writeInt(this.cheekLevel);
        out.writeInt(this.noseLevel);
        out.writeInt(this.eyeLevel);
        out.writeInt(this.mouthLevel);
        out.writeInt(this.browLevel);
        out.writeInt(this.foreheadLevel);
        out.writeInt(this.lipLevel);
    }

    public float getIntensity() {
        return intensity;
    }

    public float getSmoothness() {
        return smoothness;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
    }

    /**
     * Reads back in the same order writeToParcel wrote. Fields it does not read keep their
     * defaults: enabled stays false, the four extra floats stay 0, and the slot arrays stay fresh.
     */
    protected FacialShapeLevel(Parcel in) {
        this.intensity = in.readFloat();
        this.smoothness = in.readFloat();
        this.chinLevel = in.readInt();
        this.jawLevel = in.readInt();
        this.cheekLevel = in.readInt();
        this.noseLevel = in.readInt();
        this.eyeLevel = in.readInt();
        this.mouthLevel = in.readInt();
        this.browLevel = in.readInt();
        this.foreheadLevel = in.readInt();
        this.lipLevel = in.readInt();
    }

    public void copyFrom(FacialShapeLevel level) {
        if (level == null) return;
        // equals is not overridden in this class, so this is an identity check, and copying an
        // instance into itself does nothing.
        if (level.equals(this)) return;

        this.intensity = level.intensity;
        this.smoothness = level.smoothness;
        this.chinLevel = level.chinLevel;
        this.jawLevel = level.jawLevel;
        this.cheekLevel = level.cheekLevel;
        this.noseLevel = level.noseLevel;
        this.eyeLevel = level.eyeLevel;
        this.mouthLevel = level.mouthLevel;
        this.browLevel = level.browLevel;
        this.foreheadLevel = level.foreheadLevel;
        this.lipLevel = level.lipLevel;
        this.enabled = level.enabled;
        this.chinLift = level.chinLift;
        this.jawWidth = level.jawWidth;
        this.cheekSlim = level.cheekSlim;
        this.noseNarrow = level.noseNarrow;

        // Copies element by element into this instance's own arrays instead of taking over the
        // source's arrays, so later edits to the source's slots do not show up here. Both arrays
        // always have four entries, so the source's lengths match.
        for (int i = 0; i < levelNames.length; i++) {
            this.levelNames[i] = level.levelNames[i];
            this.levelValues[i] = level.levelValues[i];
        }
    }
}
