/*
 * Runs a two-tab image browser: the public tab lists pictures from the platform media store
 * through two content URIs, and the private tab lists pictures recorded in the FolderLister
 * database. Each tab switches between a folder grid at its root and an image grid for one folder,
 * driven by the per-tab isRoot, folder id and multi-select fields, which populateGridView rebuilds
 * from and onSaveInstanceState preserves. transferPicture and deleteFile move or remove a file on
 * disk together with its media-store row, database record and thumbnail, undoing earlier steps
 * when a later one fails. onCreate builds the adapters, views and URIs that the other methods
 * read, then starts the background load.
 */
package com.android.PhotoVault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tab activity hosting the "public" and "private" tabs; gallery mode shows only the public tab,
 * and restricted mode hides the editing buttons and treats both tabs as never being at their root.
 */
public class AssetTabView extends TabActivity
{
	Context								context;
	private Activity					activity;
	Resources							resources;

	/**
	 * Created in onCreate; onDestroy interrupts its thread field.
	 */
	public ThumbnailWorker				thumbnailWorker;	
	
	ProgressDialog						progressDialog;
	/**
	 * Null until assigned; onDestroy cancels it inside a try, so a null value there does not stop
	 * the rest of the teardown.
	 */
	BackgroundTask						backgroundTask = null;					
	
	/**
	 * Started at the end of onCreate with the string Loading... and cancelled in onDestroy.
	 */
	private AssetLoadTask				loadTask;	
	
	TabHost								tabHost;
	/**
	 * Captured in onCreate right after getTabHost, before any tab has been added.
	 */
	public String						currentTabTag;
	
	ContentResolver						contentResolver;
	/**
	 * Index 0 is the external media-store images URI and index 1 the second images URI built in
	 * onCreate; every lookup that takes an isInternal flag picks index 1 when it is true, and
	 * loops running i from 0 to 1 tag results from index 1 as internal.
	 */
	Uri[]								contentUris;
	
    /**
     * Database of private images and folders: folder listing, per-folder image queries, record add
     * and remove, and destination-path resolution for transfers. Opened in onCreate and closed in
     * onDestroy.
     */
    FolderLister	                    mediaDatabase;
    
    /**
     * Media-scanner connection used only when moving a private file back out; transferPicture
     * refuses that move while it is not connected.
     */
    private PhotoStore					mediaScannerClient;
	
	private TabHost.TabSpec				publicTabSpec;
	private TabHost.TabSpec				privateTabSpec;
	
	private View						publicNoImagesView;
	private View						privateNoImagesView;
	private View						publicImageGridView;
	private View						privateImageGridView;
	private GridView					publicImageGrid;
	private GridView					privateImageGrid;
	private GridView					publicFolderGrid;
	private GridView					privateFolderGrid;
	
	private TextView					publicFolderNameView;
	private TextView					privateFolderNameView;
	
	/**
	 * Per-tab navigation state: a null id with isRoot true means the folder grid is shown. These
	 * values are written by onSaveInstanceState and read back in onCreate.
	 */
	String 								publicFolderName = null;
	String 								privateFolderName = null;
		
	String								publicFolderId = null;
	String								privateFolderId = null;
	boolean								publicIsRoot = true;
	boolean								privateIsRoot = true;
	
	/**
	 * Folder adapters feed the root grids; the image adapters feed the per-folder grids and also
	 * hold the multi-select selection that the confirm dialogs count.
	 */
	private FolderAdapter				publicFolderAdapter;
	private FolderAdapter				privateFolderAdapter;	
	GridImageAdapter					publicAdapter;
	GridImageAdapter					privateAdapter;	
		
	/**
	 * Menu reference captured in onCreateOptionsMenu and onPrepareOptionsMenu; it is null until
	 * the system creates the menu, which is why the menu edits in the multi-select methods sit
	 * inside try blocks.
	 */
	Menu								optionsMenu;	
	
	public boolean						publicMultiSelectMode = false;	
	public boolean						privateMultiSelectMode = false;	
	/**
	 * When true, only the public tab exists and the menu offers just the mode-change item that
	 * leads to login.
	 */
	public boolean						galleryMode = false;
	/**
	 * 0 means not yet chosen, 1 shows both tabs, and any other value restored from saved state
	 * selects gallery mode. It is saved across recreation so a restored activity does not reread
	 * the launch intent.
	 */
	private int 						startupMode = 0;
	
	/**
	 * Columns fetched when transferPicture looks up a freshly scanned file by its path.
	 */
	private static final String[]	 	imageProjection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
    
	private ImageButton					pubMultiSelectButton;
	private ImageButton					pubMultiHideButton;
	private ImageButton					pubMultiDeleteButton;
	private ImageButton					pubCancelMultiSelectButton;
	
	private ImageButton					pubBackToRootButton;
	
	private ImageButton					privMultiSelectButton;
	private ImageButton					privMultiUnhideButton;
	private ImageButton					privMultiDeleteButton;
	private ImageButton					privCancelMultiSelectButton;	
	private ImageButton					privMultiMoveButton;
	
	private ImageButton					privBackToRootButton;
	
	/**
	 * cleanUpTempData returns before handling the folder-name entries while this is false.
	 */
	private boolean						sdCardReady = false;
	
	/**
	 * Set from the stored startup mode in onCreate (1 restricted, 2 full); it hides the
	 * multi-select actions and makes the back key always offer to quit.
	 */
	boolean								restrictedMode = false;    
    /**
     * Static, so it is shared by every instance and replaced each time onCreate runs.
     */
    static LayoutInflater 				inflater=null;
    
    /**
     * Settings and storage-path helper: directory names, thumbnail names, storage type, startup
     * mode and the log. Created and initialised in onCreate and set to null in onDestroy, hence
     * the null checks in several catch blocks.
     */
    AppSettings							storageManager;    
    
    // Class to handle the main thread's handler message
    Handler handler = new MainHandler(AssetTabView.this);
    
    /**
     * Renames a thumbnail between the public and private directories of one storage area;
     * decrypting true moves it from public to private, false the reverse. Both names are relative
     * and are appended to the directory paths.
     */
    private void moveThumbnail(String originalFile, String newFile, boolean decrypting, boolean usePhoneMemory)
    {
        try
        {        	
        	if(decrypting)
        	{
        		// Move the thumbnail from the public to the private directory
        		new File(storageManager.publicDirectory(usePhoneMemory) + originalFile).renameTo(new File(storageManager.privateDirectory(usePhoneMemory) + newFile));
        	}
        	else
        	{
        		// Move the thumbnail from the private to the public directory
        		new File(storageManager.privateDirectory(usePhoneMemory) + originalFile).renameTo(new File(storageManager.publicDirectory(usePhoneMemory) + newFile));        		
        	}
        }
        catch(Throwable io)
        {
        	// storageManager is cleared in onDestroy, so the log call is guarded.
        	if(storageManager != null)
        		storageManager.log("MoveThumbnail(" + originalFile + (decrypting ? " , public": " , private") + (usePhoneMemory ? " , internal" : " , sdcard") + ") failed. Ex: " + io.getMessage());
        }
    }
    
