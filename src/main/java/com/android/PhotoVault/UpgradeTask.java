package com.android.PhotoVault;

import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;

/**
 * Moves each old photo file into the new vault folder and records it in MediaDatabase. It drops
 * the old row, then deletes the old folders.
 */
final class UpgradeTask extends AsyncTask {
	final UiUpgrader upgrader;

	UpgradeTask(UiUpgrader upgrader) {
		this.upgrader = upgrader;
	}

	private Long doUpgrade() {
		// Upgrade old data to new structure
		upgrader.logger.log("PhotoVault Upgrade Starts");
		upgrader.logger.log("There are " + String.valueOf(upgrader.recordCount) + " private files to upgrade.");
		Cursor cur = upgrader.oldDatabase.queryPhotos();
		if(cur == null) // the old database could not be opened: nothing to upgrade or clean up
			return Long.getLong("0");
		long newCnt = cur.getCount();
		
		// The live cursor count replaces the count taken when the button was clicked; the next
		// progress update shows it on the UI thread.
		if(newCnt != upgrader.recordCount){
			upgrader.logger.log("File count doesn't match, newCnt=" + String.valueOf(newCnt)+
					", savedCnt=" + String.valueOf(upgrader.recordCount));
			upgrader.recordCount = newCnt;
		}
		int originalNameColumnIndex = cur.getColumnIndexOrThrow("origname");
		int newNameColumnIndex = cur.getColumnIndexOrThrow("newname");
		int folderIdColumnIndex = cur.getColumnIndexOrThrow("folderid");
		int photoIdColumnIndex = cur.getColumnIndexOrThrow("_id");
		if(cur.moveToFirst()){
			do{
				// Counts attempts. An exception caught below counts the record as a failure.
				upgrader.processedCount++;
				publishProgress(new String[] { "Processing" });
				try{
					int folderId = cur.getInt(folderIdColumnIndex);
					String origName = cur.getString(originalNameColumnIndex);
					String newName = cur.getString(newNameColumnIndex);
					int photoId = cur.getInt(photoIdColumnIndex);
					String folderPath = upgrader.oldDatabase.getFolderName(folderId);
					// The extension keeps its dot: "dir/a.jpg" gives ".jpg" and desc "a". A name
					// with no dot throws, and the record counts as a failure.
					String extension = origName.substring(origName.lastIndexOf("."),origName.length());

					String desc = origName.substring(origName.lastIndexOf("/") + 1, origName.lastIndexOf("."));
				
					String subDir;
					String destPath;
					// Both branches target the same subDir; only the old prefix being replaced
					// differs.
					if(newName.contains("/data/PhotoVault/.Data")){
						subDir = "/MelbeRel/Vault/.Data/";
						destPath = newName.replace("/data/PhotoVault/.Data/", subDir);
					}else{
						subDir = "/MelbeRel/Vault/.Data/";
						destPath = newName.replace("/data/PhotoVault/Data/", subDir);
					}
					// For example, ".../data/PhotoVault/Data/f/123.dat" becomes
					// ".../MelbeRel/Vault/.Data/f/123.jpg.pss" when the original was a .jpg.
					destPath = destPath.substring(0, destPath.lastIndexOf(".")) + extension + ".pss";
					
					//check if the destination folder exists before moving file
					String destFolderPath = destPath.substring(0, destPath.lastIndexOf("/") + 1);
					File destFolder = new File(destFolderPath);
					if(!destFolder.exists())
						destFolder.mkdirs();

					// File.renameTo returns false on failure rather than throwing.
					boolean succRes = new File(newName).renameTo(new File(destPath));

					// If the source file is gone, the stale old row is deleted, but the record
					// still counts as a failure.
					if(!succRes){
						//if move failed, try delete from old database since it may have been removed externally.
						if(!new File(newName).exists()){
							
							upgrader.logger.log("Trying to move private file (" + newName + ") to (" + destPath + ") failed. " +
								"Can't find source file. Remove from oldDB");
						
							if(!upgrader.oldDatabase.deleteRecord(photoId)){
								upgrader.logger.log("Trying to remove private file (" + newName + ") from old database failed");
							}
						}else{
							upgrader.logger.log("Trying to move private file (" + newName + ") to (" + destPath + ") failed");
						}
						upgrader.failureCount++;

					}else{
						// The old row is removed only after both the move and the new insert
						// succeed. Any earlier failure leaves it in the old database.
						long photoID = upgrader.newDatabase.addRecord(origName, destPath, folderPath, desc, "0", 0);
							
						if(photoID == -1){
							upgrader.logger.log("Trying to add private file (" + destPath + ") to database failed");
							upgrader.failureCount++;
						}else{ //if move succeeded and record successfully added, remove old record.
							if(!upgrader.oldDatabase.deleteRecord(photoId)){
								upgrader.logger.log("Trying to remove private file (" + newName + ") from old database failed");
								upgrader.failureCount++;
							}else{
								upgrader.logger.log("Record (" + origName + ") upgraded successfully");
								upgrader.successCount++;
							}
						}
					}
				}catch(Throwable e){
					upgrader.logger.log("Trying to upgrade a private file failed, ex: " + e.getMessage());
					upgrader.failureCount++;
				}
			}while(cur.moveToNext());
		}else{
			upgrader.logger.log("calling cursor.moveToFirst() failed");
		}
		cur.close();
		
		// Set before the last publish so progressAction reveals the cleanup views.
		upgrader.upgradeFinished = true;
		publishProgress(new String[] { "Processing" });

		//after DB is finished, delete Data and DB files
		if (upgrader.oldDatabase.countPhotos() == 0) { // last record in old db
			// The database is closed before its file is deleted.
			upgrader.oldDatabase.close();
			upgrader.oldDatabase = null;

			File oldDb = new File(upgrader.vaultHelper.getRoot()
					+ "/data/PhotoVault/Databse/PhotoVaultDatabase");

			if (oldDb.delete()) {
				upgrader.logger.log("Delete old database file succeeded!");
				oldDb = new File(upgrader.vaultHelper.getRoot()
						+ "/data/PhotoVault/Databse/");
				// File.delete on a directory succeeds only when the directory is empty.
				if (oldDb.delete())
					upgrader.logger.log("Delete old database directory succeeded!");
				else
					upgrader.logger.log("Delete old database directory failed!");
			}
			else{
				upgrader.logger.log("Delete old database file failed!");
			}
		}

		//delete old log file
		File oldLog = new File(upgrader.vaultHelper.getRoot()
				+ "/data/PhotoVault/Logs/log");
		if (oldLog.delete()){
			upgrader.logger.log("Delete old log file succeeded!");
			oldLog = new File(upgrader.vaultHelper.getRoot()
					+ "/data/PhotoVault/Logs/");
			if (oldLog.delete())
				upgrader.logger.log("Delete old log directory succeeded!");
			else
				upgrader.logger.log("Delete old log directory failed!");
		}else{
			upgrader.logger.log("Delete old log file failed!");
		}
		
		//delete old Data folder and the files inside
		upgrader.logger.log("Processing old Data folder");
		File oldData = new File(upgrader.vaultHelper.getRoot()
				+ "/data/PhotoVault/Data/");
		
		if(oldData.exists()){
			//go through and delete any nomedia files and temp folders
			File[] fileList = oldData.listFiles();
			for(int i = 0; i < fileList.length; i++){
				try{
					if(!fileList[i].isDirectory()){
						if(fileList[i].getName().endsWith(".nomedia"))
							fileList[i].delete();
					}else{
						if(fileList[i].getName().endsWith(".temp"))
							fileList[i].delete();
					}
				}catch(Throwable e){
					//do nothing
				}
			}
			
			if(oldData.delete())
				upgrader.logger.log("Delete old Data folder succeeded");
			else
				upgrader.logger.log("Delete old Data folder failed");
		}else{
			upgrader.logger.log("Old Data folder doesn't exist!");
		}
		
		upgrader.logger.log("Processing old .Data folder");
		oldData = new File(upgrader.vaultHelper.getRoot()
				+ "/data/PhotoVault/.Data/");
		
		if(oldData.exists()){
			//go through and delete any nomedia files and temp folders
			File[] fileList = oldData.listFiles();
			for(int i = 0; i < fileList.length; i++){
				try{
					if(!fileList[i].isDirectory()){
						if(fileList[i].getName().endsWith(".nomedia"))
							fileList[i].delete();
					}else{
						if(fileList[i].getName().endsWith(".temp"))
							fileList[i].delete();
					}
				}catch(Throwable e){
					//do nothing
				}
			}
			
			if(oldData.delete())
				upgrader.logger.log("Delete old .Data folder succeeded");
			else
				upgrader.logger.log("Delete old .Data folder failed");
		}else{
			upgrader.logger.log("Old .Data folder doesn't exist!");
		}
		
		upgrader.logger.log("Processing old Public folder");
		File publicFolder = new File(upgrader.vaultHelper.getRoot()
				+ "/data/PhotoVault/Public/");
		
		if(publicFolder.exists()){
			//go through and delete any .psst and .pth files
			File[] fileList = publicFolder.listFiles();
			// Only .psst and .pth files are removed, so the folder survives if anything else is
			// inside.
			for(int i = 0; i < fileList.length; i++){
				try{
					if(!fileList[i].isDirectory()){
						String name = fileList[i].getName();
						if(name.endsWith(".psst") || name.endsWith(".pth"))
							fileList[i].delete();
					}
				}catch(Throwable e){
					//do nothing
				}
			}
			
			if(publicFolder.delete())
				upgrader.logger.log("Delete old Public folder succeeded");
			else
				upgrader.logger.log("Delete old Public folder failed");
		}else{
			upgrader.logger.log("Old Public folder doesn't exist!");
		}
		
		upgrader.logger.log("Processing old .Public folder");
		publicFolder = new File(upgrader.vaultHelper.getRoot()
				+ "/data/PhotoVault/.Public/");
		
		if(publicFolder.exists()){
			//go through and delete any .psst and .pth files
			File[] fileList = publicFolder.listFiles();
			for(int i = 0; i < fileList.length; i++){
				try{
					if(!fileList[i].isDirectory()){
						String name = fileList[i].getName();
						if(name.endsWith(".psst") || name.endsWith(".pth"))
							fileList[i].delete();
					}
				}catch(Throwable e){
					//do nothing
				}
			}
			
			if(publicFolder.delete())
				upgrader.logger.log("Delete old .Public folder succeeded");
			else
				upgrader.logger.log("Delete old .Public folder failed");
		}else{
			upgrader.logger.log("Old .Public folder doesn't exist!");
		}
		
		upgrader.logger.log("Processing old Private folder");
		// The publicFolder variable is reused for the Private folders.
		publicFolder = new File(upgrader.vaultHelper.getRoot()
				+ "/data/PhotoVault/Private/");
		
		if(publicFolder.exists()){
			//go through and delete any .psst and .pth files
			File[] fileList = publicFolder.listFiles();
			for(int i = 0; i < fileList.length; i++){
				try{
					if(!fileList[i].isDirectory()){
						String name = fileList[i].getName();
						if(name.endsWith(".psst") || name.endsWith(".pth"))
							fileList[i].delete();
					}
				}catch(Throwable e){
					//do nothing
				}
			}
			
			if(publicFolder.delete())
				upgrader.logger.log("Delete old Private folder succeeded");
			else
				upgrader.logger.log("Delete old Private folder failed");
		}else{
			upgrader.logger.log("Old Private folder doesn't exist!");
		}
		
		upgrader.logger.log("Processing old .Private folder");
		publicFolder = new File(upgrader.vaultHelper.getRoot()
				+ "/data/PhotoVault/.Private/");
		
		if(publicFolder.exists()){
			//go through and delete any .psst and .pth files
			File[] fileList = publicFolder.listFiles();
			for(int i = 0; i < fileList.length; i++){
				try{
					if(!fileList[i].isDirectory()){
						String name = fileList[i].getName();
						if(name.endsWith(".psst") || name.endsWith(".pth"))
							fileList[i].delete();
					}
				}catch(Throwable e){
					//do nothing
				}
			}
			
			if(publicFolder.delete())
				upgrader.logger.log("Delete old .Private folder succeeded");
			else
				upgrader.logger.log("Delete old .Private folder failed");
		}else{
			upgrader.logger.log("Old .Private folder doesn't exist!");
		}
		
		upgrader.logger.log("Processing old PhotoVault folder");
		//delete the parent dir if possible
		File dataFolder = new File(upgrader.vaultHelper.getRoot()
				+ "/data/PhotoVault/");
		
		// Succeeds only if every subfolder above was removed.
		if(dataFolder.delete())
			upgrader.logger.log("Delete old PhotoVault folder Succeeded");
		else
			upgrader.logger.log("Delete old PhotoVault folder failed");
		
		upgrader.logger.log("PhotoVault Upgrade Finishes");
		// onPostExecute ignores this result.
		return Long.getLong("0");
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return doUpgrade();
	}

	@Override
	protected final void onPostExecute(Object finalres) {
		upgrader.handler.post(upgrader.upgradeFinishedAction);
	}

	@Override
	protected final void onProgressUpdate(Object[] status) {
		// Every publishProgress posts the same runnable, which reads the current counters.
		upgrader.handler.post(upgrader.progressAction);
	}
}
