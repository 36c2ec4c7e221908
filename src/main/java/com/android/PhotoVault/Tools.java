/*
 * Lists maintenance actions and runs the one the user taps. onCreate builds the list from string
 * resources: two entries when launched with IsLoginPage true, six otherwise, with the same first
 * two entries in both. onListItemClick relies on the row id matching the list position, which
 * ArrayAdapter provides, so ids 2 to 5 can only come from the full list. Entries 0, 2, 3 and 4
 * open another activity and close this one. Entry 1 mails the log file, and entry 5 deletes cached
 * files in four folders and asks for a restart.
 */
package com.android.PhotoVault;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

public class Tools extends ListActivity {
	private AppSettings settings;
	private Context context;
	private Resources resources;
	
	// Deletes cached thumbnail and preview files from the given folder
	private static void clearCacheFiles(File cacheFolder)
	{
		if (cacheFolder.exists())
        {
			File[] thumbnailFiles = cacheFolder.listFiles();
            for (int i = 0; i < thumbnailFiles.length; i++)
            {
                String name = thumbnailFiles[i].getName();                
                if (name.endsWith("pth"))
                {
                	thumbnailFiles[i].delete();
                }
                if (name.endsWith("psst"))
                {
                	thumbnailFiles[i].delete();
                }
            }
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!AppVersionChecker.getInstance().isVersionOkay()) {
			Intent versionActivity = new Intent(this, VersionTooOld.class);
			this.startActivity(versionActivity);
			this.finish();
			return;
		}
		
		context = this;
		
		settings = new AppSettings(context);
		
		resources = this.getResources();
		
		Bundle extras = getIntent().getExtras();
		
		// Without extras, or without the key, the full six-entry list is shown.
		boolean isLoginPage = false;
        if (extras != null) {
        	isLoginPage = extras.getBoolean("IsLoginPage");
        }
        
        if (isLoginPage) {       
           	String[] toolLevels = new String[] {
    	        		resources.getString(R.string.changepassword), 
    	        		resources.getString(R.string.submitlogs),
    	        };
           	setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, toolLevels));
        } else {        
        	String[] toolLevels = new String[] {
	        		resources.getString(R.string.changepassword), 
	        		resources.getString(R.string.submitlogs),
	        		resources.getString(R.string.changestartupmode),
	        		resources.getString(R.string.restoreallpics),
	        		resources.getString(R.string.rescuemissingpics),
	        		resources.getString(R.string.recreateallthumbnails)
	        };
        	setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, toolLevels));
        }
	  }

	  @Override
	  public void onDestroy() {
	  	if (this.settings != null) {
	  		this.settings = null;
	  	}    	
	  	super.onDestroy();
	  }	  
	  
	  @Override
	  protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Opens Login with the IsChangingPassword extra set to true, then closes this screen.
		if ( id == 0 ) {
			Bundle passwordBundle = new Bundle();
	         passwordBundle.putBoolean("IsChangingPassword", true);
				
			Intent intent = new Intent(this, Login.class);
			intent.putExtras(passwordBundle);
			startActivity(intent);	
			this.finish();
			return;
		}    
		
		if ( id == 1 ) {
			// The mail is composed only when the log file exists. Otherwise a toast reports that
			// there is no log, and this screen stays open.
			File cpe = new File(settings.getLogPath());
				
			if(cpe.exists()) {
				// The subject carries the current version name from AppSettings, and the log file
				// is attached as a file URI.
				String versionedMailSubject = "PhotoVault Logs (" + AppSettings.getVersionName() + ")";
				String[] toEmails = {"support@mail.example"};
					
				Intent composeEmail = new Intent(android.content.Intent.ACTION_SEND);
					
				composeEmail.setType("plain/text");
				composeEmail.putExtra(Intent.EXTRA_EMAIL, toEmails); 
	        	composeEmail.putExtra(Intent.EXTRA_SUBJECT, versionedMailSubject);
	        	composeEmail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cpe));
	        	
	        	context.startActivity(composeEmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));	            				
				this.finish();				
			} else {
				Toast.makeText(context, resources.getString(R.string.nologmsg), Toast.LENGTH_LONG).show();
			}
			
			return;
		}    
		
		if ( id == 2 ) {
			Intent intent = new Intent(this, StartupMode.class);
			startActivity(intent);	
			this.finish();
			return;
		}    
		
		if ( id == 3 ) {
			Intent intent = new Intent(this, RestorePictures.class);
			startActivity(intent);	
			this.finish();
			return;
		}    
		
		if ( id == 4 ) {
			Intent intent = new Intent(this, RescuePictures1.class);
			startActivity(intent);	
			this.finish();
			return;
		}    
		
		if ( id == 5 ) {
			// Both the true and false variants of the thumbnail and preview folders are cleared,
			// four folders in all. Nothing is regenerated here; the toast asks for a restart
			// instead.
			File folder = new File(settings.getThumbnailDir(true));
			clearCacheFiles(folder);
			
			folder = new File(settings.getThumbnailDir(false));
			clearCacheFiles(folder);
			
			folder = new File(settings.getPreviewDir(true));
			clearCacheFiles(folder);
			
			folder = new File(settings.getPreviewDir(false));
			clearCacheFiles(folder);
			
			Toast.makeText(context, resources.getString(R.string.restarttogeneratethumb), Toast.LENGTH_LONG).show();
			
			return;
		}    
		

	}	  

}
