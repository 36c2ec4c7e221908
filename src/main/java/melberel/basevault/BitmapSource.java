/*
 * An abstract source that turns a file name into a Bitmap.
 */
package melberel.basevault;

import android.graphics.Bitmap;

public abstract class BitmapSource {

    public abstract Bitmap load(final String fileName);

}
