package melberel.basevault;

import android.view.View;

final class SlideShowMoreClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    SlideShowMoreClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Steps the seconds per slide up by one. VaultSettings keeps the stored value within
        // 1 to 10, and the value read back is shown.
        settings.vault.setSlideShowSpeed(settings.slideShowSpeed + 1);
        settings.slideShowSpeed = settings.vault.getSlideShowSpeed();
        settings.slideShowSpeedText.setText(String.valueOf(settings.slideShowSpeed));
    }
}
