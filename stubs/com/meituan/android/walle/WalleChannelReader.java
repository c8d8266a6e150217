/* Stand-in for walle's channel reader (not served): the APK carries no walle channel block. */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** Always null: no channel info, so callers fall back to their manifest channel. */
    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