    /**
     * Fills the public or private image adapter for one folder; a null folderId on the public side
     * lists every image. The public side queries both content URIs in turn and marks rows from the
     * second as internal, while the private side makes a single pass over the database rows for
     * the folder. Cursors go to startManagingCursor, so the activity, not this method, closes
     * them.
     */
    private void populateAdapter(String folderId, boolean usePublicFolder)
    {
    	Cursor imageCursor;
		int index = 0;
		String filePath;
        
        // i selects contentUris[i]: 0 for the external store and 1 for the second store.
        for(int i = 0; i < 2; i++)
        {
			if(usePublicFolder)
			{
				if(folderId == null)
					imageCursor = (Cursor)contentResolver.query(this.contentUris[i], null, null, null, null);
				else
					imageCursor = (Cursor)contentResolver.query(this.contentUris[i], null, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[] { folderId }, null);
	        }
			else
			{
				// The database query does not depend on i, so running a second pass would add
				// every private image twice.
				if(i == 1)
					continue;				
				imageCursor = mediaDatabase.queryFolderImages(folderId);
			}
           
            if(imageCursor != null)
            {
                startManagingCursor(imageCursor);
                if(imageCursor.getCount() != 0)
                {
                	boolean isInternal = false;
                	String msg = "PopulateAdapter:" + "Cursor count is " + String.valueOf(imageCursor.getCount());
                	// Rows from the second URI live on the phone, so the phone-side thumbnail
                	// directories are created before any item that could use them is added.
                	if(i == 1)
                	{
                		isInternal = true;
                    	createThumbnailStorage(true);
                	}
                	// Storage type 0 is passed to the adapter as the internal-storage flag for
                	// every item in this batch.
                	boolean useInternalStorage = storageManager.getStorageType() == 0;
                	
                	if(imageCursor.moveToFirst())
                	{
                		if(usePublicFolder)
                		{
							int imageId;
							int idColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
							int dataColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							int folderColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
							int folderNameColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
							
                    		int count = 0;
							do 
							{
								// Each row is added inside its own try so a row with a bad column
								// value is skipped and the rest of the folder still loads; count
								// advances either way.
								try
								{
									imageId = imageCursor.getInt(idColumn);
									filePath = imageCursor.getString(dataColumn);
									String imageFolderId = imageCursor.getString(folderColumn);
									String imageFolderName = imageCursor.getString(folderNameColumn);
									publicAdapter.addItem(imageId, filePath, imageFolderId, imageFolderName, isInternal, useInternalStorage);
								}
								catch(Throwable th)
								{
									String logMsg = "PopulateAdapter: adding image to pub adapter throws exception, index=" + String.valueOf(i) 
										+ " count=" + String.valueOf(count);
								}
								count++;
							}							
							while(imageCursor.moveToNext());
		        			String logMsg = "PopulateAdapter: added " + String.valueOf(count) + " image to pub adapter";
	                	}
	            		else
	            		{
			                // Database columns are looked up by their literal names;
			                // getColumnIndexOrThrow throws if the folder query does not return
			                // them.
			                int newNameColumn = imageCursor.getColumnIndexOrThrow("newname");
			                int idColumn = imageCursor.getColumnIndexOrThrow("_id");
			                int folderIdColumn = imageCursor.getColumnIndexOrThrow("folderid");
			                
			                do
			                {
								filePath = imageCursor.getString(newNameColumn);
								index = imageCursor.getInt(idColumn);
								long fret = imageCursor.getLong(folderIdColumn);
								String imageFolderName = mediaDatabase.folderName(fret);
								// An item counts as internal when its stored path does not start
								// with the public root directory; the numeric folder id is turned
								// into text to match the adapter's signature.
								privateAdapter.addItem(index, filePath, String.valueOf(fret), imageFolderName, !filePath.startsWith(storageManager.publicRootDirectory()), useInternalStorage);
				            }
							while(imageCursor.moveToNext());
	            		}
                	}                	
                }
            }
        }         
    }
    
    /**
     * Creates the thumbnail, public, private and temp root directories for the chosen storage if
     * they are absent; the temp root does not depend on the flag. Only thrown errors are logged.
     */
    private void createThumbnailStorage(boolean usePhoneStorage)
    {
        try 
        {
        	File thumbFolder = new File(storageManager.thumbnailDirectory(usePhoneStorage));
            if(!thumbFolder.exists())
            {
            	thumbFolder.mkdirs();
            }
            
            File usernameFolder = new File(storageManager.publicDirectory(usePhoneStorage));
            if(!usernameFolder.exists())
            {
            	usernameFolder.mkdirs();
            }            
            
            usernameFolder = new File(storageManager.privateDirectory(usePhoneStorage));
            if(!usernameFolder.exists())
            {
            	usernameFolder.mkdirs();
            }
            
            usernameFolder = new File(storageManager.tempRootDirectory());
            if(!usernameFolder.exists())
            {
            	usernameFolder.mkdirs();
            }            
        }
        catch(Throwable ex) 
        {
        	if(storageManager != null)
        		storageManager.log("CreateThumbnailStorage() failed. Ex: " + ex.getMessage());
        }
    }
    
	/**
	 * Back behaves in two ways: at a tab's root, or anywhere in restricted mode, it asks whether
	 * to quit; inside a folder it resets that tab to the root state and rebuilds the folder grid.
	 * Restricted mode sets both isRoot flags to false, so the condition checks restrictedMode
	 * separately and back never returns to the folder grid there.
	 */
	final void handleBack(boolean isPublic)
	{
		if((isPublic && publicIsRoot) || (!isPublic && privateIsRoot) || restrictedMode)
		{
			AlertDialog.Builder confirmDialog = new AlertDialog.Builder(AssetTabView.this);		                       
			confirmDialog.setTitle(resources.getString(R.string.information) + ":");    	
			confirmDialog.setMessage("Do you want to quit PhotoVault?");
			confirmDialog.setPositiveButton(resources.getString(R.string.yes), new QuitConfirmClick(AssetTabView.this));
			confirmDialog.setNegativeButton(resources.getString(R.string.no), null);
			confirmDialog.show();       		        			
		}
		else if(isPublic)
		{
			publicIsRoot = true;
			publicFolderName = null;
			publicFolderId = null;
			publicMultiSelectMode = false;
			// populateGridView does not touch the isRoot fields, so they are reset here first;
			// multi-select is also cleared so reopening a folder starts with nothing selected.
			populateGridView(true, null, null, true);
		}
		else
		{
			privateIsRoot = true;
			privateFolderName = null;
			privateFolderId = null;
			privateMultiSelectMode = false;
			populateGridView(true, null, null, false);
		}
	}
    
    /**
     * Orientation is locked so the activity is not recreated while the folder picker is open;
     * onActivityResult handles request 668 and unlocks it again.
     */
    final void openFolderList()
    {
        lockOrientation();
        Intent selectionIntent = new Intent(this, FolderList.class);
        startActivityForResult(selectionIntent, 668);		            			    	
    }
    
    /**
     * Counts the selection of the chosen tab's image adapter; with nothing selected it shows a
     * toast, otherwise a yes/no dialog whose yes button runs MultiConfirmClick with action 0.
     */
    final void confirmMultiDelete(boolean pubTab)
    {
    	long selSize;
    	
    	if(pubTab)
    	{
    		selSize = publicAdapter.selectedCount();    		
    	}
    	else
    	{
    		selSize = privateAdapter.selectedCount();    		
    	}
    	
    	if(selSize == 0)
    	{
    		Toast t = Toast.makeText(AssetTabView.this, resources.getString(R.string.nopicselected), 3000);
			t.show();
    	}
    	else
    	{
			AlertDialog.Builder confirmDialog = new AlertDialog.Builder(AssetTabView.this);		                       
	    	confirmDialog.setTitle(resources.getString(R.string.information) + ":");    	
	    	confirmDialog.setMessage(resources.getString(R.string.multidelete) + " " + String.valueOf(selSize) + " " + resources.getString(R.string.selectedpictures));
			// 0: delete the selected pictures
			confirmDialog.setPositiveButton(resources.getString(R.string.yes), new MultiConfirmClick(AssetTabView.this, 0));
			confirmDialog.setNegativeButton(resources.getString(R.string.no), null);
			confirmDialog.show();
    	}    	
    }
    
    /**
     * Same flow as confirmMultiDelete but with action 1, and the message names hiding for the
     * public tab and unhiding for the private one.
     */
    final void confirmMultiHideOrUnhide(boolean pubTab)
    {
    	long selSize;
    	
    	if(pubTab)
    	{
    		selSize = publicAdapter.selectedCount();    		
    	}
    	else
    	{
    		selSize = privateAdapter.selectedCount();    		
    	}
    	
    	if(selSize == 0)
    	{
    		Toast t = Toast.makeText(AssetTabView.this, resources.getString(R.string.nopicselected), 3000);
			t.show();
    	}
    	else
    	{
			AlertDialog.Builder confirmDialog = new AlertDialog.Builder(AssetTabView.this);		                       
			confirmDialog.setTitle(resources.getString(R.string.information) + ":");    	
			if(pubTab)
			{
				confirmDialog.setMessage(resources.getString(R.string.multihide) + " " + String.valueOf(selSize) + " " + resources.getString(R.string.selectedpictures));
			}
			else
			{
				confirmDialog.setMessage(resources.getString(R.string.multiunhide) + " " + String.valueOf(selSize) + " " + resources.getString(R.string.selectedpictures));
			}
			// 1: hide or unhide the selected pictures
			confirmDialog.setPositiveButton(resources.getString(R.string.yes), new MultiConfirmClick(AssetTabView.this, 1));
			confirmDialog.setNegativeButton(resources.getString(R.string.no), null);
			confirmDialog.show();
    	}    	
    }

