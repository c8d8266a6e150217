/*
 * Logs MediaPlayer errors with their what and extra codes and returns false, so the player treats
 * the error as unhandled and goes on to call its completion listener.
 */
package com.cydelor.mvengine;

import android.media.MediaPlayer;

import com.cydelor.bzmedia.utils.BZLogUtil;

class MediaErrorListener implements MediaPlayer.OnErrorListener {

    final AnimationView animationView;

    MediaErrorListener(AnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        BZLogUtil.d("AnimationView", "onError() called with: what = [" + what + "], extra = [" + extra + "]");
        // 返回失败后，会回调oncompletion 才是真正的结束
        return false;
    }

}
