package melberel.basevault;

import android.view.View;

final class OldFirstClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    OldFirstClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Selecting this mode stores sort order 0 and leaves only the oldest first button checked.
        settings.vault.setSortOrder(0);
        settings.oldFirstButton.setChecked(true);
        settings.newFirstButton.setChecked(false);
        settings.nameAscButton.setChecked(false);
        settings.nameDescButton.setChecked(false);
    }
}