    /**
     * Leaves multi-select on one tab: restores the normal buttons (kept hidden in restricted
     * mode), hides the action buttons, clears the selection and redraws the grid.
     */
    final void exitMultiSelectMode(boolean isPublic)
    {
		if(isPublic)
		{
			publicMultiSelectMode = false;
			if(restrictedMode)
			{
				pubBackToRootButton.setVisibility(View.GONE);
				pubMultiSelectButton.setVisibility(View.GONE);
			}
			else
			{
				pubBackToRootButton.setVisibility(View.VISIBLE);
				pubMultiSelectButton.setVisibility(View.VISIBLE);
			}
			pubMultiHideButton.setVisibility(View.GONE);
			pubMultiDeleteButton.setVisibility(View.GONE);
			pubCancelMultiSelectButton.setVisibility(View.GONE);
			publicAdapter.clearSelection();
			publicAdapter.notifyDataSetChanged();
		}
		else
		{
			privateMultiSelectMode = false;
			if(restrictedMode)
			{
				privBackToRootButton.setVisibility(View.GONE);
				privMultiSelectButton.setVisibility(View.GONE);
			}
			else
			{
				privBackToRootButton.setVisibility(View.VISIBLE);
				privMultiSelectButton.setVisibility(View.VISIBLE);
			}
			privMultiUnhideButton.setVisibility(View.GONE);
			privMultiDeleteButton.setVisibility(View.GONE);
			privCancelMultiSelectButton.setVisibility(View.GONE);
			privMultiMoveButton.setVisibility(View.GONE);
			privateAdapter.clearSelection();
			privateAdapter.notifyDataSetChanged();
		}    		
			    			    			    			    		
		// Rebuilds menu group 0 with the normal ids 1 tools, 2 help, 3 multi-select and 4 back,
		// matching the non-multi-select switch in onMenuItemSelected. The try absorbs the failure
		// when optionsMenu is still null.
		try
		{
	    	optionsMenu.removeGroup(0);
	    	optionsMenu.add(0, 1, 0, resources.getText(R.string.menutools));
	    	optionsMenu.add(0, 2, 1, resources.getText(R.string.menuhelp));
	    	optionsMenu.add(0, 3, 2, resources.getText(R.string.menumultiselect)).setIcon(R.drawable.multiselect); 
	    	optionsMenu.add(0, 4, 3, resources.getText(R.string.menuback)).setIcon(R.drawable.toroot).setIcon(R.drawable.toroot);
	    }
		catch(Throwable th)
		{
    	}
    }    
    
    /**
     * Switches a tab into multi-select: hides the navigation buttons, shows the action buttons
     * that gallery and restricted mode allow, then redraws so the adapter can show selection
     * state.
     */
    final void enterMultiSelectMode(boolean isPublic)
    {
		if(isPublic)
		{
			publicMultiSelectMode = true;
			pubBackToRootButton.setVisibility(View.GONE);
			pubMultiSelectButton.setVisibility(View.GONE);
			if(galleryMode || restrictedMode)
			{
				pubMultiHideButton.setVisibility(View.GONE);
			}
			else
			{
				pubMultiHideButton.setVisibility(View.VISIBLE);
			}
			
			if(restrictedMode)
			{
				pubMultiDeleteButton.setVisibility(View.GONE);
				pubCancelMultiSelectButton.setVisibility(View.GONE);
			}
			else
			{
				pubMultiDeleteButton.setVisibility(View.VISIBLE);
				pubCancelMultiSelectButton.setVisibility(View.VISIBLE);
			}			
			
			publicAdapter.notifyDataSetChanged();
		}
		else
		{
			privateMultiSelectMode = true;
			privBackToRootButton.setVisibility(View.GONE);
			privMultiSelectButton.setVisibility(View.GONE);
			if(restrictedMode)
			{
				privMultiUnhideButton.setVisibility(View.GONE);
				privMultiDeleteButton.setVisibility(View.GONE);
				privCancelMultiSelectButton.setVisibility(View.GONE);
				privMultiMoveButton.setVisibility(View.GONE);
			}
			else
			{
				privMultiUnhideButton.setVisibility(View.VISIBLE);
				privMultiDeleteButton.setVisibility(View.VISIBLE);
				privCancelMultiSelectButton.setVisibility(View.VISIBLE);
				privMultiMoveButton.setVisibility(View.VISIBLE);
			}			
			privateAdapter.notifyDataSetChanged();
		}
		// Menu ids here follow the multi-select switch in onMenuItemSelected: 1 leaves the mode, 2
		// hides or unhides, 3 deletes, 4 moves (private tab outside restricted mode only) and 5
		// selects all.
		try
		{
	    	optionsMenu.removeGroup(0);
	    	
	    	optionsMenu.add(0, 1, 0, resources.getString(R.string.menuback)).setIcon(R.drawable.cancelmultiselect);
	    	
	    	if(isPublic)
	    	{
	    		optionsMenu.add(0, 2, 1, resources.getString(R.string.menuhideselected)).setIcon(R.drawable.hide);
	    	}
	    	else
	    	{
	    		optionsMenu.add(0, 2, 1, resources.getString(R.string.menuunhideselected)).setIcon(R.drawable.unhide);
	    		if(!restrictedMode)
	    			optionsMenu.add(0, 4, 4, resources.getString(R.string.menumoveselected)).setIcon(R.drawable.move);
	    	}
	    	optionsMenu.add(0, 3, 2, resources.getString(R.string.menudeleteselected)).setIcon(R.drawable.multiselect);
	    	optionsMenu.add(0, 5, 3, resources.getString(R.string.menuselectall));
	    	   		    	 
	    }
		catch(Throwable th)
		{
		}    	
    }
    
