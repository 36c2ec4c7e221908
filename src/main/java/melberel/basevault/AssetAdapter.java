/*
 * Backs the asset grid or list for one side of the vault, public or private, with an ordered list
 * of AssetItem rows that carry their own selection flags. Selection helpers set or count those
 * flags, while moveSelectedToFolder and queueTransfers push the selected rows into
 * tab.assetDatabase. getView builds each cell from state shared on the host tab, such as column
 * width, list or grid layout, the per-side multi-select flag and the loaders, and attaches click
 * handlers that receive the row's data. isPublic picks which of the tab's per-side fields apply.
 */
package melberel.basevault;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

public final class AssetAdapter extends BaseAdapter {
	/**
	 * Raw list of AssetItem; adapter positions index straight into it, so the order here is the
	 * display order.
	 */
	LinkedList items;
	final UiAssetTab tab;
	private boolean isPublic;

	/**
	 * Also stores the context on the tab, so constructing an adapter changes shared tab state.
	 */
	public AssetAdapter(final UiAssetTab parent, final Context c, final boolean isPublicfolder) {
		tab = parent;
		tab.appContext = c;
		isPublic = isPublicfolder;
		items = new LinkedList();
	}

	/**
	 * Returns how many selected rows the database reported as moved; the public adapter always
	 * returns 0. Any throwable ends the loop, and the count so far is returned. Rows stay in the
	 * list and keep their selection.
	 */
	public final long moveSelectedToFolder(final String foldername) {
		long movedCount = 0;

		try {
			if (!isPublic) {
				for (Object obj : items) {
					if (((AssetItem) obj).selected) {
						if (tab.assetDatabase.moveAssetToFolder(((AssetItem) obj).assetId, foldername)) {
							movedCount++;
						}
					}
				}
			}
		} catch (Throwable ex) {
			// ignore any error here
		}

		return movedCount;
	}

	/**
	 * Removes the first row with that asset id and returns it, or returns null when none matches.
	 * Returning right after the remove keeps the for-each iterator from being advanced over the
	 * changed list.
	 */
	public final AssetItem removeItem(final int id) {
		for (AssetItem obj : (LinkedList<AssetItem>) items) {
			if (obj.assetId == id) {
				if (items.remove(obj)) {
					return obj;
				}
				break;
			}
		}
		return null;
	}

	public final void clearSelection() {
		try {
			// Only the flags change; cells already drawn keep their check icon until getView runs
			// again.
			for (Object obj : items) {
				((AssetItem) obj).selected = false;
			}
		} catch (Throwable ex) {
			// ignore any exception
		}

	}

	public final void addItem(final int assetId,
	                          final String filename,
	                          final String folderId,
	                          final String folderName,
	                          final String newAssetName,
	                          final String assetDuration,
	                          final boolean isVideo,
	                          final boolean addToEnd) {
		// Prepending shifts every existing row up one position, so the old row 0 becomes row 1.
		if (addToEnd) {
			items.addLast(new AssetItem(tab, assetId, filename, folderId, folderName, newAssetName, isVideo, assetDuration));
		} else {
			items.addFirst(new AssetItem(tab, assetId, filename, folderId, folderName, newAssetName, isVideo, assetDuration));
		}
	}

	public final void selectAll() {
		try {
			for (Object obj : items) {
				((AssetItem) obj).selected = true;
			}
		} catch (Throwable ex) {
			// ignore any exception
		}
	}

