/*
 * Shows thumbnails in ImageViews. A cached thumbnail is set immediately; otherwise a request is
 * pushed onto a shared queue, and a background thread, started on first need, loads the image
 * while the view shows a loading image. The loading resource id and the logger are package fields
 * that BitmapDisplayer reads when it updates a view.
 */
package melberel.basevault;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ThumbnailLoader {

    final int loadingResId = DrawableIds.loadingImage;
    final int defaultResId = DrawableIds.noImage;

    ImageRequestQueue queue = new ImageRequestQueue(this);

    ImageLoaderThread thread = new ImageLoaderThread(this);

    ThumbnailCache thumbnailCache = null;

    private Context context = null;
      VaultSettings settings = null;
      AppLogger logger = null;

    public ThumbnailLoader(Context context, int vaultType)
    {
        this.context = context;
        // The priority is set before the thread is started, so image loading runs just below
        // normal priority.
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thumbnailCache = new ThumbnailCache(context, vaultType);
        settings = new VaultSettings(context, vaultType);
        logger = new AppLogger(settings.getVaultPackage());
    }

    public final void displayImage(String pPath, String pThumbnailName, boolean pIsPublic, boolean pIsVideo, ImageView pView)
    {
        Bitmap bitmap = null;

        // With no thumbnail name, one is derived from the picture path.
        if (pThumbnailName == null)
            pThumbnailName = ThumbnailCache.getImagePath(pPath);
        if (pThumbnailName != null)
        {
            bitmap = thumbnailCache.loadBitmap(pThumbnailName, pIsPublic);
            if(bitmap != null)
            {
                pView.setImageBitmap(bitmap);
                return;
            }
        }

        if ((pThumbnailName == null) && (pPath == null))
            pView.setImageResource(defaultResId);
        else
        {
            queue.removeRequestsFor(pView);

            ImageRequest request = new ImageRequest(this, pPath, pThumbnailName, pView, pIsVideo, pIsPublic);
              // Pushes and notifies while holding the list's monitor, so a thread waiting on that
              // list wakes and sees the new request.
              synchronized (queue.requests)
              {
                  queue.requests.push(request);
                  queue.requests.notifyAll();
              }
              // A Thread can be started only once, and a second start throws
              // IllegalThreadStateException, so only the first request starts it.
              if(thread.getState() == Thread.State.NEW)
                  thread.start();

            pView.setImageResource(loadingResId);
        }
    }
}
