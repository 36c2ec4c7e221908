/*
 * Shows a two-tab media screen. The public tab lists folders and files known to the media
 * provider, and the private tab lists files recorded in the app's own database after they were
 * moved into hidden folders. onCreate reads settings, saved state and intent extras, builds the
 * tabs, buttons, grids and adapters, and then starts a SetupTask. refreshGrids switches each tab
 * between its folder level (loadFolderList) and the files of one folder (populateAdapters).
 * transferAsset moves a file between the two sides by renaming it on disk while keeping provider
 * rows, database rows and thumbnail caches in step. Shared flags for the current folder, folder
 * level, multi-select and login decide which buttons and menu items appear, and they survive
 * recreation through the saved state.
 */
package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UiAssetTab extends TabActivity {
	/**
	 * Set in onCreate and read by handleBackPressed to inflate the body of the quit dialog.
	 */
	static LayoutInflater inflater = null;
	/**
	 * Projection for the unhide lookup in transferAsset, which reads only the _ID column from the
	 * returned row.
	 */
	private static final String[] assetColumns = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA };
	public ThumbnailLoader mediaLoader;
	TabHost tabHost;
	MediaDatabase assetDatabase;
	AssetAdapter pubAdapter;
	AssetAdapter privAdapter;
	ContentResolver contentResolver;
	/**
	 * Parallel arrays filled in onCreate: index 0 is the external volume and index 1 the
	 * "phoneStorage" volume. Every scan walks imageUris by index and uses the same index into
	 * videoUris, so both arrays must keep the same length.
	 */
	Uri[] imageUris;
	Uri[] videoUris;
	Context appContext;
	Resources resources;
	public TabHost.TabSpec publicTabSpec;
	public TabHost.TabSpec privateTabSpec;
	public String currentTabTag;
	VaultSettings vaultSettings;
	AppLogger logger;
	ProgressDialog loadingDialog;
	public Activity activity;

	/**
	 * Current folder of each tab, saved in onSaveInstanceState and restored in onCreate;
	 * handleBackPressed resets a tab's pair to null when it returns to the folder level.
	 */
	String pubFolderName = null;
	String privFolderName = null;
	String pubFolderId = null;
	String privFolderId = null;
	/**
	 * True while a tab shows its folder level. onCreate sets both to false in restrictedMode, and
	 * handleBackPressed then offers to quit instead of going up.
	 */
	boolean pubIsRoot = true;
	boolean privIsRoot = true;
	public boolean pubMultiSelect = false;
	public boolean privMultiSelect = false;
	/**
	 * needsLogin hides the private tab, withholds the hide button and reduces the menu to the
	 * login item; onActivityResult clears it after a 667 result of 501.
	 */
	public boolean needsLogin = false;
	public int startupMode = 0;
	private SetupTask loadTask;
	/**
	 * Cancelled in onDestroy together with loadTask; each cancel is wrapped so a task that never
	 * started does not break teardown.
	 */
	TransferTask transferTask;

	//
	// Media scanner to register unhidden items with the media provider
	//
	private MediaScannerClient mediaScanner;

	//
	// A file called ".nomedia" is created in each new hiding folder, so
	// hidden files do not show up in the android gallery.
	//
	private static final String NOMEDIA_STRING = ".nomedia";
	boolean restrictedMode = false; // If true, then user cannot add new folder
									// or move existing folders.

	//
	// Grid View fields
	//
	private View pubEmptyPanel;
	private View privEmptyPanel;
	private View pubListPanel;
	private View privListPanel;
	private GridView pubAssetGrid;
	private GridView privAssetGrid;
	private GridView pubFolderGrid;
	private GridView privFolderGrid;
	private FolderGridAdapter pubFolderAdapter;
	private FolderGridAdapter privFolderAdapter;
	/**
	 * Chosen in onCreate from the list-view setting; refreshGrids takes a parameter of the same
	 * name, which hides this field inside that method.
	 */
	boolean useListView;

	/**
	 * Computed once in onCreate from the screen width and applied to all four grids; see the
	 * worked example there.
	 */
	private int columnCount = 0;
	int columnWidth = 0;

	private ListView pubAssetList;
	private ListView privAssetList;
	private ListView pubFolderList;
	private ListView privFolderList;
	private TextView privHeaderText;
	private TextView pubHeaderText;

	// Private asset options
	private ImageButton privDoneButton;
	private ImageButton privMoveButton;
	private ImageButton privUnhideSelectedButton;
	private ImageButton privDeleteButton;
	private ImageButton privSelectButton;
	private ImageButton privBackButton;

	// Public asset options
	private ImageButton pubHideSelectedButton;
	private ImageButton pubDeleteButton;
	private ImageButton pubDoneButton;
	private ImageButton pubSelectButton;
	private ImageButton pubBackButton;

	/**
	 * Vault kind as the scans read it: 0 holds pictures and videos, 1 only pictures, 2 only
	 * videos.
	 */
	int vaultType;

	ThumbnailCache thumbnailCache;
	Handler uiHandler = new AssetTabHandler(this);
	/**
	 * Latest menu handed over by the framework; it is null until the first menu callback, so the
	 * methods that rebuild group 0 check it first.
	 */
	Menu optionsMenu;

	/**
	 * Counts rows of one media uri whose BUCKET_ID equals bucketId by asking the provider for
	 * "count (*)", which yields a single row holding one integer; a null cursor gives 0.
	 */
	private int countAssetsInBucket(Uri mediaUri, String bucketId) {
		int count = 0;

		//
		// Query the media provider for the number of assets in the
		// current folder.
		//
		String[] projection = { "count (*)" };
		Cursor cursor = contentResolver.query(mediaUri, projection, MediaStore.Images.ImageColumns.BUCKET_ID + " = ?",
				new String[] { bucketId }, null);
		if (cursor != null) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}

		return count;
	}

	/**
	 * Reads the current row of a video cursor, using column indexes resolved once by
	 * populateAdapters, and adds it to pubAdapter as a video with its duration text, at the end or
	 * the front as addToEnd says. Rows whose path starts with "/SDremove" are dropped.
	 */
	private void addVideoFromCursor(Cursor c, int idColumn, int pathColumn, int folderIdColumn,
			int folderNameColumn, int assetNameColumn, int durationColumn, boolean addToEnd) {
		int id = c.getInt(idColumn);
		String originalPath = c.getString(pathColumn);

		// Ignore items in SDRemove folder
		if (originalPath.startsWith("/SDremove"))
			return;

		String folderId = c.getString(folderIdColumn);
		String folderName = c.getString(folderNameColumn);

		String assetName = c.getString(assetNameColumn);
		String assetDuration = c.getString(durationColumn);

		// With no title, the name is the file name between the last slash and the last dot, so
		// "/sdcard/DCIM/clip.mp4" gives "clip". The path must have a dot after its last slash, or
		// substring throws.
		if (assetName == null) {
			assetName = originalPath.substring(originalPath.lastIndexOf("/") + 1, originalPath.lastIndexOf("."));
		}

		pubAdapter.addItem(id, originalPath, folderId, folderName, assetName, assetDuration, true, addToEnd);
	}

	/**
	 * Same flow as addVideoFromCursor for an image row, but the adapter gets "0" as duration and
	 * false for the video flag.
	 */
	private void addImageFromCursor(Cursor c, int idColumn, int pathColumn, int folderIdColumn,
			int folderNameColumn, int titleColumn, boolean addToEnd) {
		int id = c.getInt(idColumn);
		String path = c.getString(pathColumn);

		// Ignore items in SDRemove folder
		if (path.startsWith("/SDremove"))
			return;

		String folderId = c.getString(folderIdColumn);
		String folderName = c.getString(folderNameColumn);
		String title = c.getString(titleColumn);
		if (title == null) {
			title = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
		}

		pubAdapter.addItem(id, path, folderId, folderName, title, "0", false, addToEnd);
	}

	/**
	 * Reads the folder at the cursor's row. A folder with no usable thumbnail is not queued, so it
	 * is not shown.
	 */
	private void queueFolder(Uri uri, Cursor c, boolean isVideo, int folderNameColumn, int folderIdColumn) {
		String folderName = c.getString(folderNameColumn);
		String folderId = c.getString(folderIdColumn);

		int count = countAssetsInBucket(uri, folderId);

		// Get asset thumbnail.
		String imagePath = findThumbnailPath(uri, folderId);
		// findThumbnailPath looks at no more than four rows of the bucket, so a folder whose first
		// four rows all lie under "/SDremove" or fail to read is skipped even if later rows would
		// do.
		if (imagePath == null)
			return;

		// Queue task to load thumbnail.
		pubFolderAdapter.enqueue(new FolderItem(this, folderId, folderName, count, imagePath, isVideo));
}

/**
 * With toPrivate true, the thumbnail moves from the public dir to the private dir; otherwise
 * it moves the other way. transferAsset passes true when hiding. Only thrown errors are logged; a
 * false return from renameTo is not.
 */
