/*
 * Receives one or many media file paths from its launching intent, asks the user to confirm, and
 * on a matching activity result moves each file into vault storage. For each file it first queries
 * the media store (image or video tables on two volumes), which fills shared found-id, found-uri,
 * title and duration fields. transferFile then reads those fields, calls moveAndRegister to rename
 * the file and add a MediaDatabase record, and removes the media store row on success. The
 * database helper opened in onCreate is closed in onDestroy, and the page finishes after any
 * activity result.
 */
package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class UiVaultReceive extends Activity {
	// main vault programming
	VaultSettings vault;
	/**
	 * Opened in onCreate and closed in onDestroy; generateNewPath picks each destination and
	 * addRecord stores each moved file.
	 */
	private MediaDatabase transferHelper;
	private AppLogger logger;

	// media store information
	private ContentResolver contentResolver;
	/**
	 * Index 0 is the external volume and index 1 the "phoneStorage" volume; both query methods try
	 * them in that order.
	 */
	private Uri[] imageUris;
	private Uri[] videoUris;
	String[] imageProjection;
	String[] videoProjection;

	// the inputs
	int vaultType;
	Context context;

	// single file information
	private int mediaCount;
	/**
	 * 0 for images, 1 for videos, or 100 until the extras set it; mixed batches ignore it and
	 * choose per file from the store that matches.
	 */
	private int mediaType;
	private String fileName;

	// multiple file information
	private boolean mixedFormat;
	/**
	 * Entries may be null and are skipped; only the first mediaCount entries are read.
	 */
	private String[] fileNames;

	// media store result information
	private boolean foundInMediaStore;
	/**
	 * Written by the most recent query method and read by transferFile, so each file's query has
	 * to run right before its transfer.
	 */
	private Uri foundUri;
	private int foundId;
	private String assetTitle;
	private String assetDuration;

	// dialog resources
	private Resources resources;
	private ProgressDialog progressDialog;

	/**
	 * Uses the given title, or one taken from the file name when that is null or empty, and takes
	 * the folder name from the last directory in the path. Only after a successful move does it
	 * delete the media store row found by the preceding query, then it toasts success or failure
	 * with the title.
	 */
	private void transferFile(final String filePath,
			final String videoTitle, final int fileType,
			final String duration) {
		// setup the other field values
		String fileTitle = videoTitle;
		// The path needs a '/'; for example, "/sdcard/DCIM/Camera/IMG_1.jpg" gives the title
		// "IMG_1", and a name with no '.' after the '/' is taken whole.
		if (fileTitle == null || fileTitle.isEmpty()) {
			// pull off the prepended information
			int start = filePath.lastIndexOf('/') + 1;
			// lastIndexOf gives -1 when there is no '.', and a '.' inside a directory name falls
			// before start; both fall back to the path end, so "/a.b/c" gives "c".
			int end = filePath.lastIndexOf('.');
			fileTitle = filePath.substring(start, end < start ? filePath.length() : end);
		}

		// get the folder name
		int nextEnd = filePath.lastIndexOf('/');
		// Cuts at the last '/' and keeps the text after the '/' before it, so
		// "/sdcard/DCIM/Camera/IMG_1.jpg" yields the folder "Camera".
		String truncatedName = filePath.substring(0, nextEnd);
		int nextStart = truncatedName.lastIndexOf('/') + 1;
		String strFolderName = truncatedName.substring(nextStart);

		// add to the database
		final boolean success = this.moveAndRegister(filePath,
				strFolderName, fileTitle, duration, fileType);

		if (success) {
			// delete the file from the media store
			if (this.foundInMediaStore) {
				// The queries do not reset foundUri, but each clears foundInMediaStore first, so a
				// path with no match deletes no row.
				Uri deleteUri = ContentUris.withAppendedId(this.foundUri,
						this.foundId);
				this.contentResolver.delete(deleteUri, null, null);
			}

			// popup the toast to notify them that the transfer completed
			Toast.makeText(
					this.context,
					fileTitle + " " + this.resources.getString(ResourceIds.transferSuccessSuffix),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					this.context,
					(this.resources.getString(ResourceIds.transferFailPrefix) + " " + fileTitle
							+ " " + this.resources.getString(ResourceIds.transferFailSuffix)),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks the exact path up in the DATA column of each image volume and stops at the first
	 * volume with any row, returning true. foundId and foundUri are set only when moveToFirst
	 * succeeds, and foundInMediaStore is cleared first, so a false result leaves it false.
	 */
	private boolean queryImageStore(final String queryFileName) {
		// set the out field values
		this.foundInMediaStore = false;

		// run the database query
		Cursor imageCursor = null;
		String[] selectionArgs = { queryFileName };
		for (int i = 0; i < 2; i++) {
			imageCursor = this.contentResolver.query(this.imageUris[i],
					this.imageProjection,
					MediaStore.Images.ImageColumns.DATA + " = ?",
					selectionArgs, null);

			// there is only 1 row, so make sure that the cursor count
			// is more than zero, and then move to the first row
			if (imageCursor != null && imageCursor.getCount() > 0) {
				if (imageCursor.moveToFirst()) {
					final int idIndex = imageCursor
							.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);

					this.foundId = imageCursor.getInt(idIndex);
					this.foundUri = this.imageUris[i];
					this.foundInMediaStore = true;
				}

				imageCursor.close();
				// True is returned once a volume had rows, even if moveToFirst failed and no id
				// was captured.
				return true;
			} else if (imageCursor != null) {
				imageCursor.close();
			}
		}

		return false;
	}

	/**
	 * Moves inputFile to a new path from transferHelper and records it, returning true only when
	 * both the rename and addRecord succeed. The destination comes from the first non-null
	 * storagePaths entry the path lies under, then the /sdcard or /mnt/sdcard roots unless the
	 * path is inside the vault data directory, else a path with no base directory. Any throwable
	 * is logged when a logger exists and yields false.
	 */
	private boolean moveAndRegister(final String inputFile,
			final String folderName, final String assetName,
			final String assetDuration, final int assetType) {
		String currentPath = null;
		String format = null;
		String outputFile = null;
		File input = null;
		File output = null;
		// The extension keeps its dot, so "IMG_1.jpg" gives ".jpg"; a path with no '.' makes
		// substring throw, and the outer catch logs it and returns false.
		try {
			currentPath = inputFile;

			// get the file extension
			format = currentPath.substring(currentPath.lastIndexOf("."));

			for (int i = 0; i < VaultConstants.storagePaths.length; i++) {
				if (VaultConstants.storagePaths[i] == null) {
					continue;
				}

				// Entries 0 to 11 are matched as absolute prefixes and passed true as the third
				// argument; later entries are matched below vault.getRoot() and passed false. The
				// added '/' keeps a prefix like "/x/Pics" from matching "/x/Pictures/a.jpg".
				if (i < 12) { // public directory
					if (currentPath.startsWith(VaultConstants.storagePaths[i] + "/")) {
						outputFile = this.transferHelper.generateNewPath(true,
								VaultConstants.storagePaths[i], true, format);
						break;
					}
				} else { // directory below the vault root
					if (currentPath.startsWith(this.vault.getRoot()
							+ VaultConstants.storagePaths[i] + "/")) {
						outputFile = this.transferHelper.generateNewPath(true,
								VaultConstants.storagePaths[i], false, format);
						break;
					}
				}
			}

			// Files already under the vault data directory skip both sdcard roots and go straight
			// to the path with no base directory.
			if (outputFile == null
					&& !currentPath.startsWith(this.vault.getDataDir())) {
				if (currentPath.startsWith("/sdcard/")) {
					// external directory
					outputFile = this.transferHelper.generateNewPath(true,
							"/sdcard", true, format);
				}

				// The two prefixes cannot both match one path, so at most one of these branches
				// assigns outputFile.
				if (currentPath.startsWith("/mnt/sdcard/")) {
					// external directory
					outputFile = this.transferHelper.generateNewPath(true,
							"/mnt/sdcard", true, format);
				}
			}

			// generate one with no base directory
			if (outputFile == null) {
				outputFile = this.transferHelper.generateNewPath(false, "",
						false, format);
			}

			try {
				// rename (move) the file to app directory
				input = new File(currentPath);
				output = new File(outputFile);

				// create folder if necessary
				final String baseDirectory = outputFile.substring(0,
						outputFile.lastIndexOf('/') + 1);
				File baseDir = new File(baseDirectory);
				// Failure to create the .nomedia file is swallowed, so the move still goes on.
				if (!baseDir.exists()) {
					baseDir.mkdirs();

					// create the no media for the gallery viewer
					File noMediaFile = new File(baseDirectory + ".nomedia");
					try {
						noMediaFile.createNewFile();
					} catch (Throwable e) {
					}
				}

				// exit if something exists in that location
				if (output.exists()) {
					if (logger != null) {
						logger.log("[Public] OutputFile exists. Src("
								+ currentPath + "), dest(" + outputFile + ")");
					}
					// An existing destination is never overwritten; the source stays where it was.
					return false;
				}

				// renameTo reports failure by returning false, for example across filesystems,
				// which ends the transfer with the source untouched.
				if (!input.renameTo(output)) {
					if (logger != null) {
						logger.log("[Public] Rename failed. Src("
								+ currentPath + "), dest(" + outputFile + ")");
					}
					return false;
				}

				// update the database
				final long result = transferHelper.addRecord(currentPath,
						outputFile, folderName, assetName, assetDuration,
						assetType);
				// A negative addRecord result means no record was stored, so the file is renamed
				// back to its source path to keep disk and database in step.
				if (result < 0) {
					if (logger != null) {
						logger.log("[Public] Adding File to Database failed. Src("
								+ currentPath
								+ "), dest("
								+ outputFile
								+ "), folderName("
								+ folderName
								+ "), assetName("
								+ assetName
								+ "), assetDuration("
								+ assetDuration
								+ "), assetType("
								+ String.valueOf(assetType) + ")");
					}
					output.renameTo(input);
					return false;
				}

				return true;
			} catch (Throwable ex) {
				if (logger != null) {
					logger.log("[Public] LongClick failed. Src("
							+ currentPath + "), dest(" + outputFile
							+ "), ex: " + ex.getMessage());
				}
			}
		} catch (Throwable ex) {
			if (logger != null) {
				logger.log("Transfer Picture failed. Src("
						+ currentPath + "), ex: " + ex.getMessage());
			}
		}

		// Reached only after an exception in one of the two try blocks.
		return false;
	}

	/**
	 * Same two-volume lookup as queryImageStore, but it also reads title and duration. The reset
	 * values below stay when nothing matches, so transferFile then takes the title from the path
	 * and stores duration "0".
	 */
	private boolean queryVideoStore(final String fileName) {
		// set the field values
		this.foundInMediaStore = false;
		this.assetTitle = null;
		this.assetDuration = "0";
		this.foundId = 0;

		// run the database query
		Cursor videoCursor = null;
		String[] selectionArgs = { fileName };
		for (int i = 0; i < 2; i++) {
			videoCursor = this.contentResolver.query(this.videoUris[i],
					this.videoProjection,
					MediaStore.Video.VideoColumns.DATA + " = ?", selectionArgs,
					null);

			// there is only 1 row, so make sure that the cursor count
			// is more than zero, and then move to the first row
			if (videoCursor != null && videoCursor.getCount() > 0) {
				if (videoCursor.moveToFirst()) {
					final int idIndex = videoCursor
							.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
					final int titleIndex = videoCursor
							.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE);
					final int durationIndex = videoCursor
							.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);

					this.foundId = videoCursor.getInt(idIndex);
					this.assetTitle = videoCursor.getString(titleIndex);
					this.assetDuration = videoCursor
							.getString(durationIndex);
					this.foundUri = this.videoUris[i];
					this.foundInMediaStore = true;
				}

				videoCursor.close();
				return true;
			} else if (videoCursor != null) {
				videoCursor.close();
			}
		}

		return false;
	}

	/**
	 * Pins the activity to its current orientation: landscape stays landscape, and any other
	 * orientation value becomes portrait.
	 */
	public final void lockOrientation() {
		Configuration configuration = this.context.getResources()
				.getConfiguration();
		int orientation = configuration.orientation;
		this.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only request 667 answered with result 501 transfers anything; any other result skips
		// straight to the orientation reset and finish below.
		if (requestCode == 667 && resultCode == 501) {

			// popup the loading dialog
			this.progressDialog = ProgressDialog.show(this.context,
					this.resources.getString(ResourceIds.progressTitle), this.resources
							.getString(ResourceIds.progressMessage), true, false);

			// transfer the files
			if (this.mediaCount == 1) {
				// With one file, an image is moved only when the image store knows its path, while
				// a video is moved even when queryVideoStore finds nothing.
				if (this.mediaType == 0) { // IsImage
					if (this.queryImageStore(this.fileName)) {

						// transfer the photo
						this.transferFile(this.fileName, null, 0, "0");
					}
				} else {
					this.queryVideoStore(this.fileName);

					// transfer the video
					this.transferFile(this.fileName, this.assetTitle, 1,
							this.assetDuration);
				}
			} else if (this.mediaCount > 1) {
				// Mixed batches decide per file: an image-store hit is moved as an image, and any
				// other path is handled as a video.
				if (this.mixedFormat) { // mixed format
					for (int i = 0; i < this.mediaCount; i++) {
						if (this.fileNames[i] == null) {
							continue;
						}

						if (this.queryImageStore(this.fileNames[i])) {
							this.transferFile(this.fileNames[i], null, 0, "0");
						} else {
							this.queryVideoStore(this.fileNames[i]);
							this.transferFile(this.fileNames[i],
									this.assetTitle, 1, this.assetDuration);
						}
					}
				} else {
					// Uniform batches apply the single mediaType to every file, with the same
					// image-only-when-found rule as the one-file case.
					for (int i = 0; i < this.mediaCount; i++) {
						if (this.fileNames[i] == null) {
							continue;
						}

						if (this.mediaType == 0) { // IsImage
							if (this.queryImageStore(this.fileNames[i])) {
								this.transferFile(this.fileNames[i], null, 0,
										"0");
							}
						} else {
							this.queryVideoStore(this.fileNames[i]);
							this.transferFile(this.fileNames[i],
									this.assetTitle, 1, this.assetDuration);
						}
					}
				}
			}

			// The transfers run synchronously inside this callback, so the dialog closes only
			// after the last file is handled.
			this.progressDialog.cancel();
		}

		// close the page again
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// The page finishes whatever the result, after the orientation request has been handed
		// back to the sensor.
		this.finish();
	}

	/**
	 * Sets up the media store URIs and projections, reads the transfer request from the extras,
	 * opens the database and logger, then shows a confirmation dialog whose buttons get
	 * VaultOpenDialogListener with true and with false.
	 */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		this.context = this;

		this.resources = this.getResources();
		this.contentResolver = this.getContentResolver();
		this.imageUris = new Uri[2];
		this.imageUris[0] = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		this.imageUris[1] = MediaStore.Images.Media.getContentUri("phoneStorage");
		this.videoUris = new Uri[2];
		this.videoUris[0] = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		this.videoUris[1] = MediaStore.Video.Media.getContentUri("phoneStorage");
		this.imageProjection = new String[] { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA };
		this.videoProjection = new String[] { MediaStore.Video.VideoColumns._ID,
				MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.TITLE,
				MediaStore.Video.VideoColumns.DURATION };

		// capture the parameter
		this.vaultType = 0;
		this.mediaCount = 0;
		// 100 marks no type chosen; only the one-file and many-file branches replace it with 0 or
		// 1.
		this.mediaType = 100;
		boolean isVideo = false;
		this.mixedFormat = false;
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			this.vaultType = extras.getInt("VaultType");
			this.mediaCount = extras.getInt("MediaCount");
			// MediaCount picks the branch: above 1 reads FileNameArray and MixedFormat, exactly 1
			// reads FileName, and 0 or less finishes at once, before transferHelper is created.
			if (this.mediaCount > 1) {
				isVideo = extras.getBoolean("IsVideo");
				if (isVideo) {
					this.mediaType = 1;
				} else { // IsImage
					this.mediaType = 0;
				}

				this.mixedFormat = extras.getBoolean("MixedFormat");
				this.fileNames = extras.getStringArray("FileNameArray");
			} else if (this.mediaCount == 1) {
				isVideo = extras.getBoolean("IsVideo");
				if (isVideo) {
					this.mediaType = 1;
				} else { // IsImage
					this.mediaType = 0;
				}
				this.fileName = extras.getString("FileName");
				this.mixedFormat = false; // this doesn't matter if there is
				// only one
			} else { // no media to transfer
				this.finish();
				return;
			}
		}

		// get vault settings
		this.vault = new VaultSettings(this.context, this.vaultType);

		// instantiate the rest of the variables
		this.transferHelper = new MediaDatabase(this.context, this.vaultType);
		// Opened here because onActivityResult uses it for every move; onDestroy closes it.
		this.transferHelper.open();
		this.logger = new AppLogger(this.vault.getVaultName());

		// popup a confirmation window asking the user if they are sure
		// they want to proceed
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		// Vault types 0, 1 and 2 each get their own icon; any other type shows the dialog without
		// one.
		if (this.vaultType == 1) {
			builder.setIcon(DrawableIds.vaultIconType1);
		} else if (this.vaultType == 2) {
			builder.setIcon(DrawableIds.vaultIconType2);
		} else if (this.vaultType == 0) {
			builder.setIcon(DrawableIds.vaultIconType0);
		}
		builder.setTitle(this.vault.getVaultName() + ":");
		builder.setMessage(this.resources.getString(ResourceIds.confirmPrefix) + " "
				+ String.valueOf(this.mediaCount) + " "
				+ this.resources.getString(ResourceIds.mediaCountSuffix) + "?");
		builder.setPositiveButton(this.resources.getString(ResourceIds.positiveLabel),
				new VaultOpenDialogListener(this, true));
		builder.setNegativeButton(this.resources.getString(ResourceIds.negativeLabel),
				new VaultOpenDialogListener(this, false));
		builder.show();
	}

	@Override
	public void onDestroy() {
		if (this.vault != null) {
			this.vault = null;
		}

		// not created when onCreate finished early
		if (this.transferHelper != null) {
			this.transferHelper.close();
		}
		this.transferHelper = null;
		this.logger = null;

		// progressDialog is set only when a transfer ran, so a null dialog throws here and the
		// empty catch absorbs it.
		try {
			if (this.progressDialog.isShowing()) {
				this.progressDialog.cancel();
			}
		} catch (Throwable ex) {
		}

		try {
			super.onDestroy();
		} catch (Throwable ex) {
		}
	}
}