	/**
	 * Queues every selected item with the given mode. With no folder open, the item's own folder
	 * name is used. An exception on one item skips that item, and the items after it are queued.
	 */
	public final void queueTransfers(final int mode) {
		String folderName;

		for (Object obj : items) {
			try {
				if (((AssetItem) obj).selected) {
					if (isPublic) {
						folderName = tab.pubFolderName;
						if (folderName == null) {
							folderName = ((AssetItem) obj).folderName; // the folder the item was listed in
						}

						// For "/sdcard/DCIM/a.jpg" this takes the text between the last "/" and
						// the last ".", giving "a". With no "." in the path, lastIndexOf returns
						// -1, substring throws, and the catch below skips that row.
						if (((AssetItem) obj).assetName == null) {
							// derive the asset name from the file name without its extension
							((AssetItem) obj).assetName = ((AssetItem) obj).filePath.substring(((AssetItem) obj).filePath.lastIndexOf("/") + 1,
							                                                                   ((AssetItem) obj).filePath.lastIndexOf("."));
						}

						tab.assetDatabase.addTransfer(((AssetItem) obj).filePath,
								folderName,
								((AssetItem) obj).assetName,
								((AssetItem) obj).isVideo ? 1 : 0,
								((AssetItem) obj).duration,
								isPublic,        // by definition, this is true
								((AssetItem) obj).assetId,
								mode);
					} else {
						// Unlike the public branch, this branch passes a null asset name through
						// unchanged.
						folderName = tab.privFolderName;
						if (folderName == null) {
							folderName = ((AssetItem) obj).folderName; // the folder the item was listed in
						}

						tab.assetDatabase.addTransfer(((AssetItem) obj).filePath,
								folderName,
								((AssetItem) obj).assetName,
								((AssetItem) obj).isVideo ? 1 : 0,
								((AssetItem) obj).duration,
								isPublic,        // by definition, this is false
								((AssetItem) obj).assetId,
								mode);
					}
				}
			} catch (Throwable ex) {
				tab.logger.log("addTransfer: throws exception. Ex=" + ex.getMessage());
				// ignore any error for now
			}
		}
	}

	public final long countSelected() {
		long selectedAssetCount = 0;

		try {
			for (Object obj : items) {
				if (((AssetItem) obj).selected) {
					selectedAssetCount++;
				}
			}
		} catch (Throwable ex) { // ignore any error
		}

		return selectedAssetCount;
	}

