/*
 * Loads the engine's native libraries once per process and then sets up the picker, sticker,
 * effect and filter helpers with an Android context. initEngine reports whether the native load
 * succeeded.
 */
package com.lanrovo.render.engine;

import android.content.Context;

import com.lanrovo.render.engine.resource.EffectInitializer;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.common.utils.ImagePickerState;
import com.cydelor.mediabridgelib.MediaBridgeSDK;
import com.cydelor.stickersdk.sticker.ResProvider;

public class RenderEngineLoader {

    public static boolean loaded = false;
    public static void loadNativeLibraries() {
        // Once a load succeeds, the static flag turns repeat calls into no-ops. A failed load
        // leaves it false, so a later call tries again.
        if (loaded) {
            return;
        }
        try {
            MediaBridgeSDK.load();
            System.loadLibrary("glbeauty");
            System.loadLibrary("gpubeauty");
            System.loadLibrary("Halloween");
            System.loadLibrary("facewrap");
            System.loadLibrary("sticker");
            System.loadLibrary("FaceTest");
            System.loadLibrary("threedimension");
            loaded = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            loaded = false;
        }
    }

    /**
     * Helper initialization runs even when the native load failed. Callers must check the returned
     * flag, which is the only sign of that failure.
     */
    public static boolean initEngine(Context context,  boolean existFaceLib) {
        loadNativeLibraries();
        ImagePickerState.setEnabled(existFaceLib);
        ResProvider.setContext(context);
        EffectInitializer.init(context);
        FilterUtil.init(context);
        return loaded;
    }
}
