package melberel.basevault;

import android.view.View;

final class SlideShowLoopClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    SlideShowLoopClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Slideshow loop is stored as 1 when ticked and 0 when not.
        if (settings.slideShowLoopCheckBox.isChecked())
        {
            settings.vault.setSlideShowLoop(1);
        }
        else
        {
            settings.vault.setSlideShowLoop(0);
        }
    }
}