private void moveThumbnailFile(String oldFileName, String newFileName, boolean toPrivate)
{
		try
		{
		  // In both directions the old name is resolved in the source cache directory and the new
		  // name in the target one, each by plain string concatenation with no separator added.
		  if (toPrivate)
		  {
			File thumbnail = new File(vaultSettings.getPublicDir() + oldFileName);
			File newName = new File(vaultSettings.getPrivateDir() + newFileName);
			thumbnail.renameTo(newName);
		  }
		  else
		  {
			File thumbnail = new File(vaultSettings.getPrivateDir() + oldFileName);
			File newName = new File(vaultSettings.getPublicDir() + newFileName);
			thumbnail.renameTo(newName);
		  }
		}
		catch (Throwable ex)
	    {

		   if (logger != null)
		   {
			   logger.log("MoveThumbnail(" + oldFileName + (toPrivate ? " , public" : " , private") + ") failed. Ex: " + ex.getMessage());
		   }
	 	}
	}

	/**
	 * Fills pubAdapter from the media provider, or privAdapter from the database, with the files
	 * of one folder. On the public side a null folderId lists every asset of the allowed kinds
	 * across both storage uris; on the private side folderId and vaultType go straight to
	 * queryAssetsInFolder. Items are only added here, so refreshGrids clears the adapters before
	 * calling this.
	 */
	@SuppressWarnings("deprecation")
	private void populateAdapters(String folderId, boolean isPublic) {
		if (isPublic) {
			//
			// Load images and videos in this folder. We do this by building two
			// separate cursors. one for images in this folder and one for
			// videos in this folder.
			//
			int thumbnailIdColumn = 0;
			int pathColumn = 0;
			int folderIdColumn = 0;
			int folderNameColumn = 0;
			int captionColumn = 0;
			int videoThumbnailIdColumn = 0;
			int videoPathColumn = 0;
			int videoFolderIdColumn = 0;
			int videoFolderNameColumn = 0;
			int videoCaptionColumn = 0;
			int videoDurationColumn = 0;

			// Columns to query for an individual asset.
			String col[] = { MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.MediaColumns._ID,
					MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.TITLE,
					MediaStore.Images.ImageColumns.DATE_MODIFIED };
			String videoCol[] = { MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.MediaColumns._ID,
					MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.TITLE,
					MediaStore.Video.VideoColumns.DURATION };

			for (int i = 0; i < imageUris.length; i++) {
				//
				// Ask media manager to return both images and videos.
				//
				Cursor outerCursor = null;
				Cursor videoOuterCursor = null;
				int sortSetting = vaultSettings.getSortOrder();
				// Sort setting 1 (newest first) adds each item at the front, all others at the end.
				boolean addToEnd = sortSetting != 1;

				//
				// Fetch images (vault types 0 = pictures and videos, 1 =
				// pictures)
				//
				if (vaultType == 0 || vaultType == 1) {
					// Sort setting 2 orders by title A to Z and setting 3 by title Z to A,
					// ignoring case; any other value keeps date_added ascending. Under setting 1
					// each item is prepended, so dates 10, 20, 30 arrive in that order and end up
					// shown as 30, 20, 10.
					String sortOrder = "date_added ASC";
					if (sortSetting == 2) {
						sortOrder = MediaStore.Images.ImageColumns.TITLE + " COLLATE NOCASE ASC";
					} else if (sortSetting == 3) {
						sortOrder = MediaStore.Images.ImageColumns.TITLE + " COLLATE NOCASE DESC";
					}

					if (folderId == null) {
						outerCursor = contentResolver.query(imageUris[i], col, null, null, sortOrder);
					} else {
						outerCursor = contentResolver.query(imageUris[i], col,
								MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[] { folderId },
								sortOrder);
					}

					if (outerCursor != null) {
						// An empty cursor is closed and set to null here, so the join and loop
						// branches below treat this kind as absent for the current uri.
						if (outerCursor.getCount() <= 0) {
							outerCursor.close();
							outerCursor = null;
						} else {
							// Column indexes are resolved once per cursor and reused for every
							// row; a missing column makes getColumnIndexOrThrow throw out of this
							// method, and refreshGrids catches and logs it.
							thumbnailIdColumn = outerCursor
									.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
							pathColumn = outerCursor
									.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
							folderIdColumn = outerCursor
									.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
							folderNameColumn = outerCursor
									.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
							captionColumn = outerCursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
						}
					}
				}
				//
				// Fetch Videos (vault types 0 = pictures and videos, 2 =
				// videos)
				//
				if (vaultType == 0 || vaultType == 2) {
					String sortOrder = "date_added ASC";
					if (sortSetting == 2) {
						sortOrder = MediaStore.Images.ImageColumns.TITLE + " COLLATE NOCASE ASC";
					} else if (sortSetting == 3) {
						sortOrder = MediaStore.Images.ImageColumns.TITLE + " COLLATE NOCASE DESC";
					}

					if (folderId == null) {
						// The video query reuses the image constants for BUCKET_ID,
						// BUCKET_DISPLAY_NAME and TITLE in its selection and sort; the video table
						// has columns of the same names.
						videoOuterCursor = contentResolver.query(videoUris[i], videoCol,
								null, null, sortOrder);
					} else {
						videoOuterCursor = contentResolver.query(videoUris[i], videoCol,
								MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[] { folderId },
								sortOrder);
					}

					if (videoOuterCursor != null) {
						if (videoOuterCursor.getCount() > 0) {
							videoThumbnailIdColumn = videoOuterCursor
									.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
							videoPathColumn = videoOuterCursor
									.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
							videoFolderIdColumn = videoOuterCursor
									.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
							videoFolderNameColumn = videoOuterCursor
									.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
							videoCaptionColumn = videoOuterCursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
							videoDurationColumn = videoOuterCursor
									.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
						} else {
							videoOuterCursor.close();
							videoOuterCursor = null;
						}
					}
				}

				//
				// Construct a joiner
				//
				if (vaultType == 0 && outerCursor != null && videoOuterCursor != null) {
					// With both kinds present in a mixed vault, CursorJoiner steps both cursors
					// together, comparing col and videoCol pairwise. It yields LEFT for an image
					// row with no equal video row, RIGHT for the reverse and BOTH when all
					// compared values match. A BOTH row is only logged and added as neither kind.
					CursorJoiner joiner = new CursorJoiner(outerCursor, col, videoOuterCursor, videoCol);

					// Iterate over list of assets in this directory.
					for (CursorJoiner.Result joinerResult : joiner) {
						switch (joinerResult) {
						case BOTH:
							if (logger != null) {
								logger.log("PopulateImageAdapter: This should never happen, asset is both video and image");
							}
							break;
						case LEFT:
							// handle case where a row in cursor1 is unique
							addImageFromCursor(outerCursor, thumbnailIdColumn,
									pathColumn, folderIdColumn, folderNameColumn,
									captionColumn, addToEnd);
							break;
						case RIGHT:
							// handle case where a row in cursor2 is unique
							// add video item
							addVideoFromCursor(videoOuterCursor, videoThumbnailIdColumn,
									videoPathColumn, videoFolderIdColumn,
									videoFolderNameColumn, videoCaptionColumn, videoDurationColumn,
									addToEnd);
							break;
						}
					}
				} else if (outerCursor != null && (vaultType == 1 || vaultType == 0)) {
					// Iterate over list of all the assets in this directory.
					if (outerCursor.moveToFirst()) {
						// Reached when only one kind has rows for this uri or the vault holds one
						// kind; every row of that cursor is added in cursor order.
						do {
							addImageFromCursor(outerCursor, thumbnailIdColumn,
									pathColumn, folderIdColumn, folderNameColumn,
									captionColumn, addToEnd);
						} while (outerCursor.moveToNext());
					}
				} else if (videoOuterCursor != null && (vaultType == 2 || vaultType == 0)) {
					// Iterate over list of all the videos in this directory.
					if (videoOuterCursor.moveToFirst()) {
						do {
							addVideoFromCursor(videoOuterCursor, videoThumbnailIdColumn,
									videoPathColumn, videoFolderIdColumn,
									videoFolderNameColumn, videoCaptionColumn, videoDurationColumn,
									addToEnd);
						} while (videoOuterCursor.moveToNext());
					}
				}

				// Both cursors are closed at the end of each uri pass, so the next storage uri
				// starts with fresh queries.
				if (outerCursor != null) {
					outerCursor.close();
				}
				if (videoOuterCursor != null) {
					videoOuterCursor.close();
				}
			}
			return;
		}

		// Private side: the database cursor is handed to the activity with startManagingCursor,
		// and an empty one is closed at once, leaving privAdapter as refreshGrids cleared it.
		Cursor c = assetDatabase.queryAssetsInFolder(folderId, vaultType);
		if (c == null) {
			return;
		}

		startManagingCursor(c);
		if (c.getCount() == 0) {
			c.close();
			return;
		}

		//
		// Populate adapter
		//
		boolean addToEnd = vaultSettings.getSortOrder() != 1;

		// Iterate over list of all the assets in this directory.
		if (c.moveToFirst()) {
			// Database columns "newpath", "_id", "folderid", "name", "type" and "duration" are
			// read per row. Type 1 marks a video, and the folder name is fetched by id for every
			// row, which costs one getFolderName call per asset.
			int pathColumn = c.getColumnIndexOrThrow("newpath");
			int thumbnailIdColumn = c.getColumnIndexOrThrow("_id");
			int folderIdColumn = c.getColumnIndexOrThrow("folderid");
			int nameColumn = c.getColumnIndexOrThrow("name");
			int typeColumn = c.getColumnIndexOrThrow("type");
			int durationColumn = c.getColumnIndexOrThrow("duration");

			do {
				// Load newPath from database, this is where file is stored.
				String newPath = c.getString(pathColumn);
				int rowId = c.getInt(thumbnailIdColumn);
				long folderId2 = c.getLong(folderIdColumn);
				String folderName = assetDatabase.getFolderName(folderId2);
				String name = c.getString(nameColumn);
				String duration = c.getString(durationColumn);
				int type = c.getInt(typeColumn);
				privAdapter.addItem(rowId, newPath, String.valueOf(folderId2), folderName, name, duration, type == 1,
						addToEnd);
			} while (c.moveToNext());
		}
	}

	/**
	 * Returns the first path, among at most four rows of one bucket ordered by _ID, that reads
	 * without error and does not start with "/SDremove". The limit is carried in the sort string,
	 * which becomes "_id limit 4". The result is null when no row qualifies or the cursor is null.
	 */
	private String findThumbnailPath(Uri uri, String folderId) {
		String imagePath = null;
		String imageOrderBy = String.format("%s limit " + String.valueOf(4), MediaStore.Images.ImageColumns._ID);
		Cursor imageCursor = contentResolver.query(uri, null,
				MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[] { folderId }, imageOrderBy);

		if (imageCursor != null) {
			int dataColumn = imageCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			// Iterate through cursor and pick out a usable thumbnail.
			if (imageCursor.moveToFirst()) {
				// The loop stops at the first usable path or when rows run out, so with rows
				// "/SDremove/a.jpg" and "/sdcard/b.jpg" the result is "/sdcard/b.jpg".
				do {
					try {

						// Pick out a thumbnail.
						imagePath = imageCursor.getString(dataColumn);
						if (imagePath.startsWith("/SDremove")) {
							imagePath = null;
						}
					} catch (Throwable e) {
						imagePath = null;
						if (logger != null) {
							logger.log("GetAssetListInFolder(): Failed for bucketId=" + folderId + " " + uri.toString());
						}
					}
				} while (imagePath == null && imageCursor.moveToNext());
			}

			imageCursor.close();
		}

		return imagePath;
	}

	/**
	 * At a tab's folder level, or always in restrictedMode, this asks whether to quit, or quits at
	 * once when the don't-show setting is 1. Inside a folder it returns that tab to its folder
	 * level, drops its multi-select mode and reloads the tab through refreshGrids with isRoot
	 * true.
	 */
	final void handleBackPressed(boolean isPublic) {
		// If we are in root of either public or private, exit.
		if ((isPublic && pubIsRoot) || (!isPublic && privIsRoot) || restrictedMode) {
			if (vaultSettings.getDoNotShowQuit() != 1) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(resources.getString(R.string.confirm_title) + ":");
				dialog.setMessage(resources.getString(R.string.quit_message) + " " + vaultSettings.getVaultName() + "?");
				// The dialog body comes from the static inflater set in onCreate; the checkbox
				// listener and FinishListener receive this activity, and "No" only dismisses the
				// dialog.
				View dialogLayout = inflater.inflate(R.layout.quit_dialog, null);
				CheckBox check = (CheckBox) dialogLayout.findViewById(R.id.DialogDontShowAgainCheckBox);
				check.setOnClickListener(new DontShowAgainListener(this));
				dialog.setView(dialogLayout);
				dialog.setPositiveButton(resources.getString(R.string.yes), new FinishListener(this));
				dialog.setNegativeButton(resources.getString(R.string.no), null);
				dialog.show();
			} else {
				finish();
			}
		} else if (isPublic) {
			pubIsRoot = true;
			pubFolderName = null;
			pubFolderId = null;
			pubMultiSelect = false;
			refreshGrids(true, useListView, null, null, true);
		} else {
			privIsRoot = true;
			privFolderName = null;
			privFolderId = null;
			privMultiSelect = false;
			refreshGrids(true, useListView, null, null, false);
		}
	}

	/**
	 * Counts the selection in the given tab's adapter; zero shows a toast, otherwise a yes/no
	 * dialog names the count and hands "yes" to DeleteListener.
	 */
	final void confirmDeleteSelected(boolean isPublic) {
		long selectedCount = 0;
		if (isPublic) {
			selectedCount = pubAdapter.countSelected();
		} else {
			selectedCount = privAdapter.countSelected();
		}

		if (selectedCount == 0) {
			Toast toast = Toast.makeText(this, resources.getString(R.string.nothing_selected), 3000);
			toast.show();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(resources.getString(R.string.confirm_title) + ":");
			dialog.setMessage(resources.getString(R.string.delete_selected_message) + " " + String.valueOf(selectedCount) + " "
					+ resources.getString(R.string.items_suffix));
			// Mode 2: delete the selected items.
			dialog.setPositiveButton(resources.getString(R.string.yes), new DeleteListener(this, 2));
			dialog.setNegativeButton(resources.getString(R.string.no), null);
			dialog.show();
		}
	}

	/**
	 * Opens the destination folder picker for the current vault type with request code 668. The
	 * orientation stays locked until onActivityResult handles that code and unlocks it.
	 */
	final void openFolderList() {
		lockOrientationToCurrent();
		Bundle bundle = new Bundle();
		bundle.putInt("VaultType", vaultType);
		// Let the user pick the destination folder.
		Intent intent = new Intent(this, UiFolderList.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 668);
	}

	/**
	 * Same count-and-confirm flow as confirmDeleteSelected, worded as hide on the public tab and
	 * unhide on the private one; both tabs pass the same listener mode.
	 */
	final void confirmMoveSelected(boolean isPublic) {
		// Check with user first before moving the selected items.
		long selectedCount = 0;
		if (isPublic) {
			selectedCount = pubAdapter.countSelected();
		} else {
			selectedCount = privAdapter.countSelected();
		}

		if (selectedCount == 0) {
			Toast toast = Toast.makeText(this, resources.getString(R.string.nothing_selected), 3000);
			toast.show();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(resources.getString(R.string.confirm_title) + ":");

			if (isPublic) {
				dialog.setMessage(resources.getString(R.string.hide_selected_message) + " " + String.valueOf(selectedCount) + " "
						+ resources.getString(R.string.items_suffix));
			} else {
				dialog.setMessage(resources.getString(R.string.unhide_selected_message) + " " + String.valueOf(selectedCount) + " "
						+ resources.getString(R.string.items_suffix));
			}
			// Mode 1: move the selected items.
			dialog.setPositiveButton(resources.getString(R.string.yes), new DeleteListener(this, 1));
			dialog.setNegativeButton(resources.getString(R.string.no), null);
			dialog.show();
		}
	}

	/**
	 * Restores a tab's normal button row, clears its selection and redraws. The back button stays
	 * hidden in restrictedMode, where back offers to quit rather than going up. Menu group 0 is
	 * rebuilt with ids 1 to 4, which onMenuItemSelected's normal branch reads as tools, help,
	 * select and back.
	 */
	final void exitMultiSelectMode(boolean isPublic) {
		if (isPublic) {
			pubMultiSelect = false;
			if (restrictedMode) {
				pubBackButton.setVisibility(View.GONE);
			} else {
				pubBackButton.setVisibility(View.VISIBLE);
			}

			pubSelectButton.setVisibility(View.VISIBLE);
			pubHideSelectedButton.setVisibility(View.GONE);
			pubDeleteButton.setVisibility(View.GONE);
			pubDoneButton.setVisibility(View.GONE);

			pubAdapter.clearSelection();
			pubAdapter.notifyDataSetChanged();
		} else {
			privMultiSelect = false;
			if (restrictedMode) {
				privBackButton.setVisibility(View.GONE);
			} else {
				privBackButton.setVisibility(View.VISIBLE);
			}
			privSelectButton.setVisibility(View.VISIBLE);

			privUnhideSelectedButton.setVisibility(View.GONE);
			privDeleteButton.setVisibility(View.GONE);
			privDoneButton.setVisibility(View.GONE);
			privMoveButton.setVisibility(View.GONE);

			privAdapter.clearSelection();
			privAdapter.notifyDataSetChanged();
		}

		// Menu errors are swallowed, so a menu problem never undoes the button and selection
		// changes above.
		try {
			if (optionsMenu != null) {
				optionsMenu.removeGroup(0);
				optionsMenu.add(0, 1, 0, resources.getText(R.string.menu_tools)).setIcon(R.drawable.run);
				optionsMenu.add(0, 2, 1, resources.getText(R.string.menu_help)).setIcon(R.drawable.logout);
				optionsMenu.add(0, 3, 2, resources.getText(R.string.menu_select)).setIcon(R.drawable.help);
				optionsMenu.add(0, 4, 3, resources.getText(R.string.menu_back)).setIcon(R.drawable.tools);
			}
		} catch (Throwable t) {
			// Ignore menu update failures.
		}
	}

	/**
	 * Swaps a tab's back and select buttons for its action buttons and redraws so items can show
	 * their selection. Hide is withheld while a login is pending, and move-to-folder is withheld
	 * in restrictedMode. The rebuilt menu ids (1 back, 2 hide or unhide, 3 delete, 4 move on the
	 * private tab only, 5 select all) match onMenuItemSelected's multi-select switch.
	 */
	final void enterMultiSelectMode(boolean isPublic) {
		// Change the state in the UI.
		if (isPublic) {
			pubMultiSelect = true;

			pubBackButton.setVisibility(View.GONE);
			pubSelectButton.setVisibility(View.GONE);
			if (!needsLogin) {
				pubHideSelectedButton.setVisibility(View.VISIBLE);
			} else {
				pubHideSelectedButton.setVisibility(View.GONE);
			}
			pubDeleteButton.setVisibility(View.VISIBLE);
			pubDoneButton.setVisibility(View.VISIBLE);

			pubAdapter.notifyDataSetChanged();
		} else {
			privMultiSelect = true;
			privBackButton.setVisibility(View.GONE);
			privSelectButton.setVisibility(View.GONE);

			privUnhideSelectedButton.setVisibility(View.VISIBLE);
			privDeleteButton.setVisibility(View.VISIBLE);
			privDoneButton.setVisibility(View.VISIBLE);
			if (restrictedMode) {
				privMoveButton.setVisibility(View.GONE);
			} else {
				privMoveButton.setVisibility(View.VISIBLE);
			}
			privAdapter.notifyDataSetChanged();
		}

		try {
			if (optionsMenu != null) {
				optionsMenu.removeGroup(0);
				optionsMenu.add(0, 1, 0, resources.getString(R.string.menu_back)).setIcon(R.drawable.accept);
				if (isPublic) {
					optionsMenu.add(0, 2, 1, resources.getString(R.string.menu_hide)).setIcon(R.drawable.eye);
				} else {
					optionsMenu.add(0, 2, 1, resources.getString(R.string.menu_unhide)).setIcon(R.drawable.addfolder);
					if (!restrictedMode) {
						optionsMenu.add(0, 4, 4, resources.getString(R.string.menu_move_to_folder)).setIcon(
								R.drawable.move_folder);
					}
				}
				optionsMenu.add(0, 3, 2, resources.getString(R.string.menu_delete)).setIcon(R.drawable.help);
				optionsMenu.add(0, 5, 3, resources.getString(R.string.menu_select_all));
			}
		} catch (Throwable t) {
			// Ignore menu update failures.
		}
	}

	/**
	 * Public folders are distinct buckets from each storage uri. Image and video folders are
	 * joined so that a folder containing both appears once. Its count is the sum of both kinds,
	 * and its thumbnail is taken from images first, then videos. Sort setting 2 or 3 orders by
	 * name; otherwise the order is by bucket id ascending. Joined lists (vault type 0) are ordered
	 * on the join keys.
	 */
	private void loadFolderList(boolean isPublic) {
		if (isPublic) {
			// The two storage uris are scanned in turn, and their folders are enqueued one after
			// the other in the order each query returns them.
			for (int i = 0; i < imageUris.length; i++) {
				// Columns used to query the folders
				String[] projection = { "DISTINCT " + MediaStore.Images.ImageColumns.BUCKET_ID,
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
				String[] videoProjection = { "DISTINCT " + MediaStore.Images.ImageColumns.BUCKET_ID,
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
				// Columns used to join image folders with video folders
				String[] colImage = { MediaStore.Images.ImageColumns.BUCKET_ID,
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
				String[] videoFolderCol = { MediaStore.Images.ImageColumns.BUCKET_ID,
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };

				int idColumn = 0;
				int nameColumn = 0;
				int videoIdColumn = 0;
				int videoNameColumn = 0;
				Cursor imageCursor = null;
				Cursor videoCursor = null;

				if (vaultType == 0 || vaultType == 1) {
					int sortOrder = vaultSettings.getSortOrder();
					// CursorJoiner needs both cursors ascending on its keys, compared as strings.
					String orderBy = vaultType == 0 ? "CAST(bucket_id AS TEXT) ASC, bucket_display_name ASC"
							: sortOrder == 3
							? MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE DESC"
							: sortOrder == 2 ? MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE ASC"
									: "bucket_id ASC";

					imageCursor = contentResolver.query(imageUris[i], projection, null, null, orderBy);

					if (imageCursor != null) {
						if (imageCursor.getCount() > 0) {
							nameColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
							idColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
						} else {
							imageCursor.close();
							imageCursor = null;
						}
					}
				}

				if (vaultType == 0 || vaultType == 2) {
					int sortOrder = vaultSettings.getSortOrder();
					// CursorJoiner needs both cursors ascending on its keys, compared as strings.
					String orderBy = vaultType == 0 ? "CAST(bucket_id AS TEXT) ASC, bucket_display_name ASC"
							: sortOrder == 3
							? MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE DESC"
							: sortOrder == 2 ? MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE ASC"
									: "bucket_id ASC";

					videoCursor = contentResolver.query(videoUris[i], videoProjection, null, null, orderBy);

					if (videoCursor != null) {
						if (videoCursor.getCount() > 0) {
							videoNameColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
							videoIdColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
						} else {
							videoCursor.close();
							videoCursor = null;
						}
					}
				}

				if (vaultType == 0 && imageCursor != null && videoCursor != null) {
					CursorJoiner joiner = new CursorJoiner(imageCursor, colImage, videoCursor, videoFolderCol);
					for (CursorJoiner.Result joinerResult : joiner) {
						switch (joinerResult) {
						// A folder with both kinds gets the sum of both counts, so 5 images and 2
						// videos give 7. Its thumbnail comes from images first, and from videos,
						// with isVideo set to true, only when no image is usable. A folder with no
						// usable thumbnail in either table is not enqueued.
						case BOTH:
							// The folder contains both images and videos.
							Uri uriForImage = imageUris[i];
							Uri uriForVideo = videoUris[i];
							String folderName = imageCursor.getString(nameColumn);
							String folderId = imageCursor.getString(idColumn);
							int imageCount = countAssetsInBucket(uriForImage, folderId);
							int videoCount = countAssetsInBucket(uriForVideo, folderId);
							String galleryBitmapPath = null;
							boolean isVideo = false;
							galleryBitmapPath = findThumbnailPath(uriForImage, folderId);
							if (galleryBitmapPath == null) {
								galleryBitmapPath = findThumbnailPath(uriForVideo, folderId);
								isVideo = true;
							}

							if (galleryBitmapPath != null) {
								pubFolderAdapter
										.enqueue(new FolderItem(this, folderId, folderName, imageCount
												+ videoCount, galleryBitmapPath, isVideo));
							}
							break;
						case LEFT:
							// Exceptions in this joined loop are not caught here, unlike the
							// single-kind loops below. They reach the catch in refreshGrids and
							// end the scan for the remaining folders.
							queueFolder(imageUris[i], imageCursor, false, nameColumn, idColumn);
							break;
						case RIGHT:
							// handle case where a row in cursor2 is unique
							queueFolder(videoUris[i], videoCursor, true, videoNameColumn, videoIdColumn);
							break;
						}
					}
				} else if (imageCursor != null && (vaultType == 1 || vaultType == 0)) {
					if (imageCursor.moveToFirst()) {
						do {
							// Each folder is wrapped on its own, so one failing bucket is skipped
							// and the rest still load.
							try {
								queueFolder(imageUris[i], imageCursor, false, nameColumn, idColumn);
							} catch (Throwable ex) {
								// Ignore.
							}
						} while (imageCursor.moveToNext());
					}
				} else if (videoCursor != null && (vaultType == 2 || vaultType == 0)) {
					if (videoCursor.moveToFirst()) {
						do {
							try {
								queueFolder(videoUris[i], videoCursor, true, videoNameColumn, videoIdColumn);
							} catch (Throwable ex) {
								// Ignore.
							}
						} while (videoCursor.moveToNext());
					}
				}

				if (imageCursor != null) {
					imageCursor.close();
				}

				if (videoCursor != null) {
					videoCursor.close();
				}
			}
		} else {
			// Open private folder list
			Cursor c = assetDatabase.queryFolders();
			if (c == null) {
				return;
			}

			if (c.getCount() == 0) {
				c.close();
				return;
			}

			// Private folders come from the database. For each folder, the assets matching
			// vaultType supply the count and the first asset's newpath as the thumbnail.
			if (c.moveToFirst()) {
				int idColumn = c.getColumnIndexOrThrow("_id");
				int nameColumnId = c.getColumnIndexOrThrow("foldername");
				do {
					try {

						String curFolderId = c.getString(idColumn);
						String curFolderName = c.getString(nameColumnId);

						// Find thumbnail
						String thumbnailPath = null;
						int imageCount = 0;
						boolean isVideo = false;

						// Query the database for the assets in current folder.
						Cursor assets = assetDatabase.queryAssetsInFolder(curFolderId, vaultType);
						if (assets != null) {
							imageCount = assets.getCount();
							// A folder with no assets of this vault type is skipped, and it is
							// deleted only when countAssets also reports none. continue inside a
							// do-while still evaluates moveToNext, so the scan moves on to the
							// next folder.
							if (imageCount <= 0) {
								assets.close();
								// Search folder for files.
								int folderAssetCount = assetDatabase.countAssets(curFolderId);

								// The folder has no assets, so delete it.
								if (folderAssetCount <= 0) {
									assetDatabase.deleteFolder(curFolderId);
								}
								continue;
							}

							if (assets.moveToFirst()) {
								int thumbnailIdColumn = assets.getColumnIndexOrThrow("newpath");
								int typeColumn = assets.getColumnIndexOrThrow("type");
								thumbnailPath = assets.getString(thumbnailIdColumn);
								int type = assets.getInt(typeColumn);
								isVideo = (type == 1);
							}

							assets.close();
						}

						// When the asset query returns null, the folder is still enqueued, with
						// count 0 and a null thumbnail path.
						privFolderAdapter.enqueue(new FolderItem(this, curFolderId, curFolderName, imageCount,
								thumbnailPath, isVideo));
					} catch (Throwable ex) {
						// Ignore.
					}
				} while (c.moveToNext());
				c.close();
			}
		}
	}

	/**
	 * Deletes temporary files from every known .temp folder. Indexes 0 and 1 both address
	 * getDataDir() + ".temp/", which is skipped when the data directory is missing. Each index i
	 * from 2 maps to storagePaths[i - 2], tried first under getRoot() and then as an absolute
	 * path; it is skipped when the entry is null or neither location exists. Every error is
	 * swallowed.
	 */
	public final void cleanUpTempFiles() {
		try {
			// Iterate through the data dir and each storage location and
			// delete the temporary files in their .temp folder.
			for (int i = 0; i < VaultConstants.storagePaths.length + 2; i++) {
				File storageLocation = null;
				if (i < 2) {
					File dataDirectoryExists = new File(vaultSettings.getDataDir());
					if (!dataDirectoryExists.exists()) {
						continue;
					}
					storageLocation = new File(vaultSettings.getDataDir() + ".temp/");

				} else {
					// Do not try to access folders that we know do not exist
					// and are not in use
					if (VaultConstants.storagePaths[i - 2] == null) {
						continue;
					}

					// Check if sdcard mount point is correct.
					File sdcardExists = new File(vaultSettings.getRoot() + VaultConstants.storagePaths[i - 2]);
					if (sdcardExists.exists()) {
						storageLocation = new File(vaultSettings.getRoot() + VaultConstants.storagePaths[i - 2] + "/MelbeRel/Vault/.Data/.temp");
					} else {
						// root is incorrect, so lets try elsewhere.
						sdcardExists = new File(VaultConstants.storagePaths[i - 2]);
						if (sdcardExists.exists()) {
							storageLocation = new File(VaultConstants.storagePaths[i - 2] + "/MelbeRel/Vault/.Data/.temp");
						} else {
							continue;
							// Couldnt find the path.
						}
					}
				}

				// A missing .temp folder is created so the listing below has a directory to read;
				// a failed mkdirs is logged, and the exists check then skips the folder.
				if (!storageLocation.exists()) {
					if (!storageLocation.mkdirs()) {
						if (logger != null) {
							logger.log("Create directories " + storageLocation.getAbsolutePath() + " failed");
						}
					}
				}

				if (storageLocation.exists()) {
					// Delete all files except the encrypted ones.
					File[] files = storageLocation.listFiles();
					for (int fileNo = 0; fileNo < files.length; fileNo++) {
						try {
							if (!files[fileNo].isDirectory()) {
								String filePath = files[fileNo].getAbsolutePath();
								// Only plain files are touched, and a name ending in ".pss" keeps
								// the file: "x.jpg" is deleted while "x.pss" and any subfolder
								// stay.
								if (!filePath.endsWith(".pss")) {

									// Delete file!
									if (logger != null) {
										logger.log("CleanUp Temp Data: Delete file " + filePath);
									}
									files[fileNo].delete();
								}
							}
						} catch (Throwable t) {
							// Nothing
						}
					}
				}
			}
		} catch (Throwable tr) {
			// Nothing
		}
	}

	/**
	 * Shows a tab's empty label in place of its list panel and folder grid; updateEmptyPanels
	 * reverses this.
	 */
	public final void toggleEmptyPanel(boolean isPublic) {
		if (isPublic) {
			pubListPanel.setVisibility(View.GONE);
			pubFolderGrid.setVisibility(View.GONE);
			pubEmptyPanel.setVisibility(View.VISIBLE);
		} else {
			privListPanel.setVisibility(View.GONE);
			privFolderGrid.setVisibility(View.GONE);
			privEmptyPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds one tab either at its folder level or inside one folder. All four adapters of the
	 * tab are detached, both item lists are cleared and the data is loaded. Only then is the
	 * adapter for the chosen view, list or grid, attached and shown, so the views are attached
	 * only to finished lists. Any exception is logged, and the views stay as far as the rebuild
	 * got.
	 */
	public final void refreshGrids(boolean isRoot, boolean useListView, String id, String name, boolean isPublic) {
		try {
			if (isRoot) {
				if (isPublic) {
					pubFolderGrid.setAdapter(null);
					pubFolderList.setAdapter(null);
					pubAssetGrid.setAdapter(null);
					pubAssetList.setAdapter(null);

					// Hide the assets panel
					pubListPanel.setVisibility(View.GONE);
					pubFolderAdapter.items.clear();
					pubAdapter.items.clear();
					loadFolderList(true);
					if (useListView) {
						pubFolderGrid.setVisibility(View.GONE);
						pubFolderList.setAdapter(pubFolderAdapter);
						pubFolderList.setVisibility(View.VISIBLE);
					} else {
						pubFolderList.setVisibility(View.GONE);
						pubFolderGrid.setAdapter(pubFolderAdapter);
						pubFolderGrid.setVisibility(View.VISIBLE);
					}
				} else {
					privFolderGrid.setAdapter(null);
					privFolderList.setAdapter(null);
					privAssetGrid.setAdapter(null);
					privAssetList.setAdapter(null);

					// Hide the assets panel
					privListPanel.setVisibility(View.GONE);
					privFolderAdapter.items.clear();
					privAdapter.items.clear();
					loadFolderList(false);
					if (useListView) {
						privFolderGrid.setVisibility(View.GONE);
						privFolderList.setAdapter(privFolderAdapter);
						privFolderList.setVisibility(View.VISIBLE);
					} else {
						privFolderList.setVisibility(View.GONE);
						privFolderGrid.setAdapter(privFolderAdapter);
						privFolderGrid.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (isPublic) {
					pubFolderGrid.setAdapter(null);
					pubFolderList.setAdapter(null);
					pubAssetGrid.setAdapter(null);
					pubAssetList.setAdapter(null);

					// Hide the folders panel
					pubFolderGrid.setVisibility(View.GONE);
					pubFolderList.setVisibility(View.GONE);
					pubListPanel.setVisibility(View.VISIBLE);
					pubAdapter.items.clear();
					pubFolderAdapter.items.clear();

					// Set header panel to folder name
					if (name == null && id == null) {
						// If restrictedMode is enabled, and pictures are on
						// root of sdcard, then set title.
						if (restrictedMode) {
							pubHeaderText.setVisibility(View.VISIBLE);
							pubHeaderText.setText(" ");
						} else {
							pubHeaderText.setVisibility(View.GONE);
						}
					} else {
						pubHeaderText.setText(name);
					}

					// A null id lists every public asset of the vault's kinds; with both id and
					// name null the header above is hidden, or kept blank in restrictedMode.
					populateAdapters(id, true);
					if (useListView) {
						pubAssetGrid.setVisibility(View.GONE);
						pubAssetList.setVisibility(View.VISIBLE);
						pubAssetList.setAdapter(pubAdapter);
					} else {
						pubAssetGrid.setVisibility(View.VISIBLE);
						pubAssetList.setVisibility(View.GONE);
						pubAssetGrid.setAdapter(pubAdapter);
					}

					// Re-applies the tab's multi-select flag, so buttons and menu match the
					// reloaded list, for example after a restore with pubMultiSelect true.
					if (pubMultiSelect) {
						enterMultiSelectMode(true);
					} else {
						exitMultiSelectMode(true);
					}
				} else {
					privAssetGrid.setAdapter(null);
					privAssetList.setAdapter(null);
					privFolderGrid.setAdapter(null);
					privFolderList.setAdapter(null);

					// Hide the folders panel
					privFolderGrid.setVisibility(View.GONE);
					privFolderList.setVisibility(View.GONE);
					privListPanel.setVisibility(View.VISIBLE);
					privAdapter.items.clear();
					privFolderAdapter.items.clear();

					// Set header panel to folder name
					if (name == null && id == null) {
						if (restrictedMode) {
							privHeaderText.setVisibility(View.VISIBLE);
							privHeaderText.setText(" ");
						} else {
							privHeaderText.setVisibility(View.GONE);
						}
					} else {
						privHeaderText.setText(name);
					}

					populateAdapters(id, false);

					if (useListView) {
						privAssetGrid.setVisibility(View.GONE);
						privAssetList.setVisibility(View.VISIBLE);
						privAssetList.setAdapter(privAdapter);
					} else {
						privAssetGrid.setVisibility(View.VISIBLE);
						privAssetList.setVisibility(View.GONE);
						privAssetGrid.setAdapter(privAdapter);
					}

					if (privMultiSelect) {
						enterMultiSelectMode(false);
					} else {
						exitMultiSelectMode(false);
					}
				}
			}

		} catch (Throwable ex) {
			if (logger != null) {
				logger.log("PopulateGridView(" + (isRoot ? "IsRoot," : "NotRoot,") + id + "," + name + ","
						+ (isPublic ? "Public" : "Private") + ") throws exception. Ex= " + ex.getMessage());
			}
		}
	}

	/**
	 * Moves one file between the public side and the vault. Hiding renames the file to a generated
	 * path, records it with addRecord, removes its provider row and moves its thumbnail into the
	 * private cache. Unhiding renames it to its original path, rescans it into the provider,
	 * deletes the database row and moves the thumbnail back. The result is true only on full
	 * success, and the failures checked after a rename move the file back.
	 */
	public final boolean transferAsset(String fullPath, String folderName, boolean isHiding, int assetId,
			String assetName, String assetDuration, int assetType) {

		try {
			if (isHiding) {
				String hiddenPath = null;

				// The extension keeps its dot, so "/sdcard/DCIM/a.jpg" gives ".jpg" for
				// generateNewPath.
				String fileExtension = fullPath.substring(fullPath.lastIndexOf("."));
				// Search for the storage location the file is on.
				for (int i = 0; i < VaultConstants.storagePaths.length; i++) {
					if (VaultConstants.storagePaths[i] == null) {
						continue;
					}

					// The first matching storage path wins. Entries below index 12 are matched as
					// absolute prefixes, and later ones after prefixing getRoot(). The trailing
					// "/" stops an entry "/mnt/sd" from matching "/mnt/sdcard2/x.jpg".
					if (i < 12) {
						if (fullPath.startsWith(VaultConstants.storagePaths[i] + "/")) {
							hiddenPath = assetDatabase.generateNewPath(true, VaultConstants.storagePaths[i], true, fileExtension);
							break;
						}
					} else {
						if (fullPath.startsWith(vaultSettings.getRoot() + VaultConstants.storagePaths[i] + "/")) {
							hiddenPath = assetDatabase.generateNewPath(true, VaultConstants.storagePaths[i], false, fileExtension);
							break;
						}
					}
				}

				// Not on known sdcard path, try the primary sdcard.
				if (hiddenPath == null && !fullPath.startsWith(vaultSettings.getDataDir())) {
					// Reached only when no storage path matched and the file is outside the data
					// directory; files inside it skip these guesses and land on the data drive
					// below.
					if (fullPath.startsWith("/sdcard/")) {
						hiddenPath = assetDatabase.generateNewPath(true, "/sdcard", true, fileExtension);
					}

					if (fullPath.startsWith("/mnt/sdcard/")) {
						hiddenPath = assetDatabase.generateNewPath(true, "/mnt/sdcard", true, fileExtension);
					}
				}

				// If in doubt, stick it on the data drive.
				if (hiddenPath == null) {
					hiddenPath = assetDatabase.generateNewPath(false, "", false, fileExtension);
				}

				// Move file to hidden folder
				try {
					logger.log("[Public] Hide request: Src(" + fullPath + "), dest(" + hiddenPath + ")");
					// Retrieve the selected file reference
					File src = new File(fullPath);
					File dest = new File(hiddenPath);
					String thumbnailName = ThumbnailCache.extractFileName(fullPath);

					// Create folder
					String folderPath = hiddenPath.substring(0, hiddenPath.lastIndexOf('/') + 1);
					// The parent folder is everything up to and including the last '/'; the
					// .nomedia file is written only when this call creates the folder.
					File folder = new File(folderPath);
					if (!folder.exists()) {
						folder.mkdirs();
						// Now add .nomedia file
						File hideFile = new File(folderPath + NOMEDIA_STRING);
						try {
							hideFile.createNewFile();
						} catch (Throwable thr) {
							// Ignore errors
						}
					}

					// Make sure we are not going to overwrite existing file.
					if (dest.exists()) {
						if (logger != null) {
							logger.log("[Public] OutputFile exists. Src(" + fullPath + "), dest(" + hiddenPath + ")");
						}
						// A collision fails before the file moves; a folder created above stays in
						// place.
						return false;
					}

					// Rename file
					boolean result = src.renameTo(dest);

					// Rename failed!
					if (!result) {
						if (logger != null) {
							logger.log("[Public] Rename failed. Src(" + fullPath + "), dest(" + hiddenPath + ")");
						}
						return false;
					}

					// If parameters were not sent, derive them from the path
					if (assetName == null || assetName.length() == 0) {
						// Missing names come from the old path, so "/sdcard/DCIM/Camera/IMG_1.jpg"
						// gives asset "IMG_1" and folder "Camera"; a missing duration becomes "0".
						assetName = fullPath.substring(fullPath.lastIndexOf('/') + 1, fullPath.lastIndexOf('.'));
					}

					if (folderName == null || folderName.length() == 0) {
						String prefix = fullPath.substring(0, fullPath.lastIndexOf('/'));
						folderName = prefix.substring(prefix.lastIndexOf('/') + 1);
					}

					if (assetDuration == null || assetDuration.length() == 0) {
						assetDuration = "0";
					}

					// Rename succeeded, add to database
					long newRowId = assetDatabase.addRecord(fullPath, hiddenPath, folderName, assetName,
							assetDuration, assetType);

					// Add record to database failed!
					if (newRowId < 0) {
						if (logger != null) {
							logger.log("[Public] Adding File to Database failed. Src(" + fullPath + "), dest(" + hiddenPath + "), folderName(" + folderName + "), assetName(" + assetName + "), assetDuration(" + assetDuration + "), assetType(" + String.valueOf(assetType) + ")");
						}

						// Restore original file to old location.
						dest.renameTo(src);
						return false;
					}

					// Remove file from content resolver, this way its not
					// listed by any media manager.
					int count = 0;

					// Here assetId is the provider row id. It is deleted from each storage uri in
					// turn, from the video table when assetType is 1, and the loop stops at the
					// first uri where a row was removed.
					for (int i = 0; i < imageUris.length; i++) {
						// Asset type 1 is a video.
						Uri uri = assetType == 1 ? ContentUris.withAppendedId(videoUris[i], assetId)
								: ContentUris.withAppendedId(imageUris[i], assetId);
						count = contentResolver.delete(uri, null, null);
						if (count != 0) {
							break;
						}
					}

					// Without this check, the file would still be listed by
					// the gallery and could later be added to the database
					// again.
					if (count == 0) {
						if (logger != null) {
							logger.log("[Public] Delete File from ContentResolver failed. Src(" + fullPath + "), dest(" + hiddenPath + ")");
						}

						// Delete new entry from database.
						assetDatabase.deleteAsset(newRowId);

						// Restore original file to old location.
						dest.renameTo(src);
						return false;
					}

					// Move the thumbnail to the private folder.
					String newThumbnailName = ThumbnailCache.extractFileName(hiddenPath);
					// Both thumbnail names come from extractFileName on the old and new paths; if
					// either is null the move is skipped and the call still returns true.
					if (thumbnailName != null && newThumbnailName != null) {
						moveThumbnailFile(thumbnailName, newThumbnailName, true);
					}

					// Succesfully transferred asset to private folder.
					return true;
				} catch (Throwable ex) {
					if (logger != null) {
						logger.log("[Public] LongClick failed. Src(" + fullPath + "), dest(" + hiddenPath + "), ex: " + ex.getMessage());
					}
				}

				return false;
			} else {
				// We need to rename file, remove from database and make sure
				// it shows up in the gallery.

				String filePath = assetDatabase.getOriginalPath(fullPath);
				// Make sure media scanner is connected.
				boolean mediaScannerReady = mediaScanner.isConnected();
				// On unhide, fullPath is the hidden path, and getOriginalPath maps it back to
				// where the file came from. A disconnected scanner fails the call before the file
				// is touched, because the scan below needs it to register the restored file.
				if (!mediaScannerReady) {
					if (logger != null) {
						logger.log("[Private] MediaScanner is not connected. Src(" + fullPath + "), dest(" + filePath + ")");
					}
					return false;
				}

				try {
					logger.log("[Private] Unhide request: Src(" + fullPath + "), dest(" + filePath + ")");
					// Retrieve the selected file reference
					File src = new File(fullPath);
					File dest = new File(filePath);
					String thumbnailName = ThumbnailCache.extractFileName(fullPath);

					// If the file does not exist, dont do anything.
					if (!src.exists()) {
						if (logger != null) {
							logger.log("[Private] Rename failed. Src(" + fullPath + ") does not exist!");
						}
						return false;
					} else {
						// Now make sure we rename to unique file that does not
						// exist in folder!
						String folderPath = filePath.substring(0, filePath.lastIndexOf('/') + 1);
						File folder = new File(folderPath);
						// The original folder is recreated if it no longer exists, so the rename
						// below has a parent directory.
						if (!folder.exists()) {
							folder.mkdirs();
						}

						// A taken name gets a day-and-hour prefix from "ddHH": "a.jpg" on day 7 at
						// 14:00 becomes "0714_a.jpg". If that name exists too, the prefix stacks
						// into "0714_0714_a.jpg".
						while (dest.exists()) {
							// Add prefix to filename
							Date nowDate = new Date();
							DateFormat df = new SimpleDateFormat("ddHH");
							String filename = filePath.substring(filePath.lastIndexOf('/') + 1);
							filePath = folderPath + df.format(nowDate) + "_" + filename;
							dest = new File(filePath);
						}

						// Rename file
						boolean result = src.renameTo(dest);

						// Rename failed!
						if (!result) {
							if (logger != null) {
								logger.log("[Private] Rename failed. Src(" + fullPath + "), dest(" + filePath + ")");
							}
							return false;
						}

						// Add file to content resolver and wait for the scan.
						String peek = filePath.substring(filePath.lastIndexOf('.') + 1);
						String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(peek);
						mediaScanner.scanFile(filePath, mimeType);
						// Blocks the calling thread, polling once a second until isScanComplete
						// returns true.
						while (!mediaScanner.isScanComplete()) {
							Thread.sleep(1000);
						}

						// Look up the file in the content resolver.
						Cursor c = null;
						int i = 0;
						// Finds the new provider row by its exact DATA path, in the video table
						// when assetType is 1. The first non-empty cursor is kept open, and i
						// stays at the uri it came from.
						for (i = 0; i < imageUris.length; i++) {
							c = contentResolver.query(assetType == 1 ? videoUris[i] : imageUris[i], assetColumns,
									MediaStore.MediaColumns.DATA + "= ?", new String[] { filePath }, null);
							if (c != null && c.getCount() != 0)
								break;
							if (c != null) {
								c.close();
								c = null;
							}
						}

						int newId = -1;

						// When no row turns up, newId stays -1 and i is reset to 0. The unhide
						// still goes on, because only the database delete below decides failure.
						if (c == null || c.getCount() == 0) {
							if (logger != null) {
								logger.log("[Private] QueryContentResolver failed. Src(" + fullPath + "), dest(" + filePath + ")");
							}
							i = 0;
						} else {
							if (c.moveToFirst()) {
								int idColumn = c
										.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
								newId = c.getInt(idColumn);
							}
							c.close();
							if (newId == -1 && logger != null) {
								logger.log("[Private] QueryContentResolver returned rowId (-1). Src(" + fullPath + "), dest(" + filePath + ")");
							}
						}

						// Now delete from database.
						boolean deleteResult = assetDatabase.deleteAsset(assetId);
						// Here assetId is used as the database row id, whereas the hide branch
						// uses the same parameter as the provider row id.
						if (!deleteResult) {
							if (logger != null) {
								logger.log("[Private] Delete from database failed. Src(" + fullPath + "), dest(" + filePath + ")");
							}

							// Restore original file to old location first, as the
							// media provider may delete the file with its row.
							dest.renameTo(src);

							// Delete from content resolver.
							Uri uri = assetType == 1 ? ContentUris.withAppendedId(videoUris[i], newId)
									: ContentUris.withAppendedId(imageUris[i], newId);
							contentResolver.delete(uri, null, null);
							return false;
						} else {
							// Everything seems to be okay, so lets move
							// thumbnail back to public folder.
							String oldThumbnailName = ThumbnailCache.extractFileName(filePath);
							// The public thumbnail name is taken from the final path, so a
							// prefixed "0714_a.jpg" gets its own cache name.
							if (oldThumbnailName != null && thumbnailName != null) {
								moveThumbnailFile(thumbnailName, oldThumbnailName, false);
							}
						}

						// Successfully transfered asset to public folder.
						return true;
					}

				} catch (Throwable ex) {
					if (logger != null) {
						logger.log("[Private] LongClick failed. Src(" + fullPath + "), dest(" + filePath + "), ex: " + ex.getMessage());
					}
				}

				return false;
			}
		} catch (Throwable ex) {
			if (logger != null) {
				logger.log("Transfer Picture failed. Src(" + fullPath + "), ex: " + ex.getMessage());
			}

			return false;
		}
	}

	public final boolean deleteAsset(String filePath, boolean isPublic, int rowId, int isVideo) {
		// Case 1 - file from public area is deleted.
		// 1. Delete file from disk
		// 2. Delete file from contentResolver.
		// 3. Dismiss from currently selected items.
		// 4. Delete thumbnail.
		//
		// Case 2 - file from private area is deleted.
		// 1. Delete file from disk
		// 2. Delete from database.
		// 3. Dismiss from currently selected items.
		// 4. Delete thumbnail.
		if (isPublic) {
			logger.log("Delete public file request: Delete file (" + filePath + ")");
		} else {
			logger.log("Delete private file request: Delete file (" + filePath + ")");
		}

		try {
			// Starts true and turns false on any thrown error along the way. The file and
			// thumbnail deletes count as failures only when they throw, because File.delete's
			// boolean result is not checked.
			boolean deleteSuccess = true;

			// Delete image from disk
			File f = new File(filePath);
			if (f.exists()) {
				try {
					f.delete();
				} catch (Throwable ex) {
					deleteSuccess = false;
					if (logger != null) {
						logger.log("DeleteFile: Delete file " + filePath + " failed. Ex:" + ex.getLocalizedMessage());
					}
				}
			}

			if (isPublic) {
				int count = 0;
				// resolverFailed marks a thrown error, so the zero-count message below is not
				// logged as well.
				boolean resolverFailed = false;

				// Delete image or video (isVideo 1) from content resolver; the
				// result of the last delete decides the success.
				for (int i = 0; i < imageUris.length; i++) {
					try {
						Uri uri = ContentUris.withAppendedId(isVideo == 1 ? videoUris[i] : imageUris[i], rowId);
						count = contentResolver.delete(uri, null, null);
					} catch (Throwable ex) {
						resolverFailed = true;
						deleteSuccess = false;
						if (logger != null) {
							logger.log("DeleteFile: Delete file " + filePath + " from ContentResolver failed. Ex:" + ex.getLocalizedMessage());
						}
						break;
					}
					deleteSuccess = count != 0;
					if (deleteSuccess) {
						break;
					}
				}

				if (!resolverFailed && !deleteSuccess && logger != null) {
					logger.log("DeleteFile: [Public] Delete File " + filePath + " from ContentResolver failed.");
				}

				// Remove from adapter
				try {
					pubAdapter.removeItem(rowId);
				} catch (Throwable ex) {
					deleteSuccess = false;
					if (logger != null) {
						logger.log("DeleteFile: Remove image from pub adapter for file " + filePath + " failed. Ex:"
								+ ex.getLocalizedMessage());
					}
				}

			} else {
				// Delete image from database
				try {
					// Private rows are removed by their stored newpath, which is the filePath
					// passed in; rowId is used only to drop the adapter item.
					assetDatabase.deleteByNewPath(filePath);
				} catch (Throwable ex) {
					deleteSuccess = false;
					if (logger != null) {
						logger.log("DeleteFile: Delete file " + filePath + " from database failed. Ex:"
								+ ex.getLocalizedMessage());
					}
				}

				// Remove from adapter
				try {
					privAdapter.removeItem(rowId);
				} catch (Throwable ex) {
					deleteSuccess = false;
					if (logger != null) {
						logger.log("DeleteFile: Remove image from priv adapter for file " + filePath + " failed. Ex:"
								+ ex.getLocalizedMessage());
					}
				}
			}

			// Delete thumbnail
			String thumbName = ThumbnailCache.extractFileName(filePath);
			if (thumbName == null) {
				// Could not locate thumbnail.
				return deleteSuccess;
			}

			// The thumbnail sits in the public or private cache directory according to the tab; no
			// name or no file ends the call with the result so far.
			File thumb;
			if (isPublic) {
				thumb = new File(vaultSettings.getPublicDir() + thumbName);
			} else {
				thumb = new File(vaultSettings.getPrivateDir() + thumbName);
			}

			if (!thumb.exists()) {
				return deleteSuccess;
			}

			try {
				thumb.delete();
			} catch (Throwable ex) {
				deleteSuccess = false;

				if (logger != null) {
					logger.log("DeleteFile: Delete thumbnail " + thumb.getAbsolutePath() + " failed. Ex:"
							+ ex.getLocalizedMessage());
				}
			}

			return deleteSuccess;
		} catch (Throwable ex) {
			return false;
		}
	}

	/**
	 * Locks the screen orientation to the orientation of the current
	 * configuration.
	 */
	public final void lockOrientationToCurrent() {
		// Any orientation other than landscape, including undefined or square, locks the screen to
		// portrait.
		setRequestedOrientation(appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Hides a tab's empty label and shows its list panel inside a folder or its folder grid at the
	 * folder level; the folder list view is not touched here.
	 */
	public final void updateEmptyPanels(boolean isPublic) {
		if (isPublic) {
			pubEmptyPanel.setVisibility(View.GONE);

			if (pubIsRoot) {
				pubListPanel.setVisibility(View.GONE);
				pubFolderGrid.setVisibility(View.VISIBLE);
			} else {
				pubListPanel.setVisibility(View.VISIBLE);
				pubFolderGrid.setVisibility(View.GONE);
			}
		} else {
			privEmptyPanel.setVisibility(View.GONE);

			if (privIsRoot) {
				privListPanel.setVisibility(View.GONE);
				privFolderGrid.setVisibility(View.VISIBLE);
			} else {
				privListPanel.setVisibility(View.VISIBLE);
				privFolderGrid.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lets the sensor decide the screen orientation again
	 * (SCREEN_ORIENTATION_SENSOR).
	 */
	public final void unlockOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}


	/**
	 * Handles the two sub-activities this screen starts: 667 for login, 668 for the destination
	 * folder picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 667: // Login request
			// Only result code 501 while a login is pending counts as a login. The tabs are
			// cleared and added again, so the public tab gets its public label and the private
			// tab, left out in onCreate, appears. startupMode 1 then tells a recreated activity
			// that no login is needed.
			if (resultCode == 501 && needsLogin) {
				// User has logged in, now show both tabs
				needsLogin = false;
				startupMode = 1;

				tabHost.clearAllTabs();

				if (VaultSettings.getSdkVersion() >= 5) {
					try {
						TabIndicator.setTabIndicator(appContext, publicTabSpec, resources.getText(R.string.public_tab)
								.toString());
					} catch (Throwable e) {
						logger.log("Verbose: changed public tab name failed");
					}
				} else {
					publicTabSpec.setIndicator(resources.getText(R.string.public_tab));
				}

				try {
					tabHost.addTab(publicTabSpec);
				} catch (Throwable e) {
					logger.log("Verbose: mTabHost added pub spec back failed");
				}

				try {
					tabHost.addTab(privateTabSpec);
				} catch (Throwable e) {
					logger.log("Verbose: mTabHost added priv spec back failed");
				}

				try {
					tabHost.setCurrentTab(0);
				} catch (Throwable e) {
					logger.log("Verbose: mTabHost setCurrentTab failed");
				}

				try {
					// The menu is rebuilt with the normal ids 1 to 4 that onMenuItemSelected
					// handles once needsLogin is false.
					if (optionsMenu != null) {
						optionsMenu.removeGroup(0);
						optionsMenu.add(0, 1, 0, resources.getString(R.string.menu_tools)).setIcon(R.drawable.run);
						optionsMenu.add(0, 2, 1, resources.getString(R.string.menu_help)).setIcon(R.drawable.logout);
						optionsMenu.add(0, 3, 2, resources.getString(R.string.menu_select)).setIcon(R.drawable.help);
						optionsMenu.add(0, 4, 3, resources.getString(R.string.menu_back))
								.setIcon(R.drawable.quit);
					}
				} catch (Throwable t) {
					logger.log("Verbose: process menu failed");
				}
			}

			// Runs for every 667 result, matching the orientation lock applied before the login
			// launch in onMenuItemSelected.
			try {
				unlockOrientation();
			} catch (Throwable t) {
				logger.log("Verbose: unLockScreenOrientation failed");
			}

			break;
		case 668: // Folder list request
			if (resultCode == RESULT_OK) {
				// The picker returns the destination under "FolderName". The count comes from the
				// private selection, since moving is offered only on the private tab.
				String newDir = data.getExtras().getString("FolderName");
				long selectedCount = privAdapter.countSelected();

				if (selectedCount == 0) {
					Toast toast = Toast.makeText(this, resources.getString(R.string.nothing_selected), 3000);
					toast.show();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(resources.getString(R.string.confirm_title) + ":");
					dialog.setMessage(resources.getString(R.string.move_selected_message) + " " + String.valueOf(selectedCount) + " "
							+ resources.getString(R.string.to_folder) + " '" + newDir + "'?");
					dialog.setPositiveButton(resources.getString(R.string.yes), new MoveToFolderListener(this, newDir));
					dialog.setNegativeButton(resources.getString(R.string.no), null);
					dialog.show();
				}
			}

			unlockOrientation();
			break;
		}
	}

	/**
	 * Builds the screen in a fixed order: settings, logger and thumbnail cache first, saved state
	 * next, then the database, tabs, views and adapters. The SetupTask starts last, after all of
	 * them are set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An unsupported version hands off to UiVersionTooOld and ends this activity before any
		// other field is set; onDestroy wraps each of its steps separately.
		if (!AppState.getInstance().isVersionSupported()) {
			Intent intent = new Intent(this, UiVersionTooOld.class);
			startActivity(intent);
			finish();
			return;
		}

		appContext = this;
		activity = this;

		resources = this.getResources();

		// Shows an indeterminate dialog that the user cannot cancel; onDestroy cancels it if it is
		// still showing.
		loadingDialog = ProgressDialog.show(this, resources.getString(R.string.loading_title), null, true, false);
		pubMultiSelect = false;
		privMultiSelect = false;
		vaultType = 0;

		// A missing VaultType extra reads as 0, the mixed vault.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			vaultType = bundle.getInt("VaultType");
		}

		AppRater.showRatingPrompt(appContext, resources, vaultType);

		optionsMenu = null;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		vaultSettings = new VaultSettings(appContext, vaultType);
		logger = new AppLogger(vaultSettings.getVaultName());
		thumbnailCache = new ThumbnailCache(appContext, vaultType);

		logger.start();
		vaultSettings.cleanupDirectories();

		// The restored vaultType replaces the intent's value only after VaultSettings, AppLogger
		// and ThumbnailCache were built with the intent's value. MediaDatabase and ThumbnailLoader below
		// use the restored value.
		if (savedInstanceState != null) {
			startupMode = savedInstanceState.getInt("StartupMode");
			pubMultiSelect = savedInstanceState.getBoolean("PubMultiSelectMode");
			privMultiSelect = savedInstanceState.getBoolean("PrivMultiSelectMode");
			pubIsRoot = savedInstanceState.getBoolean("PubIsRoot");
			pubFolderId = savedInstanceState.getString("PubFolderId");
			pubFolderName = savedInstanceState.getString("PubFolderName");
			privIsRoot = savedInstanceState.getBoolean("PrivIsRoot");
			privFolderId = savedInstanceState.getString("PrivFolderId");
			privFolderName = savedInstanceState.getString("PrivFolderName");
			vaultType = savedInstanceState.getInt("VaultType");
		}

		//
		// Get restrictedMode flag.
		//
		int restricted = vaultSettings.getDisableFolder();
		// Setting 1 turns restrictedMode on and setting 2 turns it off. Any other value is treated
		// as 2 and written back, so later starts read 2.
		if (restricted == 1) {
			restrictedMode = true;
		} else if (restricted == 2) {
			restrictedMode = false;
		} else {
			// Default is '2' (not restricted).
			restrictedMode = false;

			// Save set.
			vaultSettings.setDisableFolder(2);
		}

		// If restrictedMode is enabled, set pubIsRoot and privIsRoot to false
		// so user cannot navigate to upper folder.
		if (restrictedMode) {
			privIsRoot = false;
			pubIsRoot = false;
		}

		//
		// Get list view flag.
		//
		int useList = vaultSettings.getUseListView();
		// Same pattern for the view style: 1 means list, 2 means grid, and any other value becomes
		// 2 and is saved.
		if (useList == 1) {
			useListView = true;
		} else if (useList == 2) {
			useListView = false;
		} else {
			// Default is '2' (grid view).
			useListView = false;

			// Save set.
			vaultSettings.setUseListView(2);
		}

		// Create image and video uris array to load media from media providers.
		imageUris = new Uri[2];
		// Both volumes are queried on every scan; getContentUri takes a volume name.
		imageUris[0] = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		imageUris[1] = MediaStore.Images.Media.getContentUri("phoneStorage");

		videoUris = new Uri[2];
		videoUris[0] = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		videoUris[1] = MediaStore.Video.Media.getContentUri("phoneStorage");

		setContentView(R.layout.asset_tab_layout);

		// Create the log and thumbnail storage folders.
		try {
			// Folders for logs, both thumbnail caches and the database are created up front; a
			// failure is logged and setup continues.
			File f = new File(logger.getLogDirectory());
			if (!f.exists()) {
				f.mkdirs();
			}

			f = new File(vaultSettings.getPublicDir());
			if (!f.exists()) {
				f.mkdirs();
			}

			f = new File(vaultSettings.getPrivateDir());
			if (!f.exists()) {
				f.mkdirs();
			}

			f = new File(vaultSettings.getDatabaseDir());
			if (!f.exists()) {
				f.mkdirs();
			}

		} catch (Throwable ex) {
			if (logger != null) {
				logger.log("CreateThumbnailStorage() failed. Ex: " + ex.getMessage());
			}
		}

		// Attach database
		assetDatabase = new MediaDatabase(this, vaultType);
		// Opened with the possibly restored vaultType, as are the ThumbnailLoader and the scans.
		assetDatabase.open();

		//
		// Tie the UI elements in the Tab's to our state/event handers.
		//
		tabHost = getTabHost();
		currentTabTag = tabHost.getCurrentTabTag();

		//
		// Media scanner to register unhidden items with the media provider
		//
		mediaScanner = new MediaScannerClient(appContext);

		// Check if user just logged in, or is this a standard startup
		if (startupMode == 0) {
			// On a fresh start, startupMode 0 is replaced by the intent's "MODE" (missing extras
			// keep 0), and only 2 then requires a login. A restored 1 skips login, and any other
			// restored non-zero value forces it. For example, intent MODE 2 gives needsLogin true
			// and hides the private tab until the 667 result.
			bundle = getIntent().getExtras();
			if (bundle != null)
				startupMode = bundle.getInt("MODE");

			// Mode 2 requires a login first.
			if (startupMode != 2) {
				needsLogin = false;
			} else {
				needsLogin = true;
			}
		} else if (startupMode == 1) {
			needsLogin = false;
		} else {
			needsLogin = true;
		}

		//
		// Setup public tab
		//
		publicTabSpec = tabHost.newTabSpec(resources.getString(R.string.public_tab));

		// Until login, the public tab is labelled as the gallery. SDK 5 and up sets the label
		// through TabIndicator.
		if (needsLogin) {
			if (VaultSettings.getSdkVersion() >= 5) {
				TabIndicator.setTabIndicator(appContext, publicTabSpec, resources.getText(R.string.gallery_tab).toString());
			} else {
				publicTabSpec.setIndicator(resources.getText(R.string.gallery_tab));
			}
		} else {
			if (VaultSettings.getSdkVersion() >= 5) {
				TabIndicator.setTabIndicator(appContext, publicTabSpec, resources.getText(R.string.public_tab)
						.toString());
			} else {
				publicTabSpec.setIndicator(resources.getText(R.string.public_tab));
			}
		}

		publicTabSpec.setContent(R.id.asset_tab_public);
		// Tab tags are the localized tab strings, while onKeyDown and the menu code compare the
		// current tag with "public" and "private", ignoring case.
		tabHost.addTab(publicTabSpec);

		//
		// Setup private tab
		//
		privateTabSpec = tabHost.newTabSpec(resources.getString(R.string.private_tab));
		if (VaultSettings.getSdkVersion() >= 5) {
			TabIndicator.setTabIndicator(appContext, privateTabSpec, resources.getText(R.string.private_tab).toString());
		} else {
			privateTabSpec.setIndicator(resources.getText(R.string.private_tab));
		}

		privateTabSpec.setContent(R.id.asset_tab_private);

		// While a login is pending only the public tab exists; onActivityResult adds the private
		// tab after login.
		if (!needsLogin) {
			tabHost.addTab(privateTabSpec);
		}
		tabHost.setCurrentTab(0);

		tabHost.setOnTabChangedListener(new TabChangedListener(this));

		// Setup empty panels
		pubEmptyPanel = findViewById(R.id.asset_pub_emptylabel);
		privEmptyPanel = findViewById(R.id.asset_priv_emptylabel);
		pubListPanel = findViewById(R.id.asset_pub_list_panel);
		privListPanel = findViewById(R.id.asset_priv_list_panel);
		pubHeaderText = (TextView) findViewById(R.id.asset_pub_headertext);
		privHeaderText = (TextView) findViewById(R.id.asset_priv_headertext);

		pubSelectButton = (ImageButton) findViewById(R.id.asset_pub_newfolder);
		pubSelectButton.setOnClickListener(new PubSelectClickListener(this));

		pubDoneButton = (ImageButton) findViewById(R.id.asset_pub_multiselect);
		pubDoneButton.setOnClickListener(new PubDoneClickListener(this));

		pubHideSelectedButton = (ImageButton) findViewById(R.id.asset_pub_hide_selected);
		pubHideSelectedButton.setOnClickListener(new HideSelectedClickListener(this));

		pubDeleteButton = (ImageButton) findViewById(R.id.asset_pub_hide_all);
		pubDeleteButton.setOnClickListener(new PubDeleteClickListener(this));

		pubBackButton = (ImageButton) findViewById(R.id.asset_pub_import);
		pubBackButton.setOnClickListener(new PubBackClickListener(this));

		privSelectButton = (ImageButton) findViewById(R.id.asset_priv_newfolder);
		privSelectButton.setOnClickListener(new PrivSelectClickListener(this));

		privDoneButton = (ImageButton) findViewById(R.id.asset_priv_delete_selected);
		privDoneButton.setOnClickListener(new PrivDoneClickListener(this));

		privUnhideSelectedButton = (ImageButton) findViewById(R.id.asset_priv_unhide_selected);
		privUnhideSelectedButton.setOnClickListener(new UnhideSelectedClickListener(this));

		privDeleteButton = (ImageButton) findViewById(R.id.asset_priv_unhide_all);
		privDeleteButton.setOnClickListener(new PrivDeleteClickListener(this));

		privMoveButton = (ImageButton) findViewById(R.id.asset_priv_delete_all);
		privMoveButton.setOnClickListener(new MoveToFolderClickListener(this));

		privBackButton = (ImageButton) findViewById(R.id.asset_priv_filter);
		privBackButton.setOnClickListener(new PrivBackClickListener(this));

		// Calculate number of columns
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int deviceWidth = displaymetrics.widthPixels;

		// The column count is the width divided by 300, rounded up, with a floor of 3, and each
		// column gets an equal share. For 1080 px, 1080 / 300 is 3 remainder 180, so 4 columns of
		// 270. For 480 px the result 2 is raised to 3 columns of 160.
		int desiredWidth = 300;
		int columns = deviceWidth / desiredWidth;
		if (deviceWidth % desiredWidth != 0) {
			columns++;
		}

		if (columns < 3) {
			columns = 3;
		}

		columnCount = columns;
		columnWidth = (deviceWidth / columns);
		pubAssetGrid = (GridView) findViewById(R.id.asset_pub_grid);
		pubAssetGrid.setColumnWidth(columnWidth);
		pubAssetGrid.setNumColumns(columnCount);

		pubFolderGrid = (GridView) findViewById(R.id.asset_pub_folder_grid);
		pubFolderGrid.setColumnWidth(columnWidth);
		pubFolderGrid.setNumColumns(columnCount);

		privFolderGrid = (GridView) findViewById(R.id.asset_priv_folder_grid);
		privFolderGrid.setColumnWidth(columnWidth);
		privFolderGrid.setNumColumns(columnCount);

		privAssetGrid = (GridView) findViewById(R.id.asset_priv_grid);
		privAssetGrid.setColumnWidth(columnWidth);
		privAssetGrid.setNumColumns(columnCount);

		// Access listviews
		pubAssetList = (ListView) findViewById(R.id.asset_pub_list);
		privAssetList = (ListView) findViewById(R.id.asset_priv_list);
		pubFolderList = (ListView) findViewById(R.id.asset_pub_folder_list);
		privFolderList = (ListView) findViewById(R.id.asset_priv_folder_list);

		contentResolver = getContentResolver();

		// Setup adapters
		pubAdapter = new AssetAdapter(this, this, true);
		privAdapter = new AssetAdapter(this, this, false);
		pubFolderAdapter = new FolderGridAdapter(this, this, true);
		privFolderAdapter = new FolderGridAdapter(this, this, false);

		// Load MediaViews
		mediaLoader = new ThumbnailLoader(appContext, vaultType);

		// Start task to setup application
		loadTask = new SetupTask(this);
		// Started only after every view, adapter and database field above has been assigned.
		loadTask.execute("Loading...");
	}

	/**
	 * Keeps the menu, so the mode-change methods can rebuild group 0; onPrepareOptionsMenu fills
	 * it before each showing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		optionsMenu = menu;
		return true;
	}

	/**
	 * Each teardown step is wrapped on its own, so a missing or failing part, such as a task that
	 * never started, does not stop the later ones. The database is closed and the scanner
	 * disconnected before super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		try {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
		} catch (Throwable t) {
			// Nothing
		}

		try {
			loadTask.cancel(true);
		} catch (Throwable t) {
			// Nothing
		}

		try {
			transferTask.cancel(true);
		} catch (Throwable t) {
			// Nothing
		}

		try {
			mediaLoader.thread.interrupt();
		} catch (Throwable t) {
			// Nothing
		}

		try {
			assetDatabase.close();
			assetDatabase = null;
		} catch (Throwable t) {
			// Nothing
		}
		try {
			pubAssetGrid.setAdapter(null);
			privAssetGrid.setAdapter(null);
		} catch (Throwable t) {
			// Nothing
		}

		// Disconnect from mediaScanner service.
		try {
			mediaScanner.disconnect();
		} catch (Throwable t) {
			// do nothing
		}

		vaultSettings = null;
		logger = null;
		thumbnailCache = null;

		try {
			super.onDestroy();
		} catch (Throwable ex) {
			// Ignore.
		}
	}

	/**
	 * Back is always consumed and routed to handleBackPressed for the current tab; other keys go
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPressed(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * While a login is pending only id 1 is handled: it locks the orientation and launches the
	 * classic or standard login screen, picked by the classic-login setting, for request 667.
	 * Otherwise ids follow the menu built for the current tab, multi-select ids 1 to 5 or normal
	 * ids 1 to 4. Unhandled ids go to the superclass.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (needsLogin) {
			switch (item.getItemId()) {
			case 1:
				// Launch activity
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsEnteringPassword", true);
				bundle.putInt("VaultType", vaultType);

				Intent loginIntent;
				if (vaultSettings.getUsingClassicLogin() == 1) {
					loginIntent = new Intent(this, UiClassicLogin.class);
				} else {
					loginIntent = new Intent(this, UiLogin.class);
				}

				lockOrientationToCurrent();
				loginIntent.putExtras(bundle);
				startActivityForResult(loginIntent, 667);

				return true;
			}
		} else {
			// && binds tighter than ||, so this reads as the public tab in multi-select or the
			// private tab in multi-select.
			if (pubMultiSelect && tabHost.getCurrentTabTag().equalsIgnoreCase("public")
					|| privMultiSelect && tabHost.getCurrentTabTag().equalsIgnoreCase("private")) {
				switch (item.getItemId()) {
				case 1:
					exitMultiSelectMode(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
					return true;
				case 2:
					confirmMoveSelected(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
					return true;
				case 3:
					confirmDeleteSelected(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
					return true;
				case 4:
					openFolderList();
					return true;
				case 5: {
					if (tabHost.getCurrentTabTag().equalsIgnoreCase("public")) {
						pubAdapter.selectAll();
						pubAdapter.notifyDataSetChanged();
					} else {
						privAdapter.selectAll();
						privAdapter.notifyDataSetChanged();
					}
					return true;
				}
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("VaultType", vaultType);
				// Normal ids: 1 opens tools, 2 opens help, 3 enters multi-select on the current
				// tab and 4 quits or goes back; both launched screens receive the vault type.
				switch (item.getItemId()) {
				case 1:
					// Launch activity
					Intent logoutIntent = new Intent(this, UiTools.class);
					logoutIntent.putExtras(bundle);
					startActivity(logoutIntent);

					return true;
				case 2:
					// Launch activity
					Intent helpIntent = new Intent(this, UiHelp.class);
					helpIntent.putExtras(bundle);
					startActivity(helpIntent);
					return true;
				case 3:
					enterMultiSelectMode(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
					return true;
				case 4:
					// Quits at once at the root when the don't-show flag is 1; otherwise it behaves like back.
					if (vaultSettings.getDoNotShowQuit() == 1
							&& (tabHost.getCurrentTabTag().equalsIgnoreCase("public") ? pubIsRoot : privIsRoot)) {
						finish();
					} else {
						handleBackPressed(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
					}
					return true;
				}
			}
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Rebuilds the whole menu before each showing from needsLogin, the current tab's multi-select
	 * flag and whether that tab is at its folder level. At the folder level id 4 reads Quit;
	 * inside a folder it reads Back and a Select item is added.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		optionsMenu = menu;
		optionsMenu.clear();

		// With a login pending the menu holds only the login item, id 1.
		if (needsLogin) {
			optionsMenu.add(0, 1, 0, resources.getText(R.string.menu_login));
		} else {
			if (pubMultiSelect && tabHost.getCurrentTabTag().equalsIgnoreCase("public")) {
				optionsMenu.add(0, 1, 0, resources.getString(R.string.menu_back)).setIcon(R.drawable.accept);
				optionsMenu.add(0, 2, 1, resources.getString(R.string.menu_hide)).setIcon(R.drawable.eye);
				optionsMenu.add(0, 3, 2, resources.getString(R.string.menu_delete)).setIcon(R.drawable.cancel);
				optionsMenu.add(0, 5, 3, resources.getString(R.string.menu_select_all));
			} else if (privMultiSelect && tabHost.getCurrentTabTag().equalsIgnoreCase("private")) {
				optionsMenu.add(0, 1, 0, resources.getString(R.string.menu_back)).setIcon(R.drawable.accept);
				optionsMenu.add(0, 2, 1, resources.getString(R.string.menu_unhide)).setIcon(R.drawable.addfolder);
				optionsMenu.add(0, 3, 2, resources.getString(R.string.menu_delete)).setIcon(R.drawable.cancel);
				optionsMenu.add(0, 5, 3, resources.getString(R.string.menu_select_all));
				if (!restrictedMode) {
					optionsMenu.add(0, 4, 4, resources.getString(R.string.menu_move_to_folder)).setIcon(
							R.drawable.move_folder);
				}
			} else {
				optionsMenu.add(0, 1, 0, resources.getText(R.string.menu_tools)).setIcon(R.drawable.run);
				optionsMenu.add(0, 2, 1, resources.getText(R.string.menu_help)).setIcon(R.drawable.logout);
				if ((tabHost.getCurrentTabTag().equalsIgnoreCase("public") && !pubIsRoot)
						|| (!tabHost.getCurrentTabTag().equalsIgnoreCase("public") && !privIsRoot)) {
					optionsMenu.add(0, 3, 2, resources.getText(R.string.menu_select)).setIcon(R.drawable.help);
					optionsMenu.add(0, 4, 3, resources.getText(R.string.menu_back)).setIcon(R.drawable.quit);
				} else {
					optionsMenu.add(0, 4, 3, resources.getText(R.string.menu_quit)).setIcon(R.drawable.quit);
				}
			}
		}

		return true;
	}

	/**
	 * Writes the keys that onCreate reads back when the activity is recreated, so the names must
	 * stay matched on both sides.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("StartupMode", startupMode);
		outState.putBoolean("PubMultiSelectMode", pubMultiSelect);
		outState.putBoolean("PrivMultiSelectMode", privMultiSelect);
		outState.putBoolean("PubIsRoot", pubIsRoot);
		outState.putString("PubFolderId", pubFolderId);
		outState.putString("PubFolderName", pubFolderName);
		outState.putBoolean("PrivIsRoot", privIsRoot);
		outState.putString("PrivFolderId", privFolderId);
		outState.putString("PrivFolderName", privFolderName);
		outState.putInt("VaultType", vaultType);
		super.onSaveInstanceState(outState);
	}
}
