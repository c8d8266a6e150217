/*
 * Runnable that invalidates the given RotateImageView so it redraws.
 */
package com.cydelor.advanceditor.photoedit.rotate;

class ViewInvalidator implements Runnable {

    final RotateImageView iv;

    ViewInvalidator(RotateImageView rotateImageView) {
        iv = rotateImageView;
    }

    @Override
    public void run() {
        iv.invalidate();
    }
}
