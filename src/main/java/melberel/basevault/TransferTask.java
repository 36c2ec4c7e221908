package melberel.basevault;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

/**
 * Processes the pending transfer queue (hide/unhide and delete) in the background.
 */
final class TransferTask extends AsyncTask {
	long fileCount = 0;
	long processedCount = 0;
	final UiAssetTab tab;

	TransferTask(final UiAssetTab hostTab) {
		tab = hostTab;
	}

	// perform the task
	private Long processQueue() {
		// Every path publishes "Done" exactly once, and onProgressUpdate turns it into message
		// 100.
		Cursor cursor = null;
		try {
			cursor = tab.assetDatabase.queryTransfers();

			if (cursor == null) {
				publishProgress(new String[]{"Done"}); // we were unable to get a cursor
				return Long.valueOf(0);
			}
			tab.startManagingCursor(cursor);

			this.fileCount = cursor.getCount();
			if (this.fileCount == 0) {
				publishProgress(new String[]{"Done"}); // nothing to process
				return Long.valueOf(0);
			}

			if (cursor.moveToFirst()) {
				String filename;
				String foldername;
				boolean isPublic;
				int id;
				String name;
				int isVideo;
				String duration;
				int transferType;
				// Indices for colums we need
				int colIndexFilename = cursor.getColumnIndexOrThrow("filename");
				int colIndexFolderName = cursor.getColumnIndexOrThrow("foldername");
				int colIndexIsPublic = cursor.getColumnIndexOrThrow("public");
				int colIndexAssetId = cursor.getColumnIndexOrThrow("assetid");
				int colIndexTransferType = cursor.getColumnIndexOrThrow("transfertype");
				int colIndexAssetName = cursor.getColumnIndexOrThrow("name");
				int colIndexIsVideo = cursor.getColumnIndexOrThrow("type");
				int colIndexDuration = cursor.getColumnIndexOrThrow("duration");

				do {
					try {
						// Counts attempts, so a progress like "3/10" advances even for rows that
						// fail.
						this.processedCount++;
						publishProgress(new String[]{tab.resources.getString(R.string.processing_asset) + " " + String.valueOf(this.processedCount) + "/" + String.valueOf(this.fileCount) + " " + tab.resources.getString(R.string.assets)});
						filename = cursor.getString(colIndexFilename);
						foldername = cursor.getString(colIndexFolderName);
						// Column "public" holds 1 for public; any other value means private.
						isPublic = cursor.getInt(colIndexIsPublic) == 1;        // 1 means public

						id = cursor.getInt(colIndexAssetId);
						transferType = cursor.getInt(colIndexTransferType);
						name = cursor.getString(colIndexAssetName);
						isVideo = cursor.getInt(colIndexIsVideo);
						duration = cursor.getString(colIndexDuration);
						// Type 1 transfers and 2 deletes. Any other value only drops the queue
						// record.
						if (transferType == 1) {    // transferType=1 then un/hide asset #2- Delete
							if (tab.transferAsset(filename,
									foldername,
									isPublic,
									id,
									name,
									duration,
									isVideo) == false) {
								if (tab.logger != null) {
									tab.logger.log("Trying to " + (isPublic ? "Hide" : "Unhide") + " " + filename + " failed");
								}
							}
						} else {
							if (transferType == 2) {
								if (tab.deleteAsset(filename, isPublic, id, isVideo)) {
									if (tab.logger != null) {
										tab.logger.log("Delete " + filename + " succeeded");
									}
								} else {
									if (tab.logger != null) {
										tab.logger.log("Trying to delete " + filename + (isPublic ? " Public" : " Private") + " failed");
									}
								}
							}
						}

						// remove the processed record from the queue
						if (tab.assetDatabase.deleteTransfer(filename) == false) {
							if (tab.logger != null) {
								tab.logger.log("Trying to delete transfer record " + filename + " " + String.valueOf(isPublic) + " failed");
							}
						}
					} catch (Throwable e) {
						// skip this record and continue with the next one
					}
				} while (cursor.moveToNext()); // move to the next row
			}
		} catch (Throwable e) {
			// ignore any error
		}

		publishProgress(new String[]{"Done"});
		return Long.valueOf(0);
	}


	// runs on a non UI thread
	@Override
	protected Object doInBackground(final Object... params) {
		return processQueue();
	}

	@Override
	protected void onPostExecute(final Object result) {
		// nothing to do with result at this moment
	}

	// this method runs on the UI thread
	@Override
	protected void onProgressUpdate(final Object... strings) {
		// "Done" marks completion. Any other string is a status sent on as message 108 under
		// "status".
		String[] tempStrings = (String[]) strings;

		if (tempStrings[0].equals("Done")) {
			// We now have to notify the UI thread
			tab.uiHandler.sendEmptyMessage(100);
		} else {
			// send the status message to the UI thread
			Message msg = Message.obtain(tab.uiHandler); // Creates an new Message instance from a pool of messages
			msg.what = 108;
			Bundle b = new Bundle();
			b.putString("status", tempStrings[0]);
			msg.setData(b);
			tab.uiHandler.sendMessage(msg); // Send the message
		}

	}
}
