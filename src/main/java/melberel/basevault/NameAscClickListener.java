package melberel.basevault;

import android.view.View;

final class NameAscClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    NameAscClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Selecting this mode stores sort order 2 and leaves only the name ascending button
        // checked, so the four sort order buttons behave as one exclusive group.
        settings.vault.setSortOrder(2);
        settings.oldFirstButton.setChecked(false);
        settings.newFirstButton.setChecked(false);
        settings.nameAscButton.setChecked(true);
        settings.nameDescButton.setChecked(false);
    }
}
