/*
 * Stores the classic login checkbox state in the vault on each click: 1 when the box is checked, 2
 * when it is unchecked.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginToggleListener implements View.OnClickListener {
    final UiSettings settings;

    ClassicLoginToggleListener(UiSettings settings)
    {
        this.settings = settings;
    }

    public final void onClick(View v)
    {
        if (settings.classicLoginCheckBox.isChecked())
        {
            settings.vault.setClassicLogin(1);
        }
        else
        {
            settings.vault.setClassicLogin(2);
        }
    }
}
