/*
 * Menu item handler that closes the image viewer activity and returns true, so the menu treats the
 * click as handled.
 */
package melberel.basevault;

import android.view.MenuItem;

final class FinishMenuListener implements
        MenuItem.OnMenuItemClickListener
{
    final UiViewImage image;
    
    /**
     * @param image the image
     */
    FinishMenuListener(UiViewImage image)
    {
        this.image = image;
    }
    
    /**
     * @see android.view.MenuItem.OnMenuItemClickListener#onMenuItemClick
     * (android.view.MenuItem) onMenuItemClick
     */
    public final boolean onMenuItemClick(MenuItem item)
    {
        image.finish();
        return true;
    }
}
