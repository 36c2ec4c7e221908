/*
 * Puts a bitmap into an ImageView, or the loader's loading image when the bitmap is null. Any
 * throwable raised while setting the view is caught and logged through the loader's logger when
 * one is set.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapDisplayer implements Runnable {

    Bitmap bitmap;

    ImageView view;

    final ThumbnailLoader loader;

    public BitmapDisplayer(final ThumbnailLoader loader, final Bitmap bitmap,
            final ImageView view) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.view = view;
    }

    @Override
    public final void run() {
        try
        {
        if (bitmap != null)
            view.setImageBitmap(bitmap);
        else
            view.setImageResource(loader.loadingResId);
        }
        catch(Throwable t)
        {
            if (loader.logger != null)
                loader.logger.log("BitmapDisplayer:Run() throws exception. Ex=" + t.getMessage()); 
        }
    }

}
