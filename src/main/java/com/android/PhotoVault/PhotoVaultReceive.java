/*
 * Handles images shared from other apps: it resolves each shared content uri to a file path
 * through the media store and hands the paths to UiVaultReceive in a bundle. Single and multiple
 * sends take separate branches; video and mixed types show a toast and stop early. Every path
 * through onCreate ends in finish(), so this screen never stays open.
 */
package com.android.PhotoVault;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

import melberel.basevault.UiVaultReceive;
import melberel.basevault.VaultSettings;

public class PhotoVaultReceive extends Activity {
	
	VaultSettings vaultHelper;

	// resolves a media content uri to its file path
	private String getFilePathFromUri(Uri fileUri){
		String filePath = null;

		String[] proj = { MediaStore.Images.Media.DATA };
		// Asks the resolver for only the DATA column of the uri; when several rows come back, the
		// first row's value is used.
		Cursor cursor = managedQuery(fileUri, proj, null, null, null);
		// No cursor, no row or no path column leaves the path null.
		if(cursor == null)
			return filePath;
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if(column_index != -1 && cursor.moveToFirst())
			filePath = cursor.getString(column_index);

		return filePath;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent curIntent = this.getIntent();
		String action = curIntent.getAction();
		String type = curIntent.getType();
		String filePath = null;
		int fileCount = 0;
		LinkedList<String> fileList = new LinkedList<String>();
		
		// A single send proceeds only for image types; a type that is neither image nor video
		// leaves filePath null, so nothing is launched and the screen just finishes.
		if(action.equalsIgnoreCase(Intent.ACTION_SEND) && type != null){
			if(type.startsWith("image/")){
				if(curIntent.hasExtra(Intent.EXTRA_STREAM)){
					Uri fileUrl = curIntent.getParcelableExtra(Intent.EXTRA_STREAM);
					if(fileUrl != null){
						filePath = getFilePathFromUri(fileUrl);
					}
				}
			}else if(type.startsWith("video/")){
				//videos not supported
				Toast.makeText(
						PhotoVaultReceive.this,
						this.getResources().getString(R.string.cannothidevideos),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// Sent only when the uri resolved to a path; an unresolvable uri is dropped without a
			// message.
			if(filePath != null){
				Bundle vaultBundle = new Bundle();
				vaultBundle.putInt("VaultType", 1);
				vaultBundle.putString("FileName", filePath);
				vaultBundle.putBoolean("IsVideo", false);
				vaultBundle.putInt("MediaCount", 1);
				
				Intent vaultIntent = new Intent(this, UiVaultReceive.class);
				vaultIntent.putExtras(vaultBundle);
				startActivity(vaultIntent);
			}
		}else if(action.equalsIgnoreCase(Intent.ACTION_SEND_MULTIPLE) && type != null){
			if(type.startsWith("image/")){
				if(curIntent.hasExtra(Intent.EXTRA_STREAM)){
					ArrayList<Uri> uriFileList = curIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					if(uriFileList != null){
						fileCount = uriFileList.size();
						if(fileCount > 0){
							// One entry is added per uri, including null when a uri does not
							// resolve, so the list size equals fileCount.
							for(Uri u : uriFileList){
								fileList.add(getFilePathFromUri(u));
							}
						}
					}
				}
			}else if(type.startsWith("video/")){
				//videos not supported
				Toast.makeText(
						PhotoVaultReceive.this,
						this.getResources().getString(R.string.cannothidevideos),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}else if(type.startsWith("*/")){
				//mixed content not supported
				Toast.makeText(
						PhotoVaultReceive.this,
						this.getResources().getString(R.string.cannothidevideos),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// Launches only when at least one uri arrived; with three shared images, FileNameArray
			// holds three paths and MediaCount is 3.
			if(fileCount > 0 && fileCount == fileList.size()){
				Bundle vaultBundle = new Bundle();
				vaultBundle.putInt("VaultType", 1);
				vaultBundle.putStringArray("FileNameArray", fileList.toArray(new String[fileCount]));
				vaultBundle.putBoolean("MixedFormat", false);
				vaultBundle.putBoolean("IsVideo", false);
				vaultBundle.putInt("MediaCount", fileCount);
				
				Intent vaultIntent = new Intent(this, UiVaultReceive.class);
				vaultIntent.putExtras(vaultBundle);
				startActivity(vaultIntent);
			}
		}
		finish();
	}

	@Override
	public void onDestroy() {
		vaultHelper = null;
		try {
			super.onDestroy();
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
