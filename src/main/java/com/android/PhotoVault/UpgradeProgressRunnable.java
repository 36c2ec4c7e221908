/*
 * Posted for each progress update; rereads the shared counters, so the total reflects any
 * corrected count, and reveals the status and cleanup views once upgradeFinished is set.
 */
package com.android.PhotoVault;

import android.view.View;

final class UpgradeProgressRunnable implements Runnable {
	final UiUpgrader upgrader;

	UpgradeProgressRunnable(UiUpgrader upgrader) {
		this.upgrader = upgrader;
	}

	public final void run() {

		upgrader.totalTaskView.setText(upgrader.getRecordsToUpgradeText());
		upgrader.taskProgressView.setText(upgrader.getUpgradingStatusText());
		if(upgrader.upgradeFinished){
			upgrader.taskStatusView.setVisibility(View.VISIBLE);
			upgrader.cleanupView.setVisibility(View.VISIBLE);
		}
	}
}
