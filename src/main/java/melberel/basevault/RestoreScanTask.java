package melberel.basevault;

import android.webkit.MimeTypeMap;

/**
 * Runs on the restore's thread: has the media scanner list the file just restored (currentPath)
 * and waits until the scan is done.
 */
final class RestoreScanTask implements Runnable
{
    final UiRestoreAll restore;

    RestoreScanTask(UiRestoreAll restore)
    {
        this.restore = restore;
    }

    public final void run()
    {
        // The scanner is disconnected once the screen is gone.
        if (!restore.scanner.isConnected())
        {
            return;
        }
        String path = restore.currentPath;
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
        restore.scanner.scanFile(path, mimeType);
        try
        {
            while (!restore.scanner.isScanComplete())
            {
                Thread.sleep(100);
            }
        }
        catch (InterruptedException e)
        {
        }
    }
}
