/*
 * Menu item handler that reloads the viewer, swallows any Throwable from the reload and returns
 * true, so the menu counts the click as handled.
 */
package melberel.basevault;

import android.view.MenuItem;

final class ReloadMenuListener implements
        MenuItem.OnMenuItemClickListener
{
    final UiViewImage image;
    
    /**
     * @param image the image
     */
    ReloadMenuListener(UiViewImage image)
    {
        this.image = image;
    }
    
    /**
     * @see android.view.MenuItem.OnMenuItemClickListener#onMenuItemClick
     * (android.view.MenuItem) onMenuItemClick
     */
    public final boolean onMenuItemClick(MenuItem item)
    {
        try
        {
            image.reload();
        }
        catch (final Throwable t)
        {
        }
        return true;
    }
}
