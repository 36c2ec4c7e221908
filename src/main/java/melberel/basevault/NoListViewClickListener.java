package melberel.basevault;

import android.view.View;
import android.widget.Toast;

final class NoListViewClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    NoListViewClickListener(UiSettings settings)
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
        int currentUseListView = settings.vault.getUseListView();

        // The mirror of UseListViewClickListener: the list view button is always set to the
        // opposite of the no-list-view button, and the choice is stored as 2 or 1.
        if (settings.noListViewButton.isChecked())
        {
            useListView = 2;
            settings.vault.setUseListView(2);
            settings.useListViewButton.setChecked(false);
        }
        else
        {
            useListView = 1;
            settings.vault.setUseListView(1);
            settings.useListViewButton.setChecked(true);
        }

        if (currentUseListView != useListView)
        {
            Toast.makeText(settings.context,
                           settings.resources.getString(ResourceIds.settingChangedMessage),
                           5000).show();
        }
    }
}
