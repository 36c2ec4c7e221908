/*
 * Keeps a vault's media catalogue in a SQLite file at the settings' database path. The file holds
 * asset rows, folder names, vault info and pending transfers. open() must succeed before any other
 * call, because the db field stays null until then. Assets refer to folders by folderid, and
 * getOrCreateFolderId turns a folder name into that id, inserting the folder when it is missing.
 * List queries take their ORDER BY from the stored sort order and return cursors the caller must
 * close. close() shuts the database and nulls the settings and logger, so sorted queries and
 * logging cannot run afterwards.
 */
package melberel.basevault;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.Random;

public final class MediaDatabase
{
    private AppLogger logger = null;
    /**
     * Null until open() succeeds; every query method uses this field directly.
     */
    private SQLiteDatabase db = null;
    private VaultSettings settings = null;

    public MediaDatabase(Context context, int vaultType)
    {
        // The vault type chooses the database path and the sort preference; the logger is named
        // after the vault.
        settings = new VaultSettings(context, vaultType);
        logger = new AppLogger(settings.getVaultName());
    }

    /**
     * Accepts null so callers can close a cursor whether or not the query returned one.
     */
    private static void closeCursor(Cursor pCursor)
    {
        if (pCursor != null)
            pCursor.close();
    }

    /**
     * Any SQL failure returns false, and tables created before the failure remain. In
     * mediaassettable, type 0 is a picture and type 1 a video, as the queries below filter them;
     * folderid holds a folderlisttable _id.
     */
    private boolean createTables()
    {
        boolean bResult = false;
        
        try
        {
            db.execSQL("create table mediaassettable (_id integer primary key autoincrement, origpath text not null, name text not null, " +
                       "duration text not null, type integer not null, folderid integer not null, newpath text not null);");
            db.execSQL("create table folderlisttable (_id integer primary key autoincrement, foldername text not null);");
            db.execSQL("create table vaultinfotable (_id integer primary key autoincrement, infoname text not null, infovalue text not null);");
            db.execSQL("create table transferlisttable (_id integer primary key autoincrement, filename text not null, " +
                       "foldername text not null, name text not null, public integer not null, type integer not null, duration text not null, " +
                       "assetid integer not null, transfertype integer not null);");
            bResult = true;
        }
        catch(Throwable e){}
        
        return(bResult);
    }

    /**
     * Returns the _id of the folder with this name, inserting a row when none exists, so a second
     * call with "Trip" returns the id the first call made. A null name maps to "Data". The result
     * is -1 only when the insert fails.
     */
    private long getOrCreateFolderId(String pFolderName)
    {
        long lFolderId = -1;
        Cursor cur = null;
        
        if (pFolderName == null)
            pFolderName = "Data";

        // SQLite compares text with its default case-sensitive collation, so "Trip" and "trip"
        // become separate folders.
        cur = db.query("folderlisttable", null, "foldername = ?", new String[] { pFolderName }, null, null, null);
        if (cur != null)
        {
            if (cur.moveToFirst())
                lFolderId = cur.getInt(cur.getColumnIndexOrThrow("_id"));
            closeCursor(cur);
        }
        
        if (lFolderId== -1)
        {
            ContentValues initialValues = new ContentValues();
            initialValues.put("foldername", pFolderName);
            lFolderId = db.insert("folderlisttable", null, initialValues);
        }

        return(lFolderId);
    }

    /**
     * Returns the new asset row id. It returns -1 when the folder can't be found or created (after
     * logging) or when the insert fails.
     */
    public final long addRecord(String pOrigName, String pNewName, String pFolderName, String pAssetName, String pDuration, int pType)
    {
        long lRowId = -1;
        long lFolderId = getOrCreateFolderId(pFolderName);

        // The duration column is declared not null, so a missing duration is stored as "0".
        if (pDuration == null)
            pDuration = "0";
        
        if (lFolderId == -1)
        {
            logger.log("addingRecord: origName(" + pOrigName + ") newName(" + pNewName + ") folderId (" + String.valueOf(lFolderId) + ") failed");
            return(-1);
        }

        // Add the new record
        ContentValues initialValues = new ContentValues();
        initialValues.put("origpath", pOrigName);
        initialValues.put("newpath", pNewName);
        initialValues.put("duration", pDuration);
        initialValues.put("name", pAssetName);
        initialValues.put("type", Integer.valueOf(pType));
        initialValues.put("folderid", Long.valueOf(lFolderId));
        lRowId = db.insert("mediaassettable", null, initialValues);
        return(lRowId);
    }

