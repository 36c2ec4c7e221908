package melberel.basevault;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asset transfer event handler.
 */
public final class TransferListener implements DialogInterface.OnClickListener {
	final UiAssetTab tab;
	String bucketId;
	String folderTitle;
	boolean isFolder;
	int mode;

	/**
	 * With isFolder true, bucketId is a media store bucket. With false, it names a vault folder
	 * read from assetDatabase. mode is always 1.
	 */
	public TransferListener(final UiAssetTab hostTab, final String bucketId, final String folder, final boolean isFolder) {
		tab = hostTab;
		mode = 1;
		this.bucketId = bucketId;
		folderTitle = folder;
		this.isFolder = isFolder;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int id) {
		String origpath;
		String path;
		int isVideo;
		String duration;
		String origTitle;


		tab.lockOrientationToCurrent();

		// vaultType 1 reads q 0 and 1, vaultType 2 reads q 2 and 3, and any other value reads all
		// four.
		if (isFolder) { // not single asset, but a folder
			for (int q = 0; q < 4; q++) {    // we iterate through 4 data sets: two image tables, then two video tables
				if ((tab.vaultType != 2 || q >= 2) &&
						(tab.vaultType != 1 || q < 2)) {    // vault type 2 only uses the video tables, vault type 1 only the image tables

					Uri target;
					if (q < 2) {
						target = tab.imageUris[q];
					} else {
						target = tab.videoUris[q - 2];
					}
					// The activity manages this cursor; empty ones stop being managed and are closed here.
					final Cursor cursor = tab.contentResolver.query(target, null, "bucket_id = ?", new String[]{this.bucketId}, null);
					if (cursor != null) {
						tab.startManagingCursor(cursor);

						if (cursor.getCount() == 0) {
							tab.stopManagingCursor(cursor);
							cursor.close();
							continue;        // check the next content resolver table
						}

						// There is nonzero data in this table
						if (cursor.moveToFirst()) {

							int dataColumn = 0;
							int idColumn = 0;
							int titleColumn = 0;
							int durationColumn = 0;

							if (q < 2) {
								// images table
								idColumn = cursor.getColumnIndexOrThrow(android.provider.BaseColumns._ID);
								dataColumn = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
								titleColumn = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.ImageColumns.TITLE);
							} else {
								// videos table
								idColumn = cursor.getColumnIndexOrThrow(android.provider.BaseColumns._ID);
								dataColumn = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DATA);
								titleColumn = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Video.VideoColumns.TITLE);
								durationColumn = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Video.VideoColumns.DURATION);
							}

							// The per-row catch skips a failing row, such as a path with no dot
							// when the title is missing, and goes on with the rest.
							do {
								try {
									int assetId;
									// let's grab this asset's record
									assetId = cursor.getInt(idColumn);
									// and get the path
									origpath = cursor.getString(dataColumn);

									origTitle = cursor.getString(titleColumn);
									// fall back to the file name without extension when there is no title
									if (origTitle == null) {
										// For example "/sdcard/DCIM/cat.jpg" gives "cat".
										origTitle = origpath.substring(origpath.lastIndexOf("/") + 1,
										                               origpath.lastIndexOf("."));
									}

									// Add the asset into the transfer queue table
									if (q < 2) {
										isVideo = 0;
										duration = "0"; // images don't have a duration so set to zero.
									} else {
										isVideo = 1;
										// Videos pass the media store duration string. Images use
										// "0", which the grid shows as 00:00:00.
										duration = cursor.getString(durationColumn);
									}

									tab.assetDatabase.addTransfer(origpath,
											this.folderTitle,
											origTitle,
											isVideo,
											duration,
											isFolder,    // by definition, this is true
											assetId,
											mode);
								} catch (Throwable e) {
									// skip this file and continue with the others
								}

							} while (cursor.moveToNext());


						}
					}
				}
			}    // end of the 4 tables to search for data
		} else {
			// This branch returns before the spinner when nothing is found, so no task starts.
			Cursor cursor = tab.assetDatabase.queryAssetsInFolder(this.bucketId, tab.vaultType);
			if (cursor == null) {
				return;
			}

			if (cursor.getCount() == 0) {
				cursor.close();
				return;
			}

			// There is nonzero data in this table
			if (cursor.moveToFirst()) {

				int dataColumn = cursor.getColumnIndexOrThrow("newpath");
				int idColumn = cursor.getColumnIndexOrThrow("_id");    // assetId
				int titleColumn = cursor.getColumnIndexOrThrow("name");
				int typeColumn = cursor.getColumnIndexOrThrow("type");
				int durationColumn = cursor.getColumnIndexOrThrow("duration");

				do {
					try {
						path = cursor.getString(dataColumn);
						int assetid = cursor.getInt(idColumn);
						origTitle = cursor.getString(titleColumn);
						int mediaType = cursor.getInt(typeColumn);
						duration = cursor.getString(durationColumn);

						// the stored media type is passed as the isVideo flag
						tab.assetDatabase.addTransfer(path, this.folderTitle, origTitle, mediaType, duration,
										 isFolder,    // by definition, this is false
										 assetid, mode);

					} catch (Throwable e) {
						// skip this file and continue with the others
					}

				} while (cursor.moveToNext());
				cursor.close();
			}

		}

		// start the spinner
		tab.loadingDialog = ProgressDialog.show(tab, tab.resources.getString(R.string.thumbnail_progress), tab.resources.getString(R.string.moving_assets), true, false);

		// process the queued transfers in the background
		tab.transferTask = new TransferTask(tab);
		tab.transferTask.execute(new String[]{"Processing..."});
	}

}
