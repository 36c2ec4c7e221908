/*
 * Wraps the old PhotoVault SQLite file at the same path PhotoVault checks, giving the upgrade task
 * a photo cursor, a count, folder-name lookups and record deletion. Call open() first; a failed
 * open leaves database null, in which case queryPhotos returns null and countPhotos 0, while
 * deleteRecord and getFolderName need a successful open.
 */
package com.android.PhotoVault;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import melberel.basevault.VaultSettings;

/**
 * Database used by the old PhotoVault version
 */
public final class UpgradeDatabase {

	private VaultSettings vaultHelper;
	private SQLiteDatabase database;

	public UpgradeDatabase(Context context) {
		vaultHelper = new VaultSettings(context, 1);
	}

	public final UpgradeDatabase open() {
		try {
			database = SQLiteDatabase
			.openDatabase(
					vaultHelper.getRoot()
					+ "/data/PhotoVault/Databse/PhotoVaultDatabase",
					null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException exfOpen) {
			database = null;
		}
		return this;
	}

	public final boolean deleteRecord(long id) {
		return (database.delete("photoinfotable",
				"_id=?", new String[] { String.valueOf(id) }) > 0);
	}

	public final String getFolderName(long folderId) {
		Cursor c = database.query("folderinfotable", null,
				"_id = ?", new String[] { String.valueOf(folderId) }, null, null, null);
		String result = null;
		if (null != c) {
			// An unknown folder id gives null.
			if (c.moveToFirst()) {
				result = c.getString(c.getColumnIndexOrThrow("foldername"));
			}
			c.close();
		}
		return result;
	}

	// close database
	public final void close() {
		if (database != null)
			database.close();
		// Dropping the settings helper means a closed instance cannot be reopened; make a new one
		// instead.
		vaultHelper = null;
	}

	// query photos
	public final Cursor queryPhotos() {
		return database != null ? database.query(
				"photoinfotable", null,
				null, null, null, null, null) : null;
	}

	// get total photo number
	public final long countPhotos() {
		return database != null ? DatabaseUtils
				.queryNumEntries(database, "photoinfotable") : 0;
	}
}
