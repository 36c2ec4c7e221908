/*
 * Folder picker list. onCreate opens the media database, sets up a single-choice list and starts
 * FolderLoadTask behind a progress dialog. selectFolder hands the chosen name back to the caller.
 * onDestroy undoes that setup: it cancels the task, dismisses the dialog and closes the database.
 */
package melberel.basevault;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import java.util.LinkedList;

public class UiFolderList extends ListActivity {

    ProgressDialog progressDialog;
    private FolderLoadTask loadTask;
    LinkedList folders;
	public Context context;
	private VaultSettings prefs;
	private int vaultType;
	
	MediaDatabase database;
	FolderRecords folderRecords;
	private ListView listView;

    Handler handler = new FolderListHandler(this);
   
    /**
     * Returns the name as the FolderName extra with RESULT_OK and closes, so the activity that
     * launched this one gets the name in its result.
     */
    final void selectFolder(String folderName){
    	Intent i = new Intent();
    	i.putExtra("FolderName", folderName);
    	setResult(RESULT_OK, i);
    	finish();    	
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((AppState.getInstance()).isVersionSupported() == false) {
        	Intent intent = new Intent(this, UiVersionTooOld.class);
        	startActivity(intent);
        	finish();
        } else {
            this.setTitle("Please choose folder:");        
            context = this;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                vaultType = extras.getInt("VaultType");
            prefs = new VaultSettings(context, vaultType);
            
            database = new MediaDatabase(this, vaultType);
            database.open();
            
            folders = new LinkedList();

            listView = this.getListView();
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // Indeterminate and not cancellable by the user, so it stays up until code dismisses
            // it. onDestroy also cancels it if it is still showing.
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
        // On the outdated-version path, loadTask, progressDialog and database are never created.
        // The catches and the null check let onDestroy still reach super.onDestroy().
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
        if (database != null)
            database.close();
        super.onDestroy();
    }
}
