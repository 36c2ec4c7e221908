package melberel.basevault;

import android.view.View;

final class AlwaysShowSlideShowClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    AlwaysShowSlideShowClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Always show slideshow is stored as 1 when ticked and 0 when not.
        if (settings.alwaysShowSlideShowCheckBox.isChecked())
        {
            settings.vault.setAlwaysShowSlideShow(1);
        }
        else
        {
            settings.vault.setAlwaysShowSlideShow(0);
        }
    }
}
