/*
 * Cancel on the rescue screen: a click finishes UiRescueAssetInfo and leaves every file where it
 * is.
 */
package melberel.basevault;

import android.view.View;

final class RescueCancelClick implements View.OnClickListener
{
    final UiRescueAssetInfo rescue;

    RescueCancelClick(UiRescueAssetInfo rescue)
    {
        this.rescue = rescue;
    }

    public final void onClick(View v)
    {
        rescue.finish();
    }
}
