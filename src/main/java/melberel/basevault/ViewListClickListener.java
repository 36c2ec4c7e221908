package melberel.basevault;

import android.view.View;

final class ViewListClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    ViewListClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Selecting this mode stores sort order 0 and leaves only the list button checked.
        settings.vault.setSortOrder(0);
        settings.viewListButton.setChecked(true);
        settings.viewGridButton.setChecked(false);
        settings.viewDetailButton.setChecked(false);
        settings.viewCompactButton.setChecked(false);
    }
}
