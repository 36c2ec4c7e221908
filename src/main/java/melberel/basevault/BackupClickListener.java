package melberel.basevault;

import android.view.View;
import android.widget.Toast;

final class BackupClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    BackupClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) 
     * onClick
     */
    public final void onClick(View v)
    {
        int appThemeState;
        int currentAppThemeState = settings.vault.getUseListView();

        // The mirror of LockToggleListener: the dark button is always set to the opposite of the
        // light button, and the choice is stored as 2 or 1.
        if (settings.noListViewButton.isChecked())
        {
            appThemeState = 2;
            settings.vault.setUseListView(2);
            settings.useListViewButton.setChecked(false);
        }
        else
        {
            appThemeState = 1;
            settings.vault.setUseListView(1);
            settings.useListViewButton.setChecked(true);
        }

        if (currentAppThemeState != appThemeState)
        {
            Toast.makeText(settings.context,
                           settings.resources.getString(ResourceIds.settingChangedMessage),
                           5000).show();
        }
    }
}
