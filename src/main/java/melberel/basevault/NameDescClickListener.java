package melberel.basevault;

import android.view.View;

final class NameDescClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    NameDescClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Selecting this mode stores sort order 3 and leaves only the name descending button checked.
        settings.vault.setSortOrder(3);
        settings.oldFirstButton.setChecked(false);
        settings.newFirstButton.setChecked(false);
        settings.nameAscButton.setChecked(false);
        settings.nameDescButton.setChecked(true);
    }
}