    /**
     * Sort order 3 sorts by name descending and 2 ascending, ignoring case; any other value leaves
     * ORDER BY null and SQLite's natural order. View type 0 returns every asset, 1 returns type-0
     * rows and 2 returns type-1 rows; any other view type returns null. The caller owns and closes
     * the cursor.
     */
    public final Cursor queryAssetsByType(int pViewType)
    {
        Cursor mCursor = null;
        String pOrderBy = null;

        int so = settings.getSortOrder();
        if (so == 3)
            pOrderBy = "name COLLATE NOCASE DESC";
        else if (so == 2)
            pOrderBy = "name COLLATE NOCASE ASC";
        
        if (pViewType == 0)    // all
    	    mCursor =db.query("mediaassettable", null, null, null, null, null, pOrderBy);
        else if (pViewType == 1) // pics
    	    mCursor =db.query("mediaassettable", null, "type=?", new String[] {String.valueOf(0)}, null, null, pOrderBy);
        else if (pViewType == 2) // videos
    	    mCursor =db.query("mediaassettable", null, "type=?", new String[] {String.valueOf(1)}, null, null, pOrderBy);
    	return(mCursor);
    }

    /**
     * Works like queryAssetsByType but also filters on folderid when pFolderId is given; a null
     * folder id searches all folders. Any view type other than 0, 1 or 2 returns null.
     */
    public final Cursor queryAssetsInFolder(String pFolderId, int pViewType)
    {
    	Cursor mCursor = null;
        String pOrderBy = null;

        int so = settings.getSortOrder();
        if (so == 3)
            pOrderBy = "name COLLATE NOCASE DESC";
        else if (so == 2)
            pOrderBy = "name COLLATE NOCASE ASC";

        if (pViewType == 0)    // all
        {
    	    if (pFolderId != null)
    		    mCursor = db.query("mediaassettable", null, "folderid=?", new String[] {pFolderId}, null, null, pOrderBy);
            else
        	    mCursor =db.query("mediaassettable", null, null, null, null, null, pOrderBy);
        }
        else if (pViewType == 1) // pics
        {
            if (pFolderId != null)
          	    mCursor = db.query("mediaassettable", null, "folderid=? AND type=?", new String[] {pFolderId, String.valueOf(0)}, null, null, pOrderBy);
            else
                mCursor = db.query("mediaassettable", null, "type=?", new String[] {String.valueOf(0)}, null, null, pOrderBy);
        }
        else if (pViewType == 2) // videos
        {
            if (pFolderId != null)
          	    mCursor = db.query("mediaassettable", null, "folderid=? AND type=?", new String[] {pFolderId, String.valueOf(1)}, null, null, pOrderBy);
            else
                mCursor = db.query("mediaassettable", null, "type=?", new String[] {String.valueOf(1)}, null, null, pOrderBy);
        }
    	return(mCursor);
    }

    /**
     * Applies the same sort-order rule to folder names, so folders and assets sort the same way.
     */
    public final Cursor queryFolders()
    {
    	Cursor mCursor = null;
        String pOrderBy = null;

        int so = settings.getSortOrder();
        if (so == 3)
            pOrderBy = "foldername COLLATE NOCASE DESC";
        else if (so == 2)
            pOrderBy = "foldername COLLATE NOCASE ASC";

    	mCursor = db.query("folderlisttable", null, null, null, null, null, pOrderBy);
    	return(mCursor);
    }

    /**
     * Returns null when no folder has this id.
     */
    public final String getFolderName(long pId)
    {
        String folderName = null;
        
        Cursor c = db.query("folderlisttable", null, "_id = ?", new String[] { String.valueOf(pId) }, null, null, null);
        if (c != null)
        {
            if (c.moveToFirst())
                folderName = c.getString(c.getColumnIndexOrThrow("foldername"));
            closeCursor(c);
        }

        return(folderName);
    }

