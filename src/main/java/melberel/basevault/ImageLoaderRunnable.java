/*
 * Worker loop for the image loader. It sleeps until a new index is requested, then decodes the
 * files at the callback's prefetch offsets around that index and posts each bitmap to the UI
 * handler. Control passes back and forth with requestLoad through the loader's monitor, with
 * waiting, loading and pendingIndex as shared state. Each round ends by posting a
 * LoadDoneRunnable, even when it was cut short.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;

final class ImageLoaderRunnable implements Runnable
{
    final ImageLoader loader;
    
    /**
     * @param loader the image loader
     */
    ImageLoaderRunnable(ImageLoader loader)
    {
        this.loader = loader;
    }
    
    /**
     * @see Runnable#run() run
     */
    public final void run()
    {
        int lastRequested = -1;
        while (!loader.stopped)
        {
            synchronized (loader)
            {
                // Marking waiting and notifying wakes a requestLoad blocked on the loader, telling
                // it the worker is between rounds.
                loader.waiting = true;
                loader.notify();
                // An index already served is not loaded again until a different one is requested;
                // requesting 4 twice in a row runs one round.
                if ((loader.pendingIndex == -1)
                    || (lastRequested == loader.pendingIndex))
                {
                    try
                    {
                        loader.wait();
                    }
                    catch (final InterruptedException e)
                    {
                        // An interrupt skips the round and rechecks stopped.
                        continue;
                    }
                }
                lastRequested = loader.pendingIndex;
                loader.waiting = false;
            }
            final int request = lastRequested;
            if (request == -1)
            {
                continue;
            }
            final int imgFileLength = loader.image.imageFileList.length;
            final int[] offsets = loader.callback.getPrefetchOffsets();
            for (int k = 0; k < offsets.length; k++)
            {
                final int offset = offsets[k];
                // Offsets outside the list are skipped; with 6 files and request 5, offset +1
                // gives 6 and is skipped.
                if ((request + offset < 0)
                    || (request + offset >= imgFileLength))
                {
                    continue;
                }
                if ((loader.image.imageFileList[offset + request] == null)
                    || (loader.isBusy()))
                {
                    // A null file entry or a new request taking over ends this first pass.
                    break;
                }
                loader.callback.shouldStop();
            }
            for (int i = 0; i < offsets.length; i++)
            {
                final int offset = offsets[i];
                if ((request + offset < 0)
                    || (request + offset >= imgFileLength)
                    || (loader.image.imageFileList[request + offset] == null))
                {
                    continue;
                }
                final File file = new File(
                   loader.image.imageFileList[request + offset]);
                // The callback decides per offset; the viewing callback refuses every offset
                // except 0.
                if (!loader.callback.canLoad(offset))
                {
                    continue;
                }
                // While a new request takes over, no task is created. Because decoder is cleared
                // after each decode, it stays null and the offset is skipped.
                if (!loader.isBusy())
                {
                    // Storing the task in loader.decoder lets requestLoad and cancelDecode cancel
                    // it from another thread.
                    loader.decoder
                            = loader.image.createDecodeTask(Uri.fromFile(file));
                }
                if (loader.decoder == null)
                {
                    continue;
                }
                Bitmap bitmap = null;
                try
                {
                    bitmap = loader.decoder.decode();
                }
                catch (OutOfMemoryError err)
                {
                    Log.e("ViewImage", "couldn't load full size bitmap for ");
                }
                loader.decoder = null;
                if (bitmap == null)
                {
                    continue;
                }
                // A bitmap that finished after a new request arrived belongs to the old index, so
                // it is freed instead of posted.
                if (loader.isBusy())
                {
                    bitmap.recycle();
                }
                else
                {
                    loader.image.handler.post(
                       new BitmapReadyRunnable(
                          this, request, offset, bitmap));
                }
            }
            // Posted after every round, so the callback's reset runs on the UI thread.
            loader.image.handler.post(
               new LoadDoneRunnable(this, loader.isBusy()));
        }
    }
}
