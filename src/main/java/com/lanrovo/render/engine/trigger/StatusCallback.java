/*
 * Callback interface that receives the integer status codes StickerTriggerChecker reports.
 */
package com.lanrovo.render.engine.trigger;

public interface StatusCallback {
    void onStatusChanged(int status);
}
