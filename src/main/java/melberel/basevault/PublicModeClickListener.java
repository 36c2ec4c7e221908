package melberel.basevault;

import android.view.View;

final class PublicModeClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    PublicModeClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Startup mode 2 opens the gallery only; the private button is unchecked.
        settings.vault.setStartupMode(2);
        settings.publicModeButton.setChecked(true);
        settings.privateModeButton.setChecked(false);
    }
}
