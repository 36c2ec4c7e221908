package melberel.basevault;

import android.view.View;

final class RestoreOkClickListener implements View.OnClickListener
{
    final UiRestoreAll restore;

    RestoreOkClickListener(UiRestoreAll restore)
    {
        this.restore = restore;
    }

    public final void onClick(View v)
    {
        // The question and its buttons go away; the restore starts once they are redrawn.
        restore.questionView.setVisibility(View.GONE);
        restore.okButton.setVisibility(View.GONE);
        restore.cancelButton.setVisibility(View.GONE);
        restore.handler.post(restore.startTask);
    }
}
