package melberel.basevault;

import android.view.View;
import android.widget.Toast;

final class LockToggleListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    LockToggleListener(UiSettings settings)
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
        // The old value is read before writing so that the toast below appears only when the
        // stored value actually changes.
        int currentAppThemeState = settings.vault.getUseListView();

        // The light button is always set to the opposite of the dark button, and the choice is
        // stored as 1 or 2.
        if (settings.useListViewButton.isChecked())
        {
            appThemeState = 1;
            settings.vault.setUseListView(1);
            settings.noListViewButton.setChecked(false);
        }
        else
        {
            appThemeState = 2;
            settings.vault.setUseListView(2);
            settings.noListViewButton.setChecked(true);
        }

        if (currentAppThemeState != appThemeState)
        {
            Toast.makeText(settings.context,
                           settings.resources.getString(ResourceIds.settingChangedMessage),
                           Toast.LENGTH_LONG).show();
        }
    }
}
