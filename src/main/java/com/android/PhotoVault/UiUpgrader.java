/*
 * Screen that moves records and files from the old PhotoVault layout into the new vault. onCreate
 * wires the views and resets the counters; the upgrade button's listener opens both databases and
 * starts UpgradeTask, which updates the counters from a background thread and posts progressAction
 * and upgradeFinishedAction through handler to refresh the views. The Done button returns
 * resultCode to PhotoVault, and onDestroy closes both databases and cancels the task.
 */
package com.android.PhotoVault;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import melberel.basevault.AppLogger;
import melberel.basevault.MediaDatabase;
import melberel.basevault.VaultSettings;

/**
 * Upgrades old PhotoVault data to the new vault structure
 */
public class UiUpgrader extends Activity {

	/**
	 * Created while the activity is constructed on the UI thread, so runnables the task's
	 * callbacks post here touch views on that thread.
	 */
	public final Handler handler = new Handler();

	long recordCount; // total number of records to upgrade
	long processedCount; // number of records been processed
	long successCount; // number of records been upgraded successfully
	long failureCount; // number of records failed to be upgraded
	boolean upgradeFinished; //true if upgrade is finished

	VaultSettings vaultHelper;
	AppLogger logger;

	UpgradeDatabase oldDatabase;
	MediaDatabase newDatabase;
	UpgradeTask upgradeTask;
	Context context;
	TextView totalTaskView;
	TextView upgradeInfoView;
	TextView taskProgressView;
	TextView taskStatusView;
	TextView cleanupView;
	TextView upgradeStatusView;
	Button upgradeButton;
	Button doneButton;
	CheckBox dontShowAgainBox;
	private Resources resources;
	int resultCode = 2222;

	final String getRecordsToUpgradeText(){
		return resources.getString(R.string.recordstoupgrade) + " " + String.valueOf(recordCount);
	}
	
	/**
	 * With processed 5, succeeded 4 and failed 1 the text reads upgradingrecord + "5; 4 " +
	 * succeeded + "; 1 " + failed; no space is added after the first resource string.
	 */
	final String getUpgradingStatusText(){
		return resources.getString(R.string.upgradingrecord) + String.valueOf(processedCount)
		+ "; " + String.valueOf(successCount) + " "
		+ resources.getString(R.string.succeeded) + "; "
		+ String.valueOf(failureCount) + " "
		+ resources.getString(R.string.failed);	
	}
	
	public final Runnable upgradeFinishedAction = new UpgradeDoneRunnable(this);

	public final Runnable progressAction = new UpgradeProgressRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrader);

		upgradeTask = null;
		context = this;
		vaultHelper = new VaultSettings(context, 1);
		logger = new AppLogger(vaultHelper.getVaultName());

		upgradeButton = (Button) this.findViewById(R.id.upgradebtn);
		upgradeButton
		.setOnClickListener(new UpgradeStartListener(this));

		dontShowAgainBox = (CheckBox) this.findViewById(R.id.dontshowagain);
		dontShowAgainBox
		.setOnClickListener(new DontShowAgainListener(this));

		upgradeInfoView = (TextView) this.findViewById(R.id.upgradeinfo);
		totalTaskView = (TextView) this.findViewById(R.id.totaltaskcnt);
		taskProgressView = (TextView) this.findViewById(R.id.taskprogress);
		taskStatusView = (TextView) this.findViewById(R.id.taskstatus);
		cleanupView = (TextView) this.findViewById(R.id.cleanup);
		upgradeStatusView = (TextView) this.findViewById(R.id.upgradestatus);
		doneButton = (Button) this.findViewById(R.id.donebtn);
		doneButton.setOnClickListener(new DoneClickListener(this));

		oldDatabase = null;
		newDatabase = null;

		// Set after the listeners are attached, but the text methods only run after a click, once
		// onCreate has returned.
		resources = this.getResources();
		processedCount = 0;
		successCount = 0;
		failureCount = 0;
		upgradeFinished = false;
	}

	@Override
	public void onDestroy() {
		vaultHelper = null;
		logger = null;
		// Both databases are still null when no upgrade was started.
		if (oldDatabase != null) {
			oldDatabase.close();
			oldDatabase = null;
		}
		if (newDatabase != null) {
			newDatabase.close();
			newDatabase = null;
		}
		try {
			if (upgradeTask != null)
				upgradeTask.cancel(true);
		} catch (Throwable e) {
			// do nothing
		}
		
		super.onDestroy();
	}
}
