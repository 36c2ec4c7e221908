/*
 * Finish closes the restore-all screen; RestoreRefreshTask makes it visible only once the progress
 * reaches the total.
 */
package melberel.basevault;

import android.view.View;

final class RestoreFinishClickListener implements View.OnClickListener
{
    final UiRestoreAll restore;

    RestoreFinishClickListener(UiRestoreAll restore)
    {
        this.restore = restore;
    }

    public final void onClick(View v)
    {
        restore.finish();
    }
}
