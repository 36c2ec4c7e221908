/*
 * Dialog button handler that applies a confirmed rotation. It rotates the given bitmap by the
 * stored degrees, overwrites the current image file with the result as JPEG, then restarts the
 * viewer at the same position. A failure at any step ends silently, leaving the work done up to
 * that point.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;

import java.io.FileOutputStream;

public final class RotateSaveListener implements
        DialogInterface.OnClickListener
{
    float degrees;
    final UiViewImage image;
    Bitmap bitmap;
    
    /**
     * @param image the activity
     * @param degrees the degrees to rotate
     * @param bitmap the bitmap to rotate
     */
    public RotateSaveListener(UiViewImage image,
                              float degrees,
                              Bitmap bitmap)
    {
        this.image = image;
        this.degrees = degrees;
        this.bitmap = bitmap;
    }
    
    /**
     * @see DialogInterface.OnClickListener#onClick(DialogInterface, int)
     * onClick
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        Matrix matrix;
        try
        {
            matrix = new Matrix();
            matrix.postRotate(degrees);

            // Rotating by a quarter turn swaps the dimensions, so a 640x480 bitmap becomes
            // 480x640; false turns off filtering.
            Bitmap rotated = Bitmap.createBitmap(
               bitmap, 0, 0, bitmap.getWidth(),
               bitmap.getHeight(), matrix, false);

            try (FileOutputStream out
                    = new FileOutputStream(image.imageFileList[image.currentPosition]))
            {
                // Quality 75 of 100; the file is rewritten as JPEG whatever its earlier format
                // was.
                rotated.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.flush();
            }
            // The rotated copy is freed once written, because only the file is needed afterwards.
            rotated.recycle();

            // The viewer is relaunched with the same extras the rotate menu listeners pass.
            final Bundle bundle = new Bundle();
            bundle.putInt("CurrentPosition", image.currentPosition);
            bundle.putStringArray("ImageFileList", image.imageFileList);
            bundle.putBoolean("IsPublic", image.isPublic);
            bundle.putInt("VaultType", image.vaultType);

            final Intent intent = new Intent(image.context,
                                             UiViewImage.class);
            intent.putExtras(bundle);

            image.startActivity(intent);

            image.finish();
        }
        catch (final Throwable t)
        {
        }
    }
}