    /**
     * Picks a directory and then tries random file names until one matches neither an existing
     * file nor any asset's newpath. useDataDir takes mRoot plus the vault subpath, checkPublic
     * prefixes that with the storage root, and otherwise the settings' data directory is used. For
     * example, pDir "/r/.Data/", mInt -42 and ext ".jpg" give "/r/.Data/-42.jpg.pss"; negative
     * numbers occur because nextInt covers the whole int range.
     */
    public final String generateNewPath(boolean checkPublic, String mRoot, boolean useDataDir, String ext)
    {
        String pDir = null, mThinger = null;
        File fAddress = null;
        int mInt = 0;
        Random mRandom = null;
        Cursor mCursor = null;

        if (!useDataDir)
        {
            if (checkPublic)
                pDir = settings.getRoot() + mRoot + "/MelbeRel/Vault/.Data/";
            else
                pDir = settings.getDataDir();
        }
        else
        {
            pDir = mRoot + "/MelbeRel/Vault/.Data/";
        }

        mRandom = new Random();

        for (;;)
        {
            mInt = mRandom.nextInt();
            // Closes the cursor from the previous try before a new one replaces it; on the first
            // pass it is null.
            closeCursor(mCursor);
            mThinger = pDir + mInt + ext + ".pss";
            fAddress = new File(mThinger);
            if (!fAddress.exists())
            {
                mCursor = db.query(true, "mediaassettable", null, "newpath=?",  new String[] {mThinger}, null, null, null, null);
                // The loop has no limit; it ends only once a query returns an empty cursor for a
                // path with no file.
                if (mCursor!=null && (mCursor.getCount() == 0))
                    break;
            }
        }
        
        // Closes the empty cursor from the try that ended the loop.
        closeCursor(mCursor);
        return(mThinger);
    }

