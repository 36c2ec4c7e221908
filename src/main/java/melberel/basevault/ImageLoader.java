/*
 * Owns the background worker that decodes images and coordinates with it through this object's
 * monitor. requestLoad cuts short any load in progress, then publishes the new index and callback
 * for the worker. isBusy tells the worker and the posted results that a new request is taking
 * over.
 */
package melberel.basevault;

final class ImageLoader
{
    LoadCallback callback;
    final UiViewImage image;
    /**
     * -1 means nothing has been requested yet; the worker stays idle until an index is set.
     */
    int pendingIndex;
    private Thread worker;
    boolean loading;
    boolean stopped;
    /**
     * Set by the worker while it sits between rounds; false means a load round is running.
     */
    boolean waiting;
    BitmapDecodeTask decoder;

    public ImageLoader(UiViewImage image)
    {
        this.image = image;
        pendingIndex = -1;
        loading = false;
        stopped = false;
        waiting = false;
        worker = new Thread(
                        new ImageLoaderRunnable(this));
        worker.setName("ImageGettter");
        worker.start();
    }

    final boolean isBusy()
    {
        synchronized (this)
        {
            return loading;
        }
    }

    static void cancelDecode(ImageLoader loader)
    {
        synchronized (loader)
        {
            // Cancels the running decode the same way requestLoad does, but it neither hands over
            // a new request nor waits for the worker to go idle.
            if (!loader.waiting)
            {
                loader.loading = true;
                BitmapDecodeTask current = loader.decoder;
                if (current != null)
                {
                    current.tryStart();
                }
                loader.loading = false;
            }
        }
    }

    public final void stopWorker()
    {
        synchronized (this)
        {
            // Setting stopped and notifying wakes an idle worker so it can leave its loop; join
            // then blocks until the thread ends.
            stopped = true;
            notify();
        }
        try
        {
            worker.join();
        }
        catch (final InterruptedException e)
        {
        }
    }

    public final void requestLoad(int index,
                                  LoadCallback callback)
    {
        synchronized (this)
        {
            if (!waiting)
            {
                try
                {
                    // loading makes isBusy true, so the worker stops creating decodes and recycles
                    // late results. tryStart cancels the running decode and blocks until it ends.
                    // wait returns once the worker sets waiting and notifies at the top of its
                    // loop.
                    loading = true;
                    if (decoder != null)
                    {
                        decoder.tryStart();
                    }
                    notify();
                    wait();
                    loading = false;
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        // Index and callback are published together under the monitor, and the notify wakes the
        // worker to read them.
        synchronized (this)
        {
            this.pendingIndex = index;
            this.callback = callback;
            notify();
        }
    }
}
