/*
 * Decodes one image file for the loader at a maximum size of 480, applying the rotation cached for
 * its path. Starting the task cancels that same decode through the shared options.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

final class ImageDecodeTask extends ImageDecodeTaskBase implements
        BitmapDecodeTask
{

    BitmapFactory.Options options = new BitmapFactory.Options();
    ParcelFileDescriptor descriptor;
    private final Uri uri;
    private final int maxSize;
    long startTime;

    public ImageDecodeTask(UiViewImage image, ParcelFileDescriptor d, Uri uri)
    {
        super(image);
        maxSize = 480;
        this.uri = uri;
        descriptor = d;
    }

    @Override
    public boolean startTask()
    {
        startTime = System.currentTimeMillis();
        // The options object is the one passed into decodeBitmap, so requesting a cancel here
        // stops a decode already running on the worker thread.
        options.requestCancelDecode();
        return true;
    }

    @Override
    public Bitmap decode()
    {
        try
        {
            return image.decodeBitmap(maxSize, uri,
                             descriptor, options,
                             ThumbnailCache.getDegrees(uri.getPath()));
        }
        catch (Throwable t)
        {
            return null;
        }
        finally
        {
            // Runs on success, on a null result and on any exception, so a caller blocked in
            // tryStart is always woken.
            signalDone();
        }
    }
}
