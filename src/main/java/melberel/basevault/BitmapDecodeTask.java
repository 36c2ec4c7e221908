/*
 * A cancellable task whose decode call produces the bitmap the loader posts.
 */
package melberel.basevault;

import android.graphics.Bitmap;

public interface BitmapDecodeTask extends
        CancellableTask
{
    Bitmap decode();
}
