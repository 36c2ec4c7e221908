package melberel.basevault;

final class LoadDoneRunnable implements Runnable
{
    final ImageLoaderRunnable loader;
    private final boolean busy;
    
    /**
     * @param loader the image loader
     * @param busy if it is busy
     */
    LoadDoneRunnable(ImageLoaderRunnable loader, boolean busy)
    {
        this.loader = loader;
        this.busy = busy;
    }
    
    /**
     * @see Runnable#run() run
     */
    public final void run()
    {
        // Every completed pass ends with the callback's reset on the UI thread.
        loader.loader.callback.reset();
    }
}
