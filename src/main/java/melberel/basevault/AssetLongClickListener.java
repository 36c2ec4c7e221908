package melberel.basevault;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A long press on a picture cell asks to hide (gallery) or unhide (vault) that one picture. Yes
 * queues it as a transfer and runs TransferTask, as DeleteListener does for the selected ones.
 */
final class AssetLongClickListener implements View.OnLongClickListener, DialogInterface.OnClickListener {
	final UiAssetTab tab;
	final String filePath;
	final int assetId;
	final String folderName;
	final String assetName;
	final String duration;
	final int isVideo;
	final boolean isPublic;

	AssetLongClickListener(final UiAssetTab hostTab, final String path, final int id, final String folder,
			final String name, final String assetDuration, final int video, final boolean publicSide) {
		tab = hostTab;
		filePath = path;
		assetId = id;
		folderName = folder;
		assetName = name;
		duration = assetDuration;
		isVideo = video;
		isPublic = publicSide;
	}

	@Override
	public final boolean onLongClick(final View ignored) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(tab);
		dialog.setTitle(tab.resources.getString(R.string.confirm_title) + ":");
		dialog.setMessage(tab.resources.getString(isPublic ? R.string.hide_picture_message : R.string.unhide_picture_message));
		dialog.setPositiveButton(tab.resources.getString(R.string.yes), this);
		dialog.setNegativeButton(tab.resources.getString(R.string.no), null);
		dialog.show();
		return true;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		tab.lockOrientationToCurrent();

		// Mode 1 transfers: hides a gallery picture, unhides a vault one.
		tab.assetDatabase.addTransfer(filePath, folderName, assetName, isVideo, duration, isPublic, assetId, 1);

		tab.loadingDialog = ProgressDialog.show(tab, tab.resources.getString(R.string.thumbnail_progress), tab.resources.getString(R.string.moving_assets), true, false);

		// process the queued transfer in the background
		tab.transferTask = new TransferTask(tab);
		tab.transferTask.execute(new String[]{"Processing..."});
	}
}
