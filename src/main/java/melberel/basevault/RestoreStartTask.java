package melberel.basevault;

import android.database.Cursor;
import android.view.View;

/**
 * Runs on the main thread: counts the vault's pictures, shows the progress and starts the restore
 * on its own thread.
 */
final class RestoreStartTask implements Runnable
{
    final UiRestoreAll restore;

    RestoreStartTask(UiRestoreAll restore)
    {
        this.restore = restore;
    }

    public final void run()
    {
        MediaDatabase database = new MediaDatabase(restore.context, restore.vaultType).open();
        Cursor c = database.queryAssetsByType(restore.vaultType);
        restore.restoreTotal = c.getCount();
        c.close();
        database.close();
        restore.restoreProgress = 0;
        restore.statusView.setVisibility(View.VISIBLE);
        restore.refreshTask.run();
        new Thread(restore.restoreTask).start();
    }
}
