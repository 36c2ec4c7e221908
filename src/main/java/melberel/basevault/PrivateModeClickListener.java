package melberel.basevault;

import android.view.View;

final class PrivateModeClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    PrivateModeClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Startup mode 1 opens the login screen; the public button is unchecked.
        settings.vault.setStartupMode(1);
        settings.publicModeButton.setChecked(false);
        settings.privateModeButton.setChecked(true);
    }
}