    /**
     * Builds the root folder grid. For the public tab it groups media-store rows by bucket into
     * FolderEntry items holding the row count and up to four thumbnail paths; for the private tab
     * it walks the database's folders, dropping empty ones.
     */
    private void populateFolderAdapter(boolean usePublicFolder)
    {
    	if(usePublicFolder)
    	{
    		Cursor thumbnailCursor;
            
            // Each content URI is grouped separately, so a bucket with images in both stores
            // appears as two folder entries, the second flagged as internal.
            for(int i = 0; i < 2; i++)
            {
                String folderColumns[] = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};            
                // Sorting by BUCKET_ID makes each bucket's rows consecutive, which the grouping
                // below depends on; an unsorted cursor would split one bucket into several
                // entries.
                thumbnailCursor = (Cursor)contentResolver.query(this.contentUris[i],
                        folderColumns,
                        null,
                        null,
                        MediaStore.Images.Media.BUCKET_ID + " ASC");
                
                if(thumbnailCursor != null)
                {
                	startManagingCursor(thumbnailCursor);
                	if(thumbnailCursor.getCount() != 0)
                	{   
                		String msg;
                		String fpath;
                		String newFolderId = null;
                		String oldFolderId = null;
        				
                    	msg = "PopulatePublicFolderAdapter:" + "Cursor count is " + String.valueOf(thumbnailCursor.getCount());
                		if(i == 1)
                    	{
                        	createThumbnailStorage(true);
                    	}
                    	if(thumbnailCursor.moveToFirst())
                    	{                    			
                    		int imageColumn = thumbnailCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    		int folderColumn = thumbnailCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                    		int folderNameColumn =  thumbnailCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                    		int count = 0;
							String folderName = null;
							// Holds the first four image paths of the current bucket. It is reused
							// per bucket, and FolderEntry receives the four values as separate
							// arguments, so resetting it does not affect entries already added.
							String[] thumbs = new String[4];
							boolean newFolder = true;
							// Make sure to cover all folders, including the last one
                    		do
                    		{
								try
								{
									newFolderId = thumbnailCursor.getString(folderColumn);
									// A change of bucket id closes the previous bucket. Example:
									// rows in buckets A, A, B store path1 and path2 with count 2;
									// the B row then emits A, resets the state and starts B with
									// count 1, and B is emitted after the loop.
									if(!newFolder && !newFolderId.equals(oldFolderId))
									{
			                            FolderEntry e = new FolderEntry
										(
												AssetTabView.this,
												oldFolderId, 
												folderName,
												count,
												(i == 1),
												thumbs[0],
												thumbs[1],
												thumbs[2],
												thumbs[3]
										);
										publicFolderAdapter.addItem(e);
										newFolder = true;
									}
									if(newFolder)
									{
			        	                for(int k = 0; k < 4; k++)
			        	                {
			        	                	thumbs[k] = null;
			        	                }
										oldFolderId = newFolderId;
										count = 0;									
										fpath = thumbnailCursor.getString(folderNameColumn);
										folderName = fpath;
										newFolder = false;
									}
									
									// Only the first four paths become thumbnails, but count keeps
									// rising so the entry reports the bucket's full size.
									if(count < 4)
									{
										fpath = thumbnailCursor.getString(imageColumn);
										thumbs[count] = fpath;
									}
				                    count++;
								}
								catch(Throwable th)
								{
								}
                    		}
                    		while(thumbnailCursor.moveToNext());                    		

							// The last bucket never meets a following id change, so it is emitted
							// here; thumbs[0] is null only if no path was stored since the last
							// reset.
							if(thumbs[0] != null)
							{
		                        FolderEntry e = new FolderEntry
								(
										AssetTabView.this,
										oldFolderId, 
										folderName,
										count,
										(i == 1),
										thumbs[0],
										thumbs[1],
										thumbs[2],
										thumbs[3]
								);
								publicFolderAdapter.addItem(e);
		            		}
                    	}
                	} 
                }
            }
    	}
    	else
    	{
            // This folder cursor is not handed to startManagingCursor, so it is closed explicitly
            // in both the empty and the filled case.
            Cursor imageCursor = mediaDatabase.queryFolders();
            if(imageCursor != null)
            {
                    if(imageCursor.getCount() == 0)
                    {        
                        imageCursor.close();
                    }
                    else
                    {
                    	String logMsg = "PopulatePrivateFolderAdapter:Cursor count is " + String.valueOf(imageCursor.getCount());
                        if(imageCursor.moveToFirst())
                        {
                    		int filePath;
                    		int folderName;
                            filePath = imageCursor.getColumnIndexOrThrow("_id");
                            folderName = imageCursor.getColumnIndexOrThrow("foldername");
                            do
                            {
                            	try
                            	{
                            		String fret = imageCursor.getString(filePath);
                            		String fldrName = imageCursor.getString(folderName);
                            		// Each folder needs its own image query, both for its count
                            		// and for up to four thumbnail paths.
                            		Cursor fldrImgCursor = mediaDatabase.queryFolderImages(fret);
                            		int fldrCount = 0;
                            		String[] thumbs = new String[4];
                    	            for(int i = 0; i < 4; i++)
                    	            {
                    	            	thumbs[i] = null;
                    	            }
                    	            
                            		if(fldrImgCursor != null)
                            		{
                            			fldrCount = fldrImgCursor.getCount();
                            			// continue inside the do-while jumps to moveToNext, so the
                            			// loop carries on with the next folder after dropping this
                            			// one.
                            			if(fldrCount <= 0)
                            			{
                            				// Remove folders that no longer contain images
                            				mediaDatabase.removeFolder(fret);
                            				fldrImgCursor.close();
                            				continue;
                            			}
                            			// The loop stops after four paths or at the cursor's end,
                            			// so a folder with two images leaves thumbs[2] and
                            			// thumbs[3] null.
                            			if(fldrImgCursor.moveToFirst())
                            			{
                            				int i = 0;
                            				
		                        			do
		                        			{
		                                        String fpath = fldrImgCursor.getString(fldrImgCursor.getColumnIndexOrThrow("newname"));
		                                        thumbs[i] = fpath;
		                                        i++;   
                    	            		}
                                			while(fldrImgCursor.moveToNext() && i < 4);
            							}
                                        fldrImgCursor.close();
                            		}
                                    
                                    // Private folders are created with the internal flag false and
                                    // the database row id as folder id.
                                    FolderEntry e = new FolderEntry
                                    (
                                            AssetTabView.this,
                                            fret, 
                                            fldrName,
                                            fldrCount,
                                            false,
                                            thumbs[0],
                                            thumbs[1],
                                            thumbs[2],
                                            thumbs[3]
                                    );
                                    privateFolderAdapter.addItem(e);                           		
                            	}
                            	catch(Throwable th)
                            	{
                            	}
                            }
                            while(imageCursor.moveToNext());
                            imageCursor.close();
                        }                    
                    }
            }
    	}
    }
    
    /**
     * Deletes leftover files from temp folders: the .temp subfolder of each storage area's temp
     * directory first, then a timestamped .temp folder for each entry in AppSettings.folderNames.
     * Subdirectories and files ending in .pss are kept. An error that escapes the inner handlers
     * ends the whole pass silently.
     */
    public final void cleanUpTempData()
    {
    	File folder;
    	try
    	{       		
        	for(int i = 0; i < AppSettings.folderNames.length + 2; i++)
        	{
        		folder = null;
        		
        		// Indexes 0 and 1 stand for the two storage areas, tempDirectory(false) then
        		// tempDirectory(true); indexes from 2 map to folderNames[i - 2].
        		if(i < 2)
        		{
        			if(!new File(storageManager.tempDirectory(i == 1)).exists())
        			{
        				continue;
        			}
        			folder = new File(storageManager.tempDirectory(i == 1) + ".temp/");
        		}
        		else
        		{
        			if(!sdCardReady) return;
        			if(AppSettings.folderNames[i - 2] == null)
        			{
        				continue;
        			}
        			// A folder name may be relative to the public root or a full path of its own;
        			// the relative form is tried first.
        			if(new File(storageManager.publicRootDirectory() + AppSettings.folderNames[i - 2]).exists())
        			{
        				folder = new File(storageManager.publicRootDirectory() + AppSettings.folderNames[i - 2] + AppSettings.timestamp() + ".temp");
        			}
        			else if(new File(AppSettings.folderNames[i - 2]).exists())
        			{
        				folder = new File(AppSettings.folderNames[i - 2] + AppSettings.timestamp() + ".temp");
        			}
        		}
    	        
        		// A missing temp folder is created and a failure is logged; the exists check below
        		// then skips folders that could not be made.
        		if(!folder.exists() && !folder.mkdirs()) 
        		{
        			storageManager.log("Create directories " + folder.getAbsolutePath() + " failed");
        		}
    	         
    	        if(folder.exists())
    	        {
    	        	File[] files = folder.listFiles();
    	        	for(int j = 0; j < files.length; j++)
    	        	{
    	        		// Each file is handled in its own try so one failed delete does not stop
    	        		// the rest of the folder.
    	        		try
    	        		{
    	        			if(files[j].isDirectory()){ continue; }
    		        		String fn = files[j].getAbsolutePath();
    		        		if(!fn.endsWith(".pss")) 
    		        		{
    		        		       	storageManager.log("CleanUp Temp Data: Delete file " + fn);
    		        		      	files[j].delete();    		        		
    		        		}
    	        		}
    	        		catch(Throwable th){}
    	        	}
    	        }
        	}
    	}
    	catch(Throwable t){}    	
    }    
    
    /**
     * Replaces both grids of a tab with its empty-state view; updateGridVisibility reverses this.
     */
    public final void showNoImages(boolean usePublicFolder)
    {
    	if(usePublicFolder)
    	{
    		publicImageGridView.setVisibility(View.GONE);
    		publicFolderGrid.setVisibility(View.GONE);
    		publicNoImagesView.setVisibility(View.VISIBLE);
    		
    	}
    	else
    	{
    		privateImageGridView.setVisibility(View.GONE);
    		privateFolderGrid.setVisibility(View.GONE);
    		privateNoImagesView.setVisibility(View.VISIBLE);
    	}
    }

	/**
	 * Rebuilds one tab's content. At the root it empties the image adapter and selection and
	 * refills the folder grid; otherwise it empties the folder grid, sets the folder label and
	 * loads the folder's images. Callers set isRoot and the folder fields themselves; this method
	 * only reads its arguments, and any error is logged.
	 */
	public final void populateGridView(boolean isRoot, String finFolderId, String finFolderName, boolean usePublicFolder) 
	{
		try
		{
			if(isRoot)
			{
				if(usePublicFolder)
				{
					// Adapters are detached before their lists are cleared and refilled and
					// reattached afterwards, so the grid reads the list only once it is complete.
					publicFolderGrid.setAdapter(null);
					publicFolderAdapter.items.clear();
					publicImageGridView.setVisibility(View.GONE);
					
					publicAdapter.selectedIds.clear();
					publicAdapter.items.clear();
					publicImageGrid.setAdapter(null);
	
					populateFolderAdapter(true);
					
					publicFolderGrid.setAdapter(publicFolderAdapter);
					publicFolderGrid.setVisibility(View.VISIBLE);
				}
				else
				{
					privateFolderGrid.setAdapter(null);
					privateFolderAdapter.items.clear();	
					privateImageGridView.setVisibility(View.GONE);
					
					privateAdapter.selectedIds.clear();
					privateAdapter.items.clear();
					privateImageGrid.setAdapter(null);
	
					populateFolderAdapter(false);
					
					privateFolderGrid.setAdapter(privateFolderAdapter);
					privateFolderGrid.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if(usePublicFolder)
				{                                
					publicAdapter.selectedIds.clear();
					publicAdapter.items.clear();
					publicImageGrid.setAdapter(null);
					
					publicFolderGrid.setVisibility(View.GONE);		
					publicFolderAdapter.items.clear();
					publicFolderGrid.setAdapter(null);            
					
					// With neither a name nor an id, as for the unfiltered public listing, the
					// folder label is hidden.
					if(finFolderName == null && finFolderId == null)
				    	publicFolderNameView.setVisibility(View.GONE);
					else			          
			            publicFolderNameView.setText(finFolderName);
					publicImageGridView.setVisibility(View.VISIBLE);			
					populateAdapter(finFolderId, true);
					publicImageGrid.setAdapter(publicAdapter);
					// Reapplying the current mode brings the buttons and menu into line with the
					// flag, including after a restore where the flag came from saved state.
					if(publicMultiSelectMode)
					{
						enterMultiSelectMode(true);
					}
					else
					{
						exitMultiSelectMode(true);
					}
				}
				else
				{
					privateAdapter.selectedIds.clear();
					privateAdapter.items.clear();				
					privateImageGrid.setAdapter(null);
					
					privateFolderGrid.setVisibility(View.GONE);
					privateFolderAdapter.items.clear();
					privateFolderGrid.setAdapter(null);
					if(finFolderName == null && finFolderId == null)
						privateFolderNameView.setVisibility(View.GONE);
					else
						privateFolderNameView.setText(finFolderName);
					privateImageGridView.setVisibility(View.VISIBLE);						
					populateAdapter(finFolderId, false);
					privateImageGrid.setAdapter(privateAdapter);
					if(privateMultiSelectMode)
					{
						enterMultiSelectMode(false);
					}
					else
					{
						exitMultiSelectMode(false);
					}	    	
				}
			}
		}
		catch(Throwable th)
		{
    		storageManager.log("PopulateGridView(" + (isRoot ? "IsRoot," : "NotRoot,") + finFolderId + "," + finFolderName + "," 
    			    + (usePublicFolder ? "Public" : "Private") + ") throws exception. Ex= " + th.getMessage());
		}
	}
    
    /**
     * Moves one picture between the media store and the private database. With decrypting true the
     * file leaves the media store: it is renamed into a database-chosen path, recorded, and its
     * media-store row deleted. With decrypting false a database file is renamed to a new path,
     * scanned into the media store and its record removed. Returns true only when every step
     * succeeds; a failed step undoes earlier ones where the code can.
     */
    public final boolean transferPicture(String filePath, String folderName, boolean decrypting, boolean isInternal, int id)
    {
    	try
    	{
    		String outFile = null;
    		if(decrypting)
    		{
    			
                // The destination folder is chosen by matching the source path against the known
                // folder names: the first seven entries are compared as full paths and passed to
                // resolveFolder with true, the rest as names under the public root and passed with
                // false. The first match wins.
                for(int i = 0; i < AppSettings.folderNames.length; i++)
                {
                    if(AppSettings.folderNames[i] == null) continue;
                    if(i < 7)
                    {
                    	if(filePath.startsWith(AppSettings.folderNames[i] + "/"))
                    	{
                    		outFile = mediaDatabase.resolveFolder(false, true, AppSettings.folderNames[i], true);
                    		break;
                    	}
                    }
                    else if(filePath.startsWith(storageManager.publicRootDirectory() + AppSettings.folderNames[i] + "/"))
                    {
                		outFile = mediaDatabase.resolveFolder(false, true, AppSettings.folderNames[i], false);                    	               
                		break;
                    }
                }
                
                // Files under /sdcard/ that are not in the temp directory get the /sdcard folder;
                // anything still unmatched falls back to the default destination below.
                if(outFile == null)
                {
                	if(!filePath.startsWith(storageManager.tempDirectory(isInternal)))
                	{
	                	if(filePath.startsWith("/sdcard/"))
	                	{
	                		outFile = mediaDatabase.resolveFolder(isInternal, true, "/sdcard", true);
	                	}
                	}
                }
    			
	        	if(outFile == null)
	        	{
	        		outFile = mediaDatabase.resolveFolder(isInternal, false, "", false);
	        	}
	        	
    			try
    			{	        			
			    	File fin = new File(filePath);
			        File fout = new File(outFile);        			
			        // fdir keeps the trailing slash, so appending .nomedia yields a file inside
			        // the new directory.
			        String fdir = outFile.substring(0, outFile.lastIndexOf('/') + 1);
			        File dt = new File(fdir);        			
		            if(!dt.exists())
		            {
		            	dt.mkdirs();
		        		
		                // A .nomedia file tells the Android media scanner to ignore the directory,
		                // so the moved picture does not reappear in the media store.
		                File fna = new File(fdir + ".nomedia");
		                try
		                {
		                	fna.createNewFile();
		                }
		                catch(Throwable fex){}
		            }
		            
		            // An existing destination is never overwritten; the transfer fails with the
		            // source untouched.
		            if(fout.exists())
		            {
		            	storageManager.log("[Public] OutputFile exists. Src(" + filePath + "), dest(" + outFile + ")");
			        	return false;
					}

		            // If the rename fails nothing has changed yet, so the method just returns.
		            if(!fin.renameTo(fout))
		            {
		            	storageManager.log("[Public] Rename failed. Src(" + filePath + "), dest(" + outFile + ")");
		            	return false;
		            }
		            
		            // Order matters for rollback: the file is moved first, then recorded, then
		            // removed from the media store, and each failure reverses the steps already
		            // done.
		            long ret = mediaDatabase.addToDatabase(filePath, outFile, folderName);
		            if(ret < 0)
		            {
		            	storageManager.log("[Public] Adding File to Database failed. Src(" + filePath + "), dest(" + outFile + ")");
		            	fout.renameTo(fin);
	        			return false;
		            }
		            
		            // The media-store row is addressed by the caller's id on the URI for the
		            // storage the file came from; zero deleted rows counts as failure.
		            Uri deleteUri = ContentUris.withAppendedId(isInternal ? this.contentUris[1] : this.contentUris[0], id);
	                int dc = contentResolver.delete(deleteUri, null, null);
	                if(dc == 0)
	                {
	                	// Error deleteing from content resolver
		            	storageManager.log("[Public] Delete File from ContentResolver failed. Src(" + filePath + "), dest(" + outFile + ")");
		            	// Undo runs in reverse order: the database row first, then the file goes
		            	// back to its original path.
		            	mediaDatabase.removeFromDatabase(ret);
		            	fout.renameTo(fin);
		            	return false;
	                }
	                
	                // Thumbnail names are derived from the old and new paths; the thumbnail move
	                // runs only when both names resolve, and its outcome does not change the
	                // result.
	                String src = storageManager.thumbnailName(filePath, true);
	                String dst = storageManager.thumbnailName(outFile, false);
	                if(src != null && dst != null)
	                {
	                	moveThumbnail(src, dst, decrypting, isInternal);
	                }
	                
	                // Transferred OK
	                return true;
    			}
    			catch(Throwable th)
    			{
    		    	if(storageManager != null)
    		    	{
    		            storageManager.log("[Public] LongClick failed. Src(" + filePath + "), dest(" + outFile + "), ex: " + th.getMessage());
    		        }
    			}
    			// Failed transferring
    			return false;
    		}

    		// Resolve the destination path for the file
    		outFile = mediaDatabase.newFilePath(filePath);

	    	// The scanner must be connected before anything moves, because the file has to be
	    	// scanned into the media store after the rename.
	    	if(!mediaScannerClient.isConnected())
	    	{
    			storageManager.log("[Private] MediaScanner is not connected. Src(" + filePath + "), dest(" + outFile + ")");
	    		return false;
	    	}    	
	    	
			try
			{	        			
		    	File fin = new File(filePath);
		        File fout = new File(outFile);        			
		        
		        if(fin.exists())
		        {
		                String fdir = outFile.substring(0, outFile.lastIndexOf('/') + 1);
		                File dt = new File(fdir);        			
			            if(!dt.exists())
			            {
			            	dt.mkdirs();
			            }
			            // While the name is taken, the day and hour are prefixed. Example:
			            // /dir/a.jpg on day 14 at hour 09 becomes /dir/1409_a.jpg; if that also
			            // exists it becomes /dir/1409_1409_a.jpg, and so on.
			            while(fout.exists())
			            {
			            	Date date = new Date();
			                DateFormat f = new SimpleDateFormat("ddHH");
			                String fn = outFile.substring(outFile.lastIndexOf('/') + 1);
			                outFile = fdir + f.format(date) + "_" + fn;
				        	fout = new File(outFile);
						}		                   	            
			            // A failed rename returns before anything else changes, so nothing needs
			            // undoing.
			            if(!fin.renameTo(fout))
			            {
			            	storageManager.log("[Private] Rename failed. Src(" + filePath + "), dest(" + outFile + ")");
				        	return false;
			            }
			            
			            mediaScannerClient.scanFile(outFile, "image/*");
			            // Polls once a second until the scan finishes, blocking the calling thread
			            // for the whole scan.
			            while(!mediaScannerClient.isScanComplete())
			            {
			                Thread.sleep(1000);
			            }
			            
			            // The new media-store row is found by exact path; rowId stays -1 if the
			            // scan produced no row.
			            Cursor cursor = contentResolver.query(isInternal ? this.contentUris[1] : this.contentUris[0], imageProjection,
			            		MediaStore.Images.Media.DATA + "= ?", new String[] { outFile }, null);
			            long rowId = -1;
			            if(cursor == null || cursor.getCount() == 0)
			            {
			            	// The moved file was not found in the media store
		            		storageManager.log("[Private] QueryContentResolver failed. Src(" + filePath + "), dest(" + outFile + "), " + (isInternal ? "isInternal " : "notInternal "));
			            }
		                else
		                {
	    		            // Found the file in the media store.
		                	rowId = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)) : -1;
		                	if(rowId == -1)
		                	{
	    		            	storageManager.log("[Private] QueryContentResolver returned rowId (-1). Src(" + filePath + "), dest(" + outFile + ")");
		                	}
		                }
		                if(cursor != null)
		                {
		                	cursor.close();
		                }
		                
			            // The database record is removed only after the file is in the media
			            // store; if removal fails, the rename and the new row are both undone.
			            if(!mediaDatabase.removeRecord(id))
			            {
			            	storageManager.log("[Private] Delete from database failed. Src(" + filePath + "), dest(" + outFile + ")");
			            	fout.renameTo(fin); // first, as the media provider may delete the file with its row
			            	Uri deleteUri = ContentUris.withAppendedId(isInternal ? this.contentUris[1] : this.contentUris[0], rowId);
			                contentResolver.delete(deleteUri, null, null);
			        		return false;
			            }
			            
			            // Names are swapped relative to the public branch: the source thumbnail is
			            // named from the private path and the destination from the public path.
			            String src = storageManager.thumbnailName(filePath, false);
			            String dst = storageManager.thumbnailName(outFile, true);
			            if(dst != null && src != null)
			            {
			            	moveThumbnail(src, dst, decrypting, isInternal);
			            }
		                
		                // Transferred OK
		                return true;
		        }
		        else 
		        {
	            	storageManager.log("[Private] Rename failed. Src(" + filePath + ") does not exist!");
	            	return false;
		        }       			
			}
			catch(Throwable th)
			{
		    	if(storageManager != null)
		    	{
		    		storageManager.log("[Private] LongClick failed. Src(" + filePath + "), dest(" + outFile + "), ex: " + th.getMessage());
		        }
			}
		}
		catch(Throwable t)
		{
	    	if(storageManager != null)
	    	{
	    		storageManager.log("Transfer Picture failed. Src(" + filePath + "), ex: " + t.getMessage());
	    	}
		}
		
	    // Failed transferring
		return false;
    }

	/**
	 * Deletes a picture's file, its public media-store row or private database record, its adapter
	 * item and its thumbnail. Each step runs in its own try so later steps still run after a
	 * failure; ret ends false if any step threw or the media-store delete removed nothing.
	 */
	public final boolean deleteFile(String filePath, boolean isPublic, boolean isInternal, int id)
	{
		try
		{
			boolean ret = true;
			File f = new File(filePath);	        			
	        // A missing file is not treated as an error, so the record and thumbnail can still be
	        // cleaned up for a file already gone.
	        if(f.exists())
	        {
	        	try
	        	{
	        		f.delete();
	        	}
	        	catch(Throwable th)
	        	{
	        		storageManager.log("DeleteFile: Delete file " + filePath + " failed. Ex:" + th.getLocalizedMessage());
	         		ret = false;
	         	}
	        }
		
	    	if(isPublic)
	    	{
	    		try
	    		{
	    			Uri deleteUri;
	    			deleteUri = ContentUris.withAppendedId(isInternal ? this.contentUris[1] : this.contentUris[0], id);
	    	        int dc = contentResolver.delete(deleteUri, null, null);
	    	        if(dc == 0)
	    	        {
	    	        	storageManager.log("DeleteFile: [Public] Delete File " + filePath + " from ContentResolver failed.");
		            	ret =  false;
	    	        }
			    }
	    		catch(Throwable th1)
	    		{
	    			storageManager.log("DeleteFile: Delete file " + filePath + " from ContentResolver failed. Ex:" + th1.getLocalizedMessage());
	    			ret =  false;
	    		}
	    		
	    		try
	    		{
		            // The adapter item is removed by the same id that addressed the media-store
		            // row.
		            publicAdapter.removeItem(id);
	    		}
	    		catch(Throwable th2)
	    		{
	    			storageManager.log("DeleteFile: Remove image from pub adapter for file " + filePath + " failed. Ex:" + th2.getLocalizedMessage());
	    			ret =  false;
	    		}
	    	}
	    	else
	    	{
	    		try
	    		{
	    			mediaDatabase.removeRecordByPath(filePath);
	    		}
	    		catch(Throwable th)
	    		{
	    			storageManager.log("DeleteFile: Delete file " + filePath + " from database failed. Ex:" + th.getLocalizedMessage());
	    			ret =  false;
	    		}
	    		
	    		try
	    		{
	    			privateAdapter.removeItem(id);
	    		}
	    		catch(Throwable th)
	    		{
	    			storageManager.log("DeleteFile: Remove image from priv adapter for file " + filePath + " failed. Ex:" + th.getLocalizedMessage());
	    			ret =  false;
	    		}
	    	}
	
            // The thumbnail lives in the public or private directory of the given storage,
            // matching the tab the picture came from.
            String src = storageManager.thumbnailName(filePath, isPublic);
            if(src != null)
            {
            	f = isPublic ? new File(storageManager.publicDirectory(isInternal) + src) : new File(storageManager.privateDirectory(isInternal) + src);
            	if(f.exists())
            	{	            	
            		try
            		{
		            	f.delete();
            		}
            		catch(Throwable th)
            		{
            			storageManager.log("DeleteFile: Delete thumbnail " + f.getAbsolutePath() + " failed. Ex:" + th.getLocalizedMessage());
        	         	ret = false;
            		}
            	}
            }
            
            return ret;
        }
		catch(Throwable th)
		{
		}
		// Reached only when an error escapes the per-step handlers.
		return false;
	}
    
    /**
     * Pins the requested orientation before a child activity starts; unlockOrientation, called
     * from onActivityResult, hands it back to the sensor.
     */
    public final void lockOrientation() 
    {
        int orien = context.getResources().getConfiguration().orientation;    
        setRequestedOrientation(orien);
    }    
    
    /**
     * Reverses showNoImages for a tab and shows the folder grid or the image grid according to
     * that tab's isRoot flag.
     */
    public final void updateGridVisibility(boolean isPublic)
    {
    	if(isPublic)
    	{
    		publicNoImagesView.setVisibility(View.GONE);
    		if(publicIsRoot)
    		{
	            publicImageGridView.setVisibility(View.GONE);	                
	            publicFolderGrid.setVisibility(View.VISIBLE);
    		}
    		else
    		{
                publicImageGridView.setVisibility(View.VISIBLE);
                publicFolderGrid.setVisibility(View.GONE);
    		}
    	}
    	else
    	{
    		privateNoImagesView.setVisibility(View.GONE);
    		if(privateIsRoot)
    		{
    			privateImageGridView.setVisibility(View.GONE);
    			privateFolderGrid.setVisibility(View.VISIBLE);
    		}
    		else
    		{
	            privateImageGridView.setVisibility(View.VISIBLE);
	            privateFolderGrid.setVisibility(View.GONE);
    		}
    	}
    }
    
    public final void unlockOrientation() 
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
    
    /**
     * Handles the two requests this activity starts: 667 is the login opened from gallery mode and
     * 668 the folder picker opened for moving private pictures. Both paths unlock the orientation
     * locked before the launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// After a successful login the activity leaves gallery mode: startupMode becomes 1 so a
    	// later recreation keeps both tabs, the tabs are rebuilt with the private one added, and
    	// the menu is refilled with the normal items.
    	if(requestCode == 667)
    	{
    		// 501: login succeeded
    		if(resultCode == 501 && galleryMode == true)
	        {
    			this.galleryMode = false;
    			startupMode = 1;
    			
    			// clearAllTabs removes the gallery tab, so both specs are re-added in order and
    			// the public spec's label changes from the gallery text.
    			tabHost.clearAllTabs();    			
    			publicTabSpec.setIndicator("Public");
    			tabHost.addTab(publicTabSpec);            
    			tabHost.addTab(privateTabSpec);
    			tabHost.setCurrentTab(0);
    			optionsMenu.removeGroup(0);
    			Menu t = optionsMenu;
    			t.add(0, 1, 0, resources.getString(R.string.menutools));
    			t.add(0, 2, 1, resources.getString(R.string.menuhelp));
    			t.add(0, 3, 2, resources.getString(R.string.menumultiselect)).setIcon(R.drawable.multiselect);
    			t.add(0, 4, 3, resources.getString(R.string.menuback)).setIcon(R.drawable.toroot);
	        }
    		unlockOrientation();
    	}
    	else if(requestCode == 668)
    	{	    	
	        // The picked folder name comes back in the FolderName extra; the selection is counted
	        // again here, and the move itself runs from MoveConfirmClick once the user agrees.
	        if(resultCode == RESULT_OK)
	        {
				Bundle bundle = data.getExtras();
				String userFolderName = bundle.getString("FolderName");
		    	long selSize;
		    	
		    	selSize = privateAdapter.selectedCount();
		    	
		    	if(selSize == 0)
		    	{
		    		Toast t = Toast.makeText(AssetTabView.this, resources.getString(R.string.nopicselected), 3000);
					t.show();
		    	}
		    	else
		    	{
					AlertDialog.Builder confirmDialog = new AlertDialog.Builder(AssetTabView.this);		                       
			    	confirmDialog.setTitle(resources.getString(R.string.information) + ":");    	
			    	confirmDialog.setMessage(resources.getString(R.string.multimove) + " " + String.valueOf(selSize) + " " + resources.getString(R.string.moveselectedpictures) + " '" + userFolderName + "'?");
					confirmDialog.setPositiveButton(resources.getString(R.string.yes), new MoveConfirmClick(AssetTabView.this, userFolderName));
					confirmDialog.setNegativeButton(resources.getString(R.string.no), null);
					confirmDialog.show();
		    	} 
	        }
	    	unlockOrientation();
    	}
    } 
    
    /**
     * Sets up the activity unless the version check fails, in which case it starts VersionTooOld
     * and finishes with the other fields left unset. Otherwise order matters: saved state is
     * restored before startup mode is decided, the content URIs and layout exist before any query
     * or view lookup, and the adapters are built before the load task starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        AppVersionChecker obj = AppVersionChecker.getInstance();
        if(!obj.isVersionOkay())
        {
			Intent createIntent = new Intent(this, VersionTooOld.class);
			startActivity(createIntent);
			finish();
        }
        else
        {
        	context = this;
        	activity = this;
        	resources = getResources();
        	// The wait dialog cannot be cancelled by the user; onDestroy dismisses it if it is
        	// still showing.
        	progressDialog = ProgressDialog.show(AssetTabView.this, resources.getString(R.string.pleasewait), null, true, false);
        	publicMultiSelectMode = false;
        	privateMultiSelectMode = false;
        	optionsMenu = null;    
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            
            storageManager = new AppSettings(AssetTabView.this);
            storageManager.init();
        	// A recreated activity restores mode, multi-select and folder position from the keys
        	// written by onSaveInstanceState.
        	if(savedInstanceState != null)
        	{
        		startupMode = savedInstanceState.getInt("StartupMode");
        		publicMultiSelectMode = savedInstanceState.getBoolean("PubMultiSelectMode");
        		privateMultiSelectMode = savedInstanceState.getBoolean("PrivMultiSelectMode");
        		publicIsRoot = savedInstanceState.getBoolean("PubIsRoot");
	        	publicFolderId = savedInstanceState.getString("PubFolderId");
	        	publicFolderName = savedInstanceState.getString("PubFolderName");
	        	privateIsRoot = savedInstanceState.getBoolean("PrivIsRoot");
	        	privateFolderId = savedInstanceState.getString("PrivFolderId");
	        	privateFolderName = savedInstanceState.getString("PrivFolderName");
        	}
        	
            // Startup mode 1: protected, 2: full access
            if(storageManager.getStartupMode() == 1)
            {
            	restrictedMode = true;
            }
            else if(storageManager.getStartupMode() == 2)
            {
            	restrictedMode = false;
            }
            else 
            {
            	// No valid mode stored yet: default to full access and store it
            	storageManager.setStartupMode(2);
            	restrictedMode = false;
            }
        	
        	// Restricted mode starts both tabs as not at root, so populateGridView calls made from
        	// these flags show image grids rather than folder grids.
        	if(restrictedMode)
        	{
        		privateIsRoot = false;
        		publicIsRoot = false;
        	}
        	
            contentUris = new Uri[2];
            contentUris[0] = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Index 1 is the second store that the rest of the class treats as internal phone
            // storage.
            contentUris[1] = MediaStore.Images.Media.getContentUri("phoneStorage");

            setContentView(R.layout.assettabview);                
            
            createThumbnailStorage(false);
            
            mediaDatabase = new FolderLister(this);
            mediaDatabase.open();
                                       
            tabHost = getTabHost();
            currentTabTag = tabHost.getCurrentTabTag();
            
    		mediaScannerClient = new PhotoStore(context);
    		            	
            // A fresh start takes the mode from the launch intent's MODE extra, where 2 means
            // gallery; a restored value is used as it is, with 1 meaning both tabs.
            if(startupMode == 0)
            {
            	Bundle bundle = getIntent().getExtras();
            	if(bundle != null)
                {
            		startupMode = bundle.getInt("MODE");
                }
            	if(startupMode != 2)
				{
					galleryMode = false;
				}
				else
				{
					galleryMode = true;
				}
            }
            else
            {
            	if(startupMode == 1)
            	{
            		galleryMode = false;
            	}
            	else
            	{
            		galleryMode = true;
            	}
            }
            
            publicTabSpec = tabHost.newTabSpec("public");

            if(galleryMode)
            {
	            publicTabSpec.setIndicator(resources.getText(R.string.gallerytab));
            }
            else
            {
	        	publicTabSpec.setIndicator(resources.getText(R.string.publictab));
            }
            
        	publicTabSpec.setContent(R.id.publicroot);
            tabHost.addTab(publicTabSpec);
            
            privateTabSpec = tabHost.newTabSpec("private");
        	privateTabSpec.setIndicator(resources.getText(R.string.privatetab));
            privateTabSpec.setContent(R.id.privateroot);
            // In gallery mode the private tab spec is built but not added; onActivityResult adds
            // it after login.
            if(!galleryMode)
			{
            	tabHost.addTab(privateTabSpec);
			}
            tabHost.setCurrentTab(0);            
            
            // Set Listener
            tabHost.setOnTabChangedListener(new TabChangeListener(AssetTabView.this));

            publicNoImagesView = findViewById(R.id.public_no_images);
            privateNoImagesView = findViewById(R.id.private_no_images);
			publicImageGridView = findViewById(R.id.publicimagegridview);
			privateImageGridView = findViewById(R.id.privateimagegridview);
            publicFolderNameView = (TextView)findViewById(R.id.pubfoldername);
            privateFolderNameView = (TextView)findViewById(R.id.privfoldername);
            pubMultiSelectButton = (ImageButton)findViewById(R.id.pubmultiselect);       
            pubMultiSelectButton.setOnClickListener(new PubMultiSelectClick(AssetTabView.this));
            pubCancelMultiSelectButton = (ImageButton)findViewById(R.id.pubcancelmultiselect);       
            pubCancelMultiSelectButton.setOnClickListener(new PubCancelMultiSelectClick(AssetTabView.this));			
            pubMultiHideButton = (ImageButton)findViewById(R.id.pubmultihide);	            
            pubMultiHideButton.setOnClickListener(new PubMultiHideClick(AssetTabView.this));
            pubMultiDeleteButton = (ImageButton)findViewById(R.id.pubmultidelete);
            pubMultiDeleteButton.setOnClickListener(new PubMultiDeleteClick(AssetTabView.this));
            pubBackToRootButton = (ImageButton)findViewById(R.id.pubbacktoroot);	
            pubBackToRootButton.setOnClickListener(new PubBackToRootClick(AssetTabView.this));
            privMultiSelectButton = (ImageButton)findViewById(R.id.privmultiselect);	
            privMultiSelectButton.setOnClickListener(new PrivMultiSelectClick(AssetTabView.this));
            privCancelMultiSelectButton = (ImageButton)findViewById(R.id.privcancelmultiselect);	
            privCancelMultiSelectButton.setOnClickListener(new PrivCancelMultiSelectClick(AssetTabView.this));
            privMultiUnhideButton = (ImageButton)findViewById(R.id.privmultiunhide);
            privMultiUnhideButton.setOnClickListener(new PrivMultiUnhideClick(AssetTabView.this));
            privMultiDeleteButton = (ImageButton)findViewById(R.id.privmultidelete);
            privMultiDeleteButton.setOnClickListener(new PrivMultiDeleteClick(AssetTabView.this));
            privMultiMoveButton = (ImageButton)findViewById(R.id.privmultimove);
            privMultiMoveButton.setOnClickListener(new PrivMultiMoveClick(AssetTabView.this));
            privBackToRootButton = (ImageButton)findViewById(R.id.privbacktoroot);	
            privBackToRootButton.setOnClickListener(new PrivBackToRootClick(AssetTabView.this));
            publicImageGrid = (GridView)findViewById(R.id.publicgridview);
            privateImageGrid = (GridView)findViewById(R.id.privategridview);
            publicFolderGrid = (GridView)findViewById(R.id.publicfoldergridview);
            privateFolderGrid = (GridView)findViewById(R.id.privatefoldergridview);
        	
            contentResolver = getContentResolver();
            // Two image adapters and two folder adapters, each given a public or private flag, so
            // each tab keeps its own items and selection.
            publicAdapter = new GridImageAdapter(AssetTabView.this, AssetTabView.this, true);
            privateAdapter = new GridImageAdapter(AssetTabView.this, AssetTabView.this, false);
            publicFolderAdapter = new FolderAdapter(AssetTabView.this, AssetTabView.this, true);
            privateFolderAdapter = new FolderAdapter(AssetTabView.this, AssetTabView.this, false);
            if(restrictedMode)
            {
        		privateIsRoot = false;
        		publicIsRoot = false;
            }
            
            // AssetLoadTask receives this activity, so it is started only after every view,
            // adapter and database field above is set.
            thumbnailWorker = new ThumbnailWorker(context);
            loadTask = new AssetLoadTask(AssetTabView.this);
            loadTask.execute("Loading...");
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	super.onCreateOptionsMenu(menu);
    	// Keeps the menu so the multi-select methods can edit it later.
    	optionsMenu = menu;
    	return true;
    } 

    /**
     * Releases resources in separate try blocks so one failure, such as a null field left by the
     * version-check path of onCreate, does not skip the rest. The load task, any background task
     * and the thumbnail thread are stopped before the database is closed.
     */
    @Override
    public void onDestroy() 
    {
    	try
    	{
	        if(progressDialog.isShowing())
	        	progressDialog.cancel();
    	}
    	catch(Throwable th){}
    	try
    	{
    		loadTask.cancel(true);
    	}
    	catch(Throwable th){}
    	try
    	{
    		backgroundTask.cancel(true);
    	}
    	catch(Throwable th){}
    	try
    	{
	        thumbnailWorker.thread.interrupt();
    	}
    	catch(Throwable th){}
    	try
    	{
	    	mediaDatabase.close();
	        mediaDatabase = null;
    	}
    	catch(Throwable th){}
    	try
    	{
	    	publicImageGrid.setAdapter(null);
	        privateImageGrid.setAdapter(null);
    	}
    	catch(Throwable th){}
    	try
    	{
	    	mediaScannerClient.disconnect();
    	}
    	catch(Throwable th){}
        if(storageManager != null)
        {
        	storageManager = null;
        }
        
        try
        {
        	super.onDestroy();
        }
        catch(Throwable t){}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed and routed to handleBack for the current tab.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
			boolean isPublic = tabHost.getCurrentTabTag().equalsIgnoreCase("public") ? true : false;
			handleBack(isPublic);
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Dispatches by item id, whose meaning depends on state: gallery mode has only item 1 (log
     * in), multi-select on the current tab uses ids 1 to 5, and the normal menu uses 1 to 4.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) 
    {    	
    	Bundle bundle;
    	
        if(galleryMode == false)
        {
            if((publicMultiSelectMode && tabHost.getCurrentTabTag().equalsIgnoreCase("public")) 
            		|| (privateMultiSelectMode && tabHost.getCurrentTabTag().equalsIgnoreCase("private")))
            {
            	switch(item.getItemId())
                {
				case 1:
					exitMultiSelectMode(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
					return true;
					
				case 2:					
					confirmMultiHideOrUnhide(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
                	return true;
                	
                case 3:                	
                	confirmMultiDelete(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
                	return true;
                	
                case 4:
                	openFolderList();
                	return true;
                	
                case 5:
                	if(tabHost.getCurrentTabTag().equalsIgnoreCase("public"))
                	{
                		publicAdapter.selectAll();
                		publicAdapter.notifyDataSetChanged();
                	}
                	else
                	{
                		privateAdapter.selectAll();
                		privateAdapter.notifyDataSetChanged();
                	}
                	return true;
                }
            }
            else
            {
                switch(item.getItemId())
                {
                case 1:
                	startActivity(new Intent(this, Tools.class));
                	return true;
                	
                case 2:
                	startActivity(new Intent(this, Help.class));
                	return true;
                	
                case 3:
                	enterMultiSelectMode(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
                	return true;
                	
                case 4:
            		handleBack(tabHost.getCurrentTabTag().equalsIgnoreCase("public"));
                	return true;
                }
            }      
		}
        else
        {
        	switch(item.getItemId())
            {
            case 1:
            	// The login screen is chosen by the UsingClassicLogin preference; result code 501
            	// on request 667 then switches the activity out of gallery mode.
            	boolean useClassic = getSharedPreferences("PhotoVaultSettings", MODE_PRIVATE).getInt("UsingClassicLogin", 0) == 1 ? true : false;
				Intent createIntent;
				if(useClassic)
					createIntent = new Intent(this, ClassicLogin.class);
				else	          
					createIntent = new Intent(this, Login.class);
				bundle = new Bundle();
				bundle.putBoolean("IsEnteringPassword", true);
				lockOrientation();
				createIntent.putExtras(bundle);
				startActivityForResult(createIntent, 667);	          
             	return true;
            }
        }
        
        return super.onMenuItemSelected(featureId, item);    	
    }
    
    /**
     * Rebuilds the menu from scratch each time it opens, using the same ids and states as
     * onMenuItemSelected, so the menu matches the current tab and mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
    	super.onPrepareOptionsMenu(menu);
    	optionsMenu = menu;
        optionsMenu.clear();
        
		if(galleryMode)
		{
			optionsMenu.add(0, 1, 0, resources.getText(R.string.menuchangemode));
		}
    	else if(publicMultiSelectMode && tabHost.getCurrentTabTag().equalsIgnoreCase("public"))
    	{
        	optionsMenu.add(0, 1, 0, resources.getString(R.string.menuback)).setIcon(R.drawable.cancelmultiselect);
        	optionsMenu.add(0, 2, 1, resources.getString(R.string.menuhideselected)).setIcon(R.drawable.hide);
        	optionsMenu.add(0, 3, 2, resources.getString(R.string.menudeleteselected)).setIcon(R.drawable.delete);
        	optionsMenu.add(0, 5, 3, resources.getString(R.string.menuselectall));           	
    	}
    	else if(privateMultiSelectMode && tabHost.getCurrentTabTag().equalsIgnoreCase("private"))
    	{
        	optionsMenu.add(0, 1, 0, resources.getString(R.string.menuback)).setIcon(R.drawable.cancelmultiselect);
        	optionsMenu.add(0, 2, 1, resources.getString(R.string.menuunhideselected)).setIcon(R.drawable.unhide);
        	optionsMenu.add(0, 3, 2, resources.getString(R.string.menudeleteselected)).setIcon(R.drawable.delete);        	
        	optionsMenu.add(0, 5, 3, resources.getString(R.string.menuselectall));        	
        	if(!restrictedMode)
        	{
        		optionsMenu.add(0, 4, 4, resources.getString(R.string.menumoveselected)).setIcon(R.drawable.move);
        	}
    	}
        else
        {
        	optionsMenu.add(0, 1, 0, resources.getText(R.string.menutools));
		    optionsMenu.add(0, 2, 1, resources.getText(R.string.menuhelp));
			// Inside a folder the multi-select and back-to-root items are shown; at the root only
			// a quit item with id 4 appears, which handleBack turns into the quit prompt.
			if((tabHost.getCurrentTabTag() == "public" && !publicIsRoot) || ((tabHost.getCurrentTabTag() != "public" && !privateIsRoot)))
			{
				optionsMenu.add(0, 3, 2, resources.getText(R.string.menumultiselect)).setIcon(R.drawable.multiselect); 
				optionsMenu.add(0, 4, 3, resources.getText(R.string.menuback)).setIcon(R.drawable.toroot);
			}
			else                	
			{
				optionsMenu.add(0, 4, 3, resources.getText(R.string.menuquit));
			}
        }
        return true;    	
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	// Saves the navigation and mode fields under the keys onCreate reads back.
    	outState.putInt("StartupMode", startupMode);
    	outState.putBoolean("PubMultiSelectMode", publicMultiSelectMode);
    	outState.putBoolean("PrivMultiSelectMode", privateMultiSelectMode);
    	outState.putBoolean("PubIsRoot", publicIsRoot);
    	outState.putString("PubFolderId", publicFolderId);
    	outState.putString("PubFolderName", publicFolderName);
    	outState.putBoolean("PrivIsRoot", privateIsRoot);
    	outState.putString("PrivFolderId", privateFolderId);
    	outState.putString("PrivFolderName", privateFolderName);
		super.onSaveInstanceState(outState);
    }
}
