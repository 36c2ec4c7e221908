package melberel.basevault;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a cached bitmap at once when thumbnailCache has one. Otherwise it shows the loading image
 * and queues a request for the worker thread.
 */
public final class ImageLoader2 {

    final int loadingResId = DrawableIds.loadingImage;
    final int defaultResId = DrawableIds.noImage;

    ImageRequestQueue queue = new ImageRequestQueue(this);

    ImageLoaderThread thread = new ImageLoaderThread(this);

    ExifDegrees thumbnailCache = null;

    private Context context = null;
      VaultSettings settings = null;
      AppLogger logger = null;

    public ImageLoader2(Context context, int vaultType)
    {
        this.context = context;
        // The worker runs below normal priority so decoding yields to the UI thread.
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thumbnailCache = new ExifDegrees(context, vaultType);
        settings = new VaultSettings(context, vaultType);
        logger = new AppLogger(settings.getVaultPackage());
    }

    public final void displayImage(String pThumb, String pImage, boolean pIsPublic, boolean pUseBounds, ImageView pView)
    {
        Bitmap bitmap = null;

        // With no image path, one is derived from the thumbnail path.
        if (pImage == null)
            pImage = ExifDegrees.getImagePath(pThumb);
        if (pImage != null)
        {
            bitmap = thumbnailCache.loadBitmap(pImage, pIsPublic);
            if(bitmap != null)
            {
                pView.setImageBitmap(bitmap);
                return;
            }
        }

        if ((pImage == null) && (pThumb == null))
            pView.setImageResource(defaultResId);
        else
        {
            // Earlier requests for this view are dropped, so a reused view ends with the latest
            // image rather than a stale one.
            queue.removeRequestsFor(pView);

            ImageRequest request = new ImageRequest(this, pThumb, pImage, pView, pUseBounds, pIsPublic);
            ImageRequestQueue imageQueue = queue;
              // Push and notifyAll happen under the list's lock, which wakes any thread waiting on
              // it.
              synchronized (imageQueue.requests)
              {
                  imageQueue.requests.push(request);
                  imageQueue.requests.notifyAll();
              }
              // The thread starts on the first queued request. A Thread can be started only once,
              // hence the NEW check.
              if(thread.getState() == Thread.State.NEW)
                  thread.start();

            pView.setImageResource(loadingResId);
        }
    }
}
