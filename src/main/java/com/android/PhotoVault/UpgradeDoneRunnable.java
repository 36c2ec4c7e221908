/*
 * Runs on the UI thread after the task ends: shows the final status and Done button, clears the
 * upgrade-info setting, and unlocks the orientation UpgradeStartListener fixed.
 */
package com.android.PhotoVault;

import android.content.pm.ActivityInfo;
import android.view.View;

final class UpgradeDoneRunnable implements Runnable {
	final UiUpgrader upgrader;

	UpgradeDoneRunnable(UiUpgrader upgrader) {
		this.upgrader = upgrader;
	}

	public final void run() {
		upgrader.upgradeStatusView.setVisibility(View.VISIBLE);
		upgrader.doneButton.setVisibility(View.VISIBLE);
		upgrader.vaultHelper.clearShowUpgradeInfo();
		upgrader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); //follow the sensor again
	}
}
