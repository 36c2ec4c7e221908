package com.android.PhotoVault;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import java.util.LinkedList;

public class FolderList extends ListActivity {

    ProgressDialog progressDialog;
    private FolderLoadTask loadTask;
    LinkedList folders;
	public Context context;
	private AppSettings prefs;
	
	FolderLister fl;
	FolderRecords fr;
	private ListView listView;

    Handler handler = new FolderListHandler(this);
   
    final void selectFolder(String folderName){
    	Intent i = new Intent();
    	i.putExtra("FolderName", folderName);
    	setResult(RESULT_OK, i);
    	finish();    	
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((AppVersionChecker.getInstance()).isVersionOk() == false) {
        	Intent intent = new Intent(this, VersionTooOld.class);
        	startActivity(intent);
        	finish();
        } else {
            this.setTitle("Please choose folder:");        
            context = this;
            prefs = new AppSettings(context);
            
            fl = new FolderLister(this);
            fl.start();
            
            folders = new LinkedList();

            listView = this.getListView();
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            progressDialog = ProgressDialog.show(this, "Please Wait...", 
					"Preparing Folder List", true, false);
            // build a task to load in a new thread
            loadTask = new FolderLoadTask(this);
            loadTask.execute("Loading...");
        }
    }

    @Override
    public void onDestroy() {
        if (prefs != null)
            prefs = null;
        try {
        	loadTask.cancel(true);
        } catch (Throwable e) {
        	
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Throwable e) {
        }
        if (fl != null)
            fl.release();
        super.onDestroy();
    }
}
