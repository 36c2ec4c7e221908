package melberel.basevault;

import android.view.View;

/**
 * Opens a folder: its side leaves the root, keeps the folder's id and name, and shows its
 * pictures.
 */
final class FolderClickListener implements View.OnClickListener {
	final UiAssetTab tab;
	final FolderItem folder;
	final boolean isPublic;

	FolderClickListener(final UiAssetTab hostTab, final FolderItem folderCell, final boolean publicSide) {
		tab = hostTab;
		folder = folderCell;
		isPublic = publicSide;
	}

	@Override
	public final void onClick(final View ignored) {
		if (isPublic) {
			tab.pubIsRoot = false;
			tab.pubFolderId = folder.folderId;
			tab.pubFolderName = folder.folderName;
		} else {
			tab.privIsRoot = false;
			tab.privFolderId = folder.folderId;
			tab.privFolderName = folder.folderName;
		}
		tab.refreshGrids(false, tab.useListView, folder.folderId, folder.folderName, isPublic);
	}
}
