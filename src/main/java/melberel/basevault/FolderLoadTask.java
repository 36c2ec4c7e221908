package melberel.basevault;

import android.database.Cursor;
import android.os.AsyncTask;

/**
 * Reads the vault's folder names into the list's folders off the main thread, then tells the
 * list's handler that they are ready.
 */
final class FolderLoadTask extends AsyncTask<String, Void, Void>
{
    final UiFolderList folderList;

    FolderLoadTask(UiFolderList folderList)
    {
        this.folderList = folderList;
    }

    @Override
    protected final Void doInBackground(String... params)
    {
        Cursor c = folderList.database.queryFolders();
        if (c != null)
        {
            int nameColumn = c.getColumnIndexOrThrow("foldername");
            while (c.moveToNext())
            {
                folderList.folders.add(c.getString(nameColumn));
            }
            c.close();
        }
        folderList.handler.sendEmptyMessage(0);
        return(null);
    }
}
