package melberel.basevault;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks to hide a whole gallery folder or unhide a whole vault folder; Yes runs TransferListener
 * on it (isFolder true on the gallery side).
 */
final class FolderLongClickListener implements View.OnLongClickListener {
	final UiAssetTab tab;
	final FolderItem folder;
	final boolean isPublic;

	FolderLongClickListener(final UiAssetTab hostTab, final FolderItem folderCell, final boolean publicSide) {
		tab = hostTab;
		folder = folderCell;
		isPublic = publicSide;
	}

	@Override
	public final boolean onLongClick(final View ignored) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(tab);
		dialog.setTitle(tab.resources.getString(R.string.confirm_title) + ":");
		dialog.setMessage(tab.resources.getString(isPublic ? R.string.hide_folder_message : R.string.unhide_folder_message)
				+ " '" + folder.folderName + "'?");
		dialog.setPositiveButton(tab.resources.getString(R.string.yes),
				new TransferListener(tab, folder.folderId, folder.folderName, isPublic));
		dialog.setNegativeButton(tab.resources.getString(R.string.no), null);
		dialog.show();
		return true;
	}
}
