/*
 * Checks each frame's face landmarks for mouth-open and eye-blink gestures. It then walks the
 * current sticker config's requirements in a fixed order and reports a status code for each one.
 * The first unmet requirement reports its failure code and ends the walk, so later checks are
 * skipped for that frame. setConfig supplies the config and listener. update runs once per frame
 * and keeps blink state across calls.
 */
package com.lanrovo.render.engine.trigger;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.cydelor.mediabridgelib.detect.DetectUtils;

public class StickerTriggerChecker {
    private boolean eyeBlinked;
    private boolean mouthOpen;

    private StickerConfigInfo stickerConfig = null;
    private StatusCallback statusListener;

    /**
     * Counts consecutive frames in which the eyes were detected closed. It resets when they open
     * or no face is found.
     */
    private int blinkFrames = 0;


    public boolean isEyeBlinked() {
        return eyeBlinked;
    }

    public boolean isMouthOpen() {
        return mouthOpen;
    }

    public void update(float[][] faces, boolean frontCameraOn, boolean isPortrait) {
        // Only the first face drives gesture detection.
        int faceCount = faces != null ? faces.length : 0;
        if (faceCount > 0 && faces != null && faces[0] != null) {
            mouthOpen = DetectUtils.isMouthOpen(faces[0], 0.3f);
        } else {
            mouthOpen = false;
        }

        if (faceCount > 0 && faces != null && faces[0] != null) {
            if (DetectUtils.isEyeClose(faces[0], 0.03f)) {
                blinkFrames++;
            } else {
                eyeBlinked = false;
                blinkFrames = 0;
            }

            // With closed, closed, open frames, the flag becomes true on the second frame and
            // false on the third. It stays true for as long as the eyes remain closed.
            if (blinkFrames >= 2) {  // 有至少连续2帧检测到是眼睛合上
                eyeBlinked = true;
            }
        } else {
            eyeBlinked = false;
            blinkFrames = 0;
        }

        // The gesture flags above are updated even without a config. Only status reporting needs
        // one.
        if (stickerConfig == null) {
            return;
        }

        // If a face is required and none is present, the walk reports 4097 and stops. Otherwise it
        // reports 4096, whether or not a face is required.
        if (stickerConfig.isNeedFace()) {
            if (faceCount <= 0) {
                if (statusListener != null) {
                    statusListener.onStatusChanged(4097);
                }
                return;
            } else if (statusListener != null) {
                statusListener.onStatusChanged(4096);
            }
        } else if (statusListener != null) {
            statusListener.onStatusChanged(4096);
        }

        // Camera and orientation checks report nothing when their requirement is off.
        if (stickerConfig.isNeedFrontCam()) {
            if (!frontCameraOn) {
                if (statusListener != null) {
                    statusListener.onStatusChanged(4098);
                }
                return;
            } else if (statusListener != null) {
                statusListener.onStatusChanged(4099);
            }
        }

        if (stickerConfig.isNeedBackCam()) {
            if (frontCameraOn) {
                if (statusListener != null) {
                    statusListener.onStatusChanged(4100);
                }
                return;
            } else if (statusListener != null) {
                statusListener.onStatusChanged(4101);
            }
        }

        if (stickerConfig.isNeedLandScape()) {
            if (isPortrait) {
                if (statusListener != null) {
                    statusListener.onStatusChanged(4104);
                }
                return;
            } else if (statusListener != null) {
                statusListener.onStatusChanged(4105);
            }
        }

        if (stickerConfig.isNeedPortrait()) {
            if (!isPortrait) {
                if (statusListener != null) {
                    statusListener.onStatusChanged(4102);
                }
                return;
            } else if (statusListener != null) {
                statusListener.onStatusChanged(4103);
            }
        }

        // The mouth and blink checks report their success code even when not required.
        if (stickerConfig.isNeedMouthOpen()) {
            if (!mouthOpen) {
                if (statusListener != null) {
                    statusListener.onStatusChanged(4112);
                }
                return;
            } else if (statusListener != null) {
                statusListener.onStatusChanged(4113);
            }
        } else {
            if (statusListener != null) {
                statusListener.onStatusChanged(4113);
            }
        }

        if (stickerConfig.isNeedEyeBlink()) {
            if (!eyeBlinked) {
                if (statusListener != null) {
                    statusListener.onStatusChanged(4115);
                }
                return;
            } else if (statusListener != null) {
                statusListener.onStatusChanged(4116);
            }
        } else {
            if (statusListener != null) {
                statusListener.onStatusChanged(4116);
            }
        }

        // 4114 is reached only when every required check above has passed.
        if (stickerConfig.isNeedVideo()) {
            if (statusListener != null) {
                statusListener.onStatusChanged(4114);
            }
        }
    }

    /**
     * A null config stops status reporting. A null listener lets the checks run without reporting.
     */
    public void setConfig(StickerConfigInfo stickerConfigInfo, StatusCallback l) {
        this.stickerConfig = stickerConfigInfo;
        statusListener = l;
    }
}