    /**
     * Returns this so calls can be chained, or null when the file can neither be opened nor
     * created.
     */
    public final MediaDatabase open()
    {
        boolean bOpen = false;
        
        // see if the database is available on external storage
        try
        {
            // OPEN_READWRITE without the create flag throws when the file is absent, which sends
            // control into the creation path.
            db = SQLiteDatabase.openDatabase(settings.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);            
            bOpen = true;
        }
        catch(SQLiteException se)
        {
            // Not found,  try to create it as an external file
            try
            {
                db = SQLiteDatabase.openDatabase(settings.getDatabasePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
                bOpen = true;
            }
            catch (SQLiteException e)
            {
                logger.log("CREATE NEW DATABASE on External Storage failed");
                return(null);
            }
            
            // Tables are created only on this path. A failure is logged but open still returns
            // this.
            if (!createTables())
                logger.log("CREATE TABLES in new DATABASE failed");
        }

        if (bOpen)
            return(this);
        else
            return(null);
    }

    /**
     * Creates the target folder when needed. Returns false for a null folder name or when no asset
     * row has pAssetId.
     */
    public final boolean moveAssetToFolder(int pAssetId, String pNewFolder)
    {
        boolean bResult = true;
        
        if (pNewFolder != null)
        {
            long lNewFolderId = getOrCreateFolderId(pNewFolder);
            ContentValues mCVs = new ContentValues();
            mCVs.put("folderid", Long.valueOf(lNewFolderId));
            if (db.update("mediaassettable", mCVs, "_id=?", new String[] { String.valueOf(pAssetId)}) <= 0)
                bResult = false;
        }
        else
            bResult = false;
        
        return(bResult);
    }

    /**
     * Removes only the folder row; assets that pointed at it keep their folderid.
     */
    public final boolean deleteFolder(String pFolderId)
    {
        return(db.delete("folderlisttable", "_id=?", new String[] { pFolderId }) > 0);
    }

    /**
     * True when at least one asset row with this stored path was removed.
     */
    public final boolean deleteByNewPath(String pNewPath)
    {
        return(db.delete("mediaassettable", "newpath=?", new String[] { pNewPath }) > 0);
    }

    /**
     * Updates only when both the id and the current name match, so a stale pOrigName makes this
     * return false without changing anything.
     */
    public final boolean renameAsset(String pOrigName, long pId, String pNewName)
    {
        boolean bResult = true;
        
        if ((pNewName != null) && (pOrigName != null))
        {
            ContentValues mCVs = new ContentValues();
            mCVs.put("name", pNewName);
            if (db.update("mediaassettable", mCVs, "_id=? AND name=?", new String[] { String.valueOf(pId), pOrigName }) <= 0)
                bResult = false;
        }
        else
            bResult = false;
        
        return(bResult);
    }

    /**
     * True when the row with this id existed and was removed.
     */
    public final boolean deleteAsset(long pRowId)
    {
        return (db.delete("mediaassettable", "_id=?", new String[] { String.valueOf(pRowId)}) > 0);
    }

    /**
     * Returns the original path of the first asset stored at pNewPath, or null when there is none.
     * Each branch closes the cursor.
     */
    public final String getOriginalPath(String pNewPath)
    {
        String pPath=null;
        Cursor cur = null;

        //No Escape Characters needed with this Query method
        cur = db.query("mediaassettable", new String[] {"_id", "origpath", "newpath"}, "newpath=?", new String[] {pNewPath}, null, null, null);
        if (cur!=null)
        {
  	        if (cur.getCount() !=0)
            {
                if (cur.moveToFirst())
                {
             	    pPath = cur.getString(cur.getColumnIndexOrThrow("origpath"));
                    closeCursor(cur);
                }
                else
                    closeCursor(cur);            
            }
            else
                closeCursor(cur);
        }

        return(pPath);
    }

    /**
     * True when any asset row still records this original path.
     */
    public final boolean hasOriginalPath(String pOrigPath)
    {
        boolean bResult = false;
        Cursor cur = null;

        //No Escape Characters needed with this Query method
        cur = db.query("mediaassettable", new String[] {"_id"}, "origpath=?", new String[] {pOrigPath}, null, null, null);
        if (cur!=null)
        {
  	        bResult = cur.getCount() !=0;
            closeCursor(cur);
        }

        return(bResult);
    }

    /**
     * True when any asset row already uses this stored path.
     */
    public final boolean hasNewPath(String pNewPath)
    {
        boolean bResult = false;
        Cursor cur = null;

        //No Escape Characters needed with this Query method
        cur = db.query("mediaassettable", new String[] {"_id"}, "newpath=?", new String[] {pNewPath}, null, null, null);
        if (cur!=null)
        {
  	        bResult = cur.getCount() !=0;
            closeCursor(cur);
        }

        return(bResult);
    }

    /**
     * Only rows whose newpath equals pOldNewPath receive pNewPath. The result is true whenever
     * the query found a match, whatever the update count.
     */
    public final boolean updateNewPath(String pOldNewPath, String pNewPath)
    {
        boolean bResult = false;
        Cursor cur = null;

        //No Escape Characters needed with this Query method
        cur = db.query("mediaassettable", new String[] {"_id"}, "newpath=?", new String[] {pOldNewPath}, null, null, null);
        if (cur!=null)
        {
        	if (cur.getCount()==0)
        		bResult = false;
        	else
        	{
    			ContentValues mCVs = new ContentValues();
    			mCVs.put("newpath", pNewPath);
    			db.update("mediaassettable", mCVs, "newpath=?", new String[] {pOldNewPath});
    			bResult = true;
        	}

            closeCursor(cur);
        }

        return(bResult);
    }

    /**
     * Counts assets in one folder, or in all folders when pFolderId is null. Returns 0 when the
     * query gives no cursor.
     */
    public final int countAssets(String pFolderId)
    {
        Cursor cur = null;
        int iResult = 0;
        
        if (pFolderId != null)
            cur = db.query("mediaassettable", null, "folderid=?", new String[] { pFolderId }, null, null, null);
        else
            cur = db.query("mediaassettable", null, null, null, null, null, null);
        if (cur == null)
            iResult = 0;
        else
        {
            iResult = cur.getCount();
            closeCursor(cur);
        }
        return(iResult);
    }

    /**
     * Booleans are stored as 1 or 0. A null argument for a not-null column makes the insert return
     * -1, so the result is false.
     */
    public final boolean addTransfer(String pFileName, String pFolderName, String pName, int pType, String pDuration, boolean pIsPublic, int pAssetId, int pTransferType)
    {
        boolean bResult = false;
        long lRowId = -1;
        
        ContentValues initialValues = new ContentValues();
        initialValues.put("filename", pFileName);
        initialValues.put("foldername", pFolderName);
        initialValues.put("name", pName);
        initialValues.put("type", pType);
        initialValues.put("duration", pDuration);
        initialValues.put("public", pIsPublic?1:0);
        initialValues.put("assetid", pAssetId);
        initialValues.put("transfertype", pTransferType);
        lRowId = db.insert("transferlisttable", null, initialValues);
        if (lRowId >= 0)
            bResult = true;
        
        return(bResult);
    }

    /**
     * Deletes every transfer row with this file name; true when any row went.
     */
    public final boolean deleteTransfer(String pFileName)
    {
        return(db.delete("transferlisttable", "filename = ?", new String[]{pFileName}) > 0);
    }

    /**
     * Returns all transfer rows unsorted; the caller closes the cursor.
     */
    public final Cursor queryTransfers()
    {
    	Cursor mCursor = null;

    	mCursor =db.query("transferlisttable", null, null, null, null, null, null);

    	return(mCursor);
    }    

    /**
     * Safe to call before open, since db may be null. Afterwards the settings and logger are gone,
     * so sort-dependent queries and logging would fail.
     */
    public final void close()
    {
        if (db != null)
            db.close();
        settings = null;
        logger = null;
    }

}
