/*
 * Confirm handler that locks the orientation, shows a spinner, then moves the private adapter's
 * selected rows to the chosen folder on the UI thread. It shows the moved count in a toast and
 * sends message 101 to the tab's handler only when at least one row moved.
 */
package melberel.basevault;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

public final class MoveToFolderListener implements DialogInterface.OnClickListener {
	final UiAssetTab tab;
	String folderName;

	public MoveToFolderListener(final UiAssetTab hostTab, final String folder) {
		tab = hostTab;
		folderName = folder;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int id) {
		tab.lockOrientationToCurrent();

		// start the spinner
		tab.loadingDialog = ProgressDialog.show(tab, tab.resources.getString(R.string.thumbnail_progress), null, true, false);

		long movedCount = tab.privAdapter.moveSelectedToFolder(folderName);

		Toast.makeText(tab, String.valueOf(movedCount) + " pictures are moved to folder " + folderName, Toast.LENGTH_LONG).show();

		if (movedCount > 0) {
			tab.uiHandler.sendEmptyMessage(101);
		}
	}
}
