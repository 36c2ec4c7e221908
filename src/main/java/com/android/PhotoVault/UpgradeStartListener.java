/*
 * Upgrade button handler: locks orientation, creates the database and log directories, opens the
 * old and new databases, takes the record count, swaps the start controls for progress views and
 * starts UpgradeTask.
 */
package com.android.PhotoVault;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import java.io.File;

import melberel.basevault.MediaDatabase;

final class UpgradeStartListener implements View.OnClickListener {
	final UiUpgrader upgrader;

	UpgradeStartListener(UiUpgrader upgrader) {
		this.upgrader = upgrader;
	}

	public final void onClick(View v) {
		// Fixing the current orientation keeps a rotation from recreating the activity, whose
		// onDestroy would close both databases and cancel the task mid-upgrade.
		upgrader.setRequestedOrientation(upgrader.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //set to current
		File dataFolder = new File(upgrader.vaultHelper.getDatabaseDir());
		if (!dataFolder.exists())
			dataFolder.mkdirs();

		File logFolder = new File(upgrader.logger.getLogDirectory());
		if (!logFolder.exists())
			logFolder.mkdirs();

		upgrader.oldDatabase = new UpgradeDatabase(upgrader.context);
		upgrader.oldDatabase.open();
		upgrader.newDatabase = new MediaDatabase(upgrader.context,1);
		upgrader.newDatabase.open();

		// Read after open(); if the old file failed to open this is 0. It must be set before the
		// task starts, because the task logs it and compares it with the cursor count.
		upgrader.recordCount = upgrader.oldDatabase.countPhotos();

		upgrader.upgradeButton.setVisibility(View.GONE);
		upgrader.upgradeInfoView.setVisibility(View.GONE);
		upgrader.dontShowAgainBox.setVisibility(View.GONE);
		upgrader.totalTaskView.setVisibility(View.VISIBLE);
		upgrader.taskProgressView.setVisibility(View.VISIBLE);
		upgrader.totalTaskView.setText(upgrader.getRecordsToUpgradeText());
		upgrader.taskProgressView.setText(upgrader.getUpgradingStatusText());

		upgrader.upgradeTask = new UpgradeTask(upgrader);
		upgrader.upgradeTask
		.execute(new String[] { "Upgrading..." });
	}
}
