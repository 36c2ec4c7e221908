/*
 * Cancel on the restore-all screen: finishes UiRestoreAll. RestoreOkClickListener hides this
 * button, so it only works before the restore starts.
 */
package melberel.basevault;

import android.view.View;

final class RestoreCancelClickListener implements View.OnClickListener
{
    final UiRestoreAll restore;

    RestoreCancelClickListener(UiRestoreAll restore)
    {
        this.restore = restore;
    }

    public final void onClick(View v)
    {
        restore.finish();
    }
}
