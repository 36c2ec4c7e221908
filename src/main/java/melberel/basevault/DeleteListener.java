package melberel.basevault;

import android.app.ProgressDialog;
import android.content.DialogInterface;

public final class DeleteListener implements DialogInterface.OnClickListener {
	final UiAssetTab tab;
	int mode;

	public DeleteListener(final UiAssetTab hostTab, final int transferMode) {
		tab = hostTab;
		mode = transferMode;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int id) {
		// Add a bunch of records to the queue.

		tab.lockOrientationToCurrent();

		// The tab tag "public", in any case, picks the public adapter; every other tab uses the
		// private one.
		if (tab.tabHost.getCurrentTabTag().equalsIgnoreCase("public")) {
			tab.pubAdapter.queueTransfers(mode);
		} else {
			tab.privAdapter.queueTransfers(mode);
		}

		// Items are queued before the task starts, so its cursor sees them.
		tab.loadingDialog = ProgressDialog.show(tab, tab.resources.getString(R.string.thumbnail_progress), tab.resources.getString(R.string.moving_assets), true, false);


		// process the queued transfers in the background
		tab.transferTask = new TransferTask(tab);
		tab.transferTask.execute(new String[]{"Processing..."});

	}
}
