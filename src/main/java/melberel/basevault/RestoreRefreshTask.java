package melberel.basevault;

import android.view.View;

/**
 * Runs on the main thread: shows how many pictures are restored, and Finish once all are done.
 */
final class RestoreRefreshTask implements Runnable
{
    final UiRestoreAll restore;

    RestoreRefreshTask(UiRestoreAll restore)
    {
        this.restore = restore;
    }

    public final void run()
    {
        restore.statusView.setText(restore.resources.getString(R.string.restore_progress,
                restore.restoreProgress, restore.restoreTotal));
        if (restore.restoreProgress >= restore.restoreTotal)
        {
            restore.finishButton.setVisibility(View.VISIBLE);
        }
    }
}
