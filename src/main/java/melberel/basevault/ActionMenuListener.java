/*
 * Menu item handler that runs the viewer's performAction and swallows any Throwable it raises, so
 * a failing action never escapes the menu callback.
 */
package melberel.basevault;

import android.view.MenuItem;

final class ActionMenuListener implements
        MenuItem.OnMenuItemClickListener
{
    final UiViewImage image;
    
    /**
     * @param image the image
     */
    ActionMenuListener(UiViewImage image)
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
            image.performAction();
        }
        catch (final Throwable t)
        {
        }
        // Returning true marks the click as consumed whether the action succeeded or threw.
        return true;
    }
}
