/*
 * Builds the viewer's views and then, in that order, shows the image at the current position.
 */
package melberel.basevault;

final class InitialLoadRunnable implements Runnable
{
    final UiViewImage image;

    InitialLoadRunnable(UiViewImage image)
    {
        this.image = image;
    }
    
    /**
     * @see Runnable#run() run
     */
    public final void run()
    {
        image.setupViews();
        image.showImage(image.currentPosition);
    }
}
