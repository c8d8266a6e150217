/*
 * Describes one music choice by name, icon asset path, music path and position, with three shared
 * constants for the none, local and default choices. Two items are equal when their music paths
 * match.
 */
package com.cydelor.storyart.bean;

import android.text.TextUtils;

public class MusicItem {
    public static final String MUSIC_DEFAULT = "Default";
    public static final String MUSIC_LOCAL = "Local";
    public static final String MUSIC_NONE = "None";
    public static final MusicItem NONE = new MusicItem(MUSIC_NONE, "music/m0/thumbNew.png", MUSIC_NONE, 0);
    public static final MusicItem LOCAL = new MusicItem(MUSIC_LOCAL, "music/mLocal/thumb.png", MUSIC_LOCAL, 1);
    public static final MusicItem DEFAULT = new MusicItem(MUSIC_DEFAULT, "music/mvdefault/thumbNew.webp", MUSIC_DEFAULT, 2);
    public String mMusicName;
    public String mMusicIcon;
    public String mMusicPath;
    public int mPosition;

    @Override
    public boolean equals(Object obj) {
        // With an empty path, a null argument or a non-MusicItem argument it falls back to
        // identity, so items with empty paths are equal only to themselves.
        if (TextUtils.isEmpty(mMusicPath) || obj == null || !(obj instanceof MusicItem)) {
            return super.equals(obj);
        }
        return mMusicPath.equals(((MusicItem) obj).mMusicPath);
    }

    public MusicItem() {

    }

    public MusicItem(String musicName, String musicIcon, String musicPath, int position) {
        mMusicName = musicName;
        mMusicIcon = musicIcon;
        mMusicPath = musicPath;
        mPosition = position;
    }
}
