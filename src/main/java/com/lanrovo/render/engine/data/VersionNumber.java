/*
 * A two-part version number, compared by its major part first and then its minor part. The
 * constructor clamps negative values to 0, but the setters store values as given.
 */
package com.lanrovo.render.engine.data;

public class VersionNumber {
    private int mPreVersion;
    private int mSuffVersion;

    public VersionNumber(int pre, int suff) {
        mPreVersion = (pre < 0) ? 0 : pre;
        mSuffVersion = (suff < 0) ? 0 : suff;
    }

    /**
     * Strictly greater: 2.2 or 3.0 beats 2.1, but 2.1 does not. A null argument counts as lower,
     * so the result is true.
     */
    public boolean bigThan(VersionNumber version) {
        if (version == null) {
            return true;
        }
        if (mPreVersion > version.mPreVersion || (mPreVersion == version.mPreVersion && mSuffVersion > version.mSuffVersion)) {
            return true;
        } else {
            return false;
        }
    }

    public int getmPreVersion() {
        return mPreVersion;
    }

    public int getmSuffVersion() {
        return mSuffVersion;
    }

    public void setmPreVersion(int mPreVersion) {
        this.mPreVersion = mPreVersion;
    }

    public void setmSuffVersion(int mSuffVersion) {
        this.mSuffVersion = mSuffVersion;
    }
}
