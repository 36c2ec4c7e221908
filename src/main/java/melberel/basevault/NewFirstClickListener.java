package melberel.basevault;

import android.view.View;

final class NewFirstClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    NewFirstClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Selecting this mode stores sort order 1 and leaves only the newest first button checked.
        settings.vault.setSortOrder(1);
        settings.oldFirstButton.setChecked(false);
        settings.newFirstButton.setChecked(true);
        settings.nameAscButton.setChecked(false);
        settings.nameDescButton.setChecked(false);
    }
}
