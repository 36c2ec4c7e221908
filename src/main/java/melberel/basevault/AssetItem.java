/*
 * Holds one row of the asset view: the file path, folder, names, video flag and duration given to
 * the constructor, plus a selection flag that starts false and a title left null until the adapter
 * first draws the row.
 */
package melberel.basevault;

public final class AssetItem {
	public String folderName;
	public String filePath;
	public String title;
	public int assetId;
	public boolean isVideo;
	public String assetName;
	public boolean selected;
	public String folderId;
	public String duration;
	final UiAssetTab tab;

	public AssetItem(final UiAssetTab hostTab, final int id, final String path, final String folder, final String folderTitle, final String newName, final boolean video, final String assetDuration) {
		tab = hostTab;

		filePath = path;
		title = null;
		folderId = folder;
		folderName = folderTitle;
		assetId = id;
		assetName = newName;
		isVideo = video;
		duration = assetDuration;
		selected = false;
	}
}
