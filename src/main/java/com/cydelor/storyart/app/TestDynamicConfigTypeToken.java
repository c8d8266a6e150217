/*
 * Gson TypeToken for List<DynamicConfigInfo>, so the list's element type is available when JSON is
 * parsed; the activity it holds is not read here.
 */
package com.cydelor.storyart.app;

import com.google.gson.reflect.TypeToken;
import com.cydelor.storyart.dynamic.DynamicConfigInfo;

import java.util.List;

class TestDynamicConfigTypeToken extends TypeToken<List<DynamicConfigInfo>> {
    final TestDynamicActivity activity;

    TestDynamicConfigTypeToken(TestDynamicActivity activity) {
        this.activity = activity;
    }
}
