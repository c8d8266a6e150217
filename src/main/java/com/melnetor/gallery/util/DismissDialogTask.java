/*
 * Closes the loading dialog of a DialogJobRunner, posted to the main thread once its job ends.
 */
package com.melnetor.gallery.util;

class DismissDialogTask implements Runnable {

	final Utils.DialogJobRunner runner;

	 DismissDialogTask(Utils.DialogJobRunner runner) {
		this.runner = runner;
	}

	public void run() {
		// Skips dismissal while the activity is finishing.
		if(runner.activity.isFinishing()){
			return;
		}
		// Dismisses only a dialog that has a window; any exception is swallowed.
		if (runner.dialog.getWindow() != null) {
			try {
				runner.dialog.dismiss();
				return;
			} catch (Exception e) {
				return;
			}
		}
	}
}
