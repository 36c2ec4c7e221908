package melberel.basevault;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Backs one side's folder grid (or folder list in list view). Each item is a FolderItem; a
 * cell shows the folder's thumbnail, name and count. A tap opens the folder, a long press offers
 * to hide (gallery) or unhide (vault) all of it.
 */
final class FolderGridAdapter extends BaseAdapter {
	LinkedList<FolderItem> items;
	final UiAssetTab tab;
	private boolean isPublic;

	FolderGridAdapter(final UiAssetTab parent, final Context c, final boolean isPublicFolder) {
		tab = parent;
		isPublic = isPublicFolder;
		items = new LinkedList<FolderItem>();
	}

	final void enqueue(final FolderItem folder) {
		items.addLast(folder);
	}

	/**
	 * With no folders the side shows its empty label; otherwise the label is hidden again.
	 */
	@Override
	public final int getCount() {
		final int returnValue = items.size();
		if (returnValue == 0) {
			tab.toggleEmptyPanel(isPublic);
		} else {
			tab.updateEmptyPanels(isPublic);
		}
		return returnValue;
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = UiAssetTab.inflater.inflate(R.layout.folder_item, parent, false);
			// List view puts the name beside the thumbnail, the grid puts it below.
			((LinearLayout) view).setOrientation(tab.useListView ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			((LinearLayout) view).setGravity(tab.useListView ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
			int size = tab.useListView ? tab.columnWidth / 2 : tab.columnWidth;
			view.findViewById(R.id.folder_thumbnail).getLayoutParams().width = size;
			view.findViewById(R.id.folder_thumbnail).getLayoutParams().height = size;
		}

		final FolderItem folder = items.get(position);
		ImageView thumbnail = (ImageView) view.findViewById(R.id.folder_thumbnail);
		TextView label = (TextView) view.findViewById(R.id.folder_label);
		label.setText(folder.folderName + " (" + folder.count + ")");

		thumbnail.setTag(folder.imagePath);
		tab.mediaLoader.displayImage(folder.imagePath, null, isPublic, folder.isVideo, thumbnail);

		view.setOnClickListener(new FolderClickListener(tab, folder, isPublic));
		view.setOnLongClickListener(new FolderLongClickListener(tab, folder, isPublic));
		return view;
	}
}
