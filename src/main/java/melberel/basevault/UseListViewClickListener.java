package melberel.basevault;

import android.view.View;
import android.widget.Toast;

final class UseListViewClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    UseListViewClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) 
     * onClick
     */
    public final void onClick(View v)
    {
        int useListView;
        // The old value is read before writing so that the toast below appears only when the
        // stored value actually changes.
        int currentUseListView = settings.vault.getUseListView();

        // The no-list-view button is always set to the opposite of the list view button, and the
        // choice is stored as 1 or 2.
        if (settings.useListViewButton.isChecked())
        {
            useListView = 1;
            settings.vault.setUseListView(1);
            settings.noListViewButton.setChecked(false);
        }
        else
        {
            useListView = 2;
            settings.vault.setUseListView(2);
            settings.noListViewButton.setChecked(true);
        }

        if (currentUseListView != useListView)
        {
            Toast.makeText(settings.context,
                           settings.resources.getString(ResourceIds.settingChangedMessage),
                           Toast.LENGTH_LONG).show();
        }
    }
}
