/*
 * Restarts the viewer with the same position, file list, public flag and vault type, plus a
 * slideshow flag set to true. It then finishes the current instance, so only the new one remains.
 */
package melberel.basevault;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

final class SlideshowMenuListener implements
        MenuItem.OnMenuItemClickListener
{
    final UiViewImage image;
    
    /**
     * @param image the image
     */
    SlideshowMenuListener(UiViewImage image)
    {
        this.image = image;
    }
    
    /**
     * @see android.view.MenuItem.OnMenuItemClickListener#onMenuItemClick
     * (android.view.MenuItem) onMenuItemClick
     */
    public final boolean onMenuItemClick(MenuItem item)
    {
        Bundle bundle = new Bundle();
        // Go Back to ViewImage and start the slideshow
        bundle.putInt("CurrentPosition", image.currentPosition);
        bundle.putStringArray("ImageFileList", image.imageFileList);
        bundle.putBoolean("IsPublic", image.isPublic);
        // Besides the shared four extras, this flag is the only one added; the rotate relaunches
        // pass the four without it.
        bundle.putBoolean("slideshow", true);
        bundle.putInt("VaultType", image.vaultType); 
        
        Intent intent = new Intent(image.context, UiViewImage.class);
        intent.putExtras(bundle);
        image.startActivity(intent);
        image.finish();
        return true;
    }
}
