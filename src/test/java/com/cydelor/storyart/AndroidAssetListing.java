/*
 * Replaces AssetManager's native listing under Robolectric so that listing a folder gives only its
 * direct children. Each listed path is cut at its first slash and duplicates are dropped, keeping
 * the order in which names first appear.
 */
package com.cydelor.storyart;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix for every run (robolectric.properties): Robolectric 4.18 lists every file below an
 * asset folder ("1007/bg.png"); Android lists the folder's own entries ("1007"), which the app's
 * asset copies and loaders rely on.
 */
@Implements(AssetManager.class)
public class AndroidAssetListing extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // Robolectric's own listing supplies the paths; "1007/bg.png" and "1007/fg.png" both
        // become a single "1007".
        String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
        if (all == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String name : all) {
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
