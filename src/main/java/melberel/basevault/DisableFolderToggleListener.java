/*
 * Stores the disable folder checkbox state in the vault on each click: 1 when the box is checked,
 * 2 when it is unchecked.
 */
package melberel.basevault;

import android.view.View;

final class DisableFolderToggleListener implements View.OnClickListener {
    final UiSettings settings;

    DisableFolderToggleListener(UiSettings settings)
    {
        this.settings = settings;
    }

    public final void onClick(View v)
    {
        if (settings.disableFolderCheckBox.isChecked())
        {
            settings.vault.setDisableFolder(1);
        }
        else
        {
            settings.vault.setDisableFolder(2);
        }
    }
}
