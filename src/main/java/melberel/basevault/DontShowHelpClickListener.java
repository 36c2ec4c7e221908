package melberel.basevault;

import android.view.View;

final class DontShowHelpClickListener implements View.OnClickListener {
    final UiAssetTabHelp help;

    DontShowHelpClickListener(UiAssetTabHelp help)
    {
        this.help = help;
    }

    public final void onClick(View v)
    {
        // Ticked means "do not show this help again": 1 when ticked, 0 when not.
        if (help.dontShowHelpBox.isChecked())
            help.settings.setDoNotShowHelp(1);
        else
            help.settings.setDoNotShowHelp(0);
    }
}
