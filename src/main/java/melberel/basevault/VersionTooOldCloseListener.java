/*
 * Closes its activity when the view it is attached to is clicked.
 */
package melberel.basevault;

import android.view.View;

final class VersionTooOldCloseListener implements View.OnClickListener {
    final UiVersionTooOld activity;

    VersionTooOldCloseListener(UiVersionTooOld activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.finish();
    }
}