	@Override
	public final int getCount() {
		// The list widget calls this often, so the empty-panel update runs on every count request,
		// not only when the list changes.
		final int returnValue = items.size();
		// check for the zero case and show some UI to inform the user that there are no items yet
		tab.updateEmptyPanels(isPublic);
		return returnValue;
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Ids are positions, so they shift when rows are added at the front or removed.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		ImageView thumbnail = null;

		View view;
		// A recycled view keeps the layout it was first inflated with; the holder stored in its
		// tag saves repeated findViewById calls.
		if (convertView == null) { // if it's not recycled, initialize some attributes
			if (tab.useListView) {
				view = UiAssetTab.inflater.inflate(R.layout.asset_item, parent, false);
				view.findViewById(R.id.picture_cell).getLayoutParams().height = tab.columnWidth;
				view.findViewById(R.id.picture_cell).getLayoutParams().width = tab.columnWidth;
				view.findViewById(R.id.bottom_bar).getLayoutParams().height = tab.columnWidth;
			} else {
				view = UiAssetTab.inflater.inflate(R.layout.asset_item_clean, parent, false);
				view.getLayoutParams().height = tab.columnWidth;
				view.getLayoutParams().width = tab.columnWidth;
			}

			holder = new ViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			// Name and duration views exist only in the list layout. Otherwise they stay null,
			// so every use of them sits under useListView.
			if (tab.useListView) {
				holder.thumbnail.getLayoutParams().height = tab.columnWidth;
				holder.thumbnail.getLayoutParams().width = tab.columnWidth;
			}
			holder.checkIcon = (ImageView) view.findViewById(R.id.check_icon);
			holder.videoIcon = (ImageView) view.findViewById(R.id.lock_icon);

			if (tab.useListView) {
				holder.nameText = (TextView) view.findViewById(R.id.check_text);
				holder.durationText = (TextView) view.findViewById(R.id.duration_text);
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Each side has its own multi-select flag, so the check icon shows only when the flag for
		// this adapter's side is on.
		if ((isPublic && tab.pubMultiSelect) || (!isPublic && tab.privMultiSelect)) { // make visible the icons appropriate to multiselection
			if (((AssetItem) this.items.get(position)).selected) {
				holder.checkIcon.setImageResource(R.drawable.selected);
			} else {
				holder.checkIcon.setImageResource(R.drawable.unselected);
			}
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so cells keep the same layout in and out of
			// multi-select; the video icon uses GONE instead.
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}

		if (((AssetItem) this.items.get(position)).isVideo) {
			holder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}

		holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbnail = holder.thumbnail;

		final AssetItem picItem = (AssetItem) this.items.get(position);
		String path = picItem.filePath;

		// compute the title once and cache it on the item
		String title = picItem.title;
		// The title is looked up in the thumbnail cache once per item and then read back from the
		// item.
		if (title == null) {
			title = tab.thumbnailCache.getTitle(path);
			picItem.title = title;
		}

		if (path != null) {
			thumbnail.setTag(path);
		}

		if (tab.useListView) {
			try {
				// Because "--" is stored on the item, the null-name log line is written once per
				// item rather than on every redraw.
				if (picItem.assetName == null) {
					holder.nameText.setText("--");
					picItem.assetName = "--";
					if (tab.logger != null) {
						tab.logger.log("GetView: AssetName is null");
					}
				}
				holder.nameText.setText(picItem.assetName);
			} catch (Throwable ex) {
				holder.nameText.setText("--");
				picItem.assetName = "--";
			}

			if (!isPublic) {
				// handle private items
				holder.nameText.setClickable(true);
				holder.nameText.setOnClickListener(new AssetNameClickListener(tab,
						holder.nameText.getText().toString(),
						picItem.assetId,
						holder.nameText,
						picItem));
			}

			try {
				// Both a missing duration and "0" show as 00:00:00; other values go through the
				// settings converter, and any failure there also falls back to 00:00:00.
				if (picItem.duration == null) {
					holder.durationText.setText("00:00:00");    // default value when no duration is known
					if (tab.logger != null) {
						tab.logger.log("GetView: SetText for assetDuration use default. AssetDuration is null");
					}
				} else if (picItem.duration.equals("0")) {
					holder.durationText.setText("00:00:00");
				} else {
					holder.durationText.setText(tab.vaultSettings.convertAssetDuration(picItem.duration));
				}
			} catch (Throwable ex) {
				holder.durationText.setText("00:00:00"); // the default, right now
				if (tab.logger != null) {
					tab.logger.log("GetView: SetText for assetDuration failed. Will use default, the duration is (" + picItem.duration + ")");
				}
			}

			if (!isPublic) {
				holder.durationText.setClickable(true);
				// Tapping the duration opens the same name handler, built with the name text, as
				// tapping the name.
				holder.durationText.setOnClickListener(new AssetNameClickListener(tab,
						holder.nameText.getText().toString(),
						picItem.assetId,
						holder.nameText,
						picItem));
			}
		}

		tab.mediaLoader.displayImage(path, title, isPublic, picItem.isVideo, thumbnail);

		// Public cells take clicks on the whole view, while private cells take them on the
		// thumbnail only, so the name and duration views keep their own handlers.
		if (isPublic) {
			view.setOnClickListener(new AssetClickListener(tab, picItem.filePath, isPublic, position, picItem.isVideo));
			view.setOnLongClickListener(new AssetLongClickListener(tab, picItem.filePath, picItem.assetId, picItem.folderName, picItem.assetName, picItem.duration, picItem.isVideo ? 1 : 0, isPublic));
		} else {
			holder.thumbnail.setClickable(true);
			holder.thumbnail.setOnClickListener(new AssetClickListener(tab, picItem.filePath, isPublic, position, picItem.isVideo));
			holder.thumbnail.setOnLongClickListener(new AssetLongClickListener(tab, picItem.filePath, picItem.assetId, picItem.folderName, picItem.assetName, picItem.duration, picItem.isVideo ? 1 : 0, isPublic));
		}

		return view;
	}
}
