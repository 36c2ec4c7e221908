/*
 * Rotates the current image 90 degrees clockwise from the menu. On SDK versions below 5, or when
 * the file's EXIF orientation is not one of the four plain rotations, it asks the viewer to
 * confirm rotating the shown bitmap by 90 degrees. Otherwise it writes the EXIF rotation one
 * quarter turn forward and reloads. It then restarts the viewer at the same position with the same
 * file list, public flag and vault type. Any Throwable ends the click silently.
 */
package melberel.basevault;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MenuItem;

final class RotateRightMenuListener implements
        MenuItem.OnMenuItemClickListener
{
    final UiViewImage image;
    
    /**
     * @param image the image viewer
     */
    RotateRightMenuListener(UiViewImage image)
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
            if (VaultSettings.getSdkVersion() < 5)
            {
                image.confirmRotate(image.imageViews[1].bitmap, 90);
            }
            else
            {
                int exifRotation = ExifRotator.getOrientation(
                   image.imageFileList[image.currentPosition]);
                // Stays 0 unless the chain below sets it; the chain steps each plain orientation a
                // quarter turn forward: 90 to 180, 180 to 270, 270 to 0 and normal to 90.
                int newRotation = 0;

                if (exifRotation != ExifInterface.ORIENTATION_NORMAL
                    && exifRotation != ExifInterface.ORIENTATION_ROTATE_180
                    && exifRotation != ExifInterface.ORIENTATION_ROTATE_90
                    && exifRotation != ExifInterface.ORIENTATION_ROTATE_270)
                {
                    // Flipped, transposed or undefined orientations cannot be stepped by the
                    // chain, so the pixels themselves are rotated after confirmation.
                    image.confirmRotate(image.imageViews[1].bitmap, 90);
                }
                else
                {
                    if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90)
                    {
                        newRotation = 180;
                    }
                    else
                    {
                        if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180)
                        {
                            newRotation = 270;
                        }
                        else
                        {
                            if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270)
                            {
                                newRotation = 0;
                            }
                            else
                            {
                                if (exifRotation == ExifInterface.ORIENTATION_NORMAL)
                                {
                                    newRotation = 90;
                                }
                            }
                        }
                    }
                    // For example, a file tagged ROTATE_270 wraps round and gets rotation 0
                    // written here.
                    ExifRotator.setRotation(image.imageFileList[image.currentPosition], newRotation);
                    image.reload();

                    // These are the same four extras that RotateSaveListener passes, so the new
                    // viewer starts from the same position and file list.
                    Bundle bundle = new Bundle();
                    bundle.putInt("CurrentPosition", image.currentPosition);
                    bundle.putStringArray("ImageFileList",
                                          image.imageFileList);
                    bundle
                            .putBoolean("IsPublic",
                                        image.isPublic);
                    bundle
                            .putInt("VaultType", image.vaultType);

                    Intent intent = new Intent(
                       image.context, UiViewImage.class);
                    intent.putExtras(bundle);

                    image.startActivity(intent);

                    // Finishing after the start leaves only the relaunched viewer instead of two
                    // stacked copies.
                    image.finish();
                }
            }
        }
        catch (final Throwable t)
        {
        }
        return true;
    }
}
