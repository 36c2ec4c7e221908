package melberel.basevault;

/**
 * One folder cell waiting to be shown: the folder's id, name and picture count, and the picture
 * (or video) whose thumbnail stands for it. FolderGridAdapter loads that thumbnail through the
 * tab's mediaLoader when the cell is drawn. imagePath may be null; the cell then shows no image.
 */
final class FolderItem {
	final UiAssetTab tab;
	final String folderId;
	final String folderName;
	final int count;
	final String imagePath;
	final boolean isVideo;

	FolderItem(final UiAssetTab hostTab, final String id, final String name, final int assetCount,
			final String path, final boolean video) {
		tab = hostTab;
		folderId = id;
		folderName = name;
		count = assetCount;
		imagePath = path;
		isVideo = video;
	}
}
