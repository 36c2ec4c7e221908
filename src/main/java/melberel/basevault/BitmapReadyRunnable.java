/*
 * Runs on the handler thread to deliver one decoded bitmap to the loader's current callback, or to
 * recycle it when the request it was decoded for is no longer current.
 */
package melberel.basevault;

import android.graphics.Bitmap;

final class BitmapReadyRunnable implements Runnable
{
    private final Bitmap bitmap;
    final ImageLoaderRunnable loader;
    private final boolean fromAuto;
    private final int index;
    private final int offset;

    BitmapReadyRunnable(ImageLoaderRunnable loader, final int index,
                        final int offset, Bitmap bitmap)
    {
        this.loader = loader;
        this.index = index;
        this.offset = offset;
        this.bitmap = bitmap;
        // Bitmaps delivered through this path always report fromAuto as false.
        fromAuto = false;
    }
    
    /**
     * @see Runnable#run() run
     */
    public final void run()
    {
        // A new request taking over (busy) or a changed pending index makes the bitmap stale, so
        // its memory is freed at once instead of being shown.
        if (loader.loader.isBusy()
            || (index != loader.loader.pendingIndex))
        {
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }
        else
        {
            loader.loader.callback.onLoaded(offset, bitmap,
                                                     fromAuto);
        }
    }
}
