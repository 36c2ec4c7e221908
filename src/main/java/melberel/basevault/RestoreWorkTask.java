package melberel.basevault;

import android.database.Cursor;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs on its own thread: moves every vault picture of the vault type back to its original path,
 * removes its database row and has the media scanner list it. Each picture done updates the
 * progress on the main thread.
 */
final class RestoreWorkTask implements Runnable
{
    final UiRestoreAll restore;

    RestoreWorkTask(UiRestoreAll restore)
    {
        this.restore = restore;
    }

    public final void run()
    {
        MediaDatabase database = new MediaDatabase(restore.context, restore.vaultType).open();
        // The rows are read first, as each one restored is deleted.
        Cursor c = database.queryAssetsByType(restore.vaultType);
        long[] ids = new long[c.getCount()];
        String[] origPaths = new String[ids.length];
        String[] newPaths = new String[ids.length];
        for (int i = 0; c.moveToNext(); i++)
        {
            ids[i] = c.getLong(c.getColumnIndexOrThrow("_id"));
            origPaths[i] = c.getString(c.getColumnIndexOrThrow("origpath"));
            newPaths[i] = c.getString(c.getColumnIndexOrThrow("newpath"));
        }
        c.close();

        for (int i = 0; i < ids.length; i++)
        {
            String filePath = origPaths[i];
            File src = new File(newPaths[i]);
            if (src.exists())
            {
                String folderPath = filePath.substring(0, filePath.lastIndexOf('/') + 1);
                new File(folderPath).mkdirs();
                // A taken name gets a "ddHH_" prefix, as unhiding does.
                File dest = new File(filePath);
                while (dest.exists())
                {
                    DateFormat df = new SimpleDateFormat("ddHH");
                    String filename = filePath.substring(filePath.lastIndexOf('/') + 1);
                    filePath = folderPath + df.format(new Date()) + "_" + filename;
                    dest = new File(filePath);
                }
                if (src.renameTo(dest))
                {
                    database.deleteAsset(ids[i]);
                    restore.currentPath = filePath;
                    restore.scanTask.run();
                }
            }
            restore.restoreProgress++;
            restore.handler.post(restore.refreshTask);
        }
        database.close();
    }
}
