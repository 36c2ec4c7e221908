package melberel.basevault;

/**
 * title starts null and is filled and cached by the adapter on first display. selected starts
 * false.
 */
public final class AssetItem {
	public String type;
	public String filePath;
	public String title;
	public int assetId;
	public boolean isPublic;
	public String assetName;
	public boolean selected;
	public String folderName;
	public String duration;
	final UiAssetTab tab;

	public AssetItem(final UiAssetTab hostTab, final int id, final String path, final String folder, final String assetType, final String newName, final boolean visibility, final String assetDuration) {
		tab = hostTab;

		filePath = path;
		title = null;
		folderName = folder;
		type = assetType;
		assetId = id;
		assetName = newName;
		isPublic = visibility;
		duration = assetDuration;
		selected = false;
	}
}
