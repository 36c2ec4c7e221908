/*
 * Runs after a slideshow step has shown its image and asks the viewer for the next one. At the end
 * position it stops the show, or shuffles first when repeating.
 */
package melberel.basevault;

final class SlideshowNextRunnable implements Runnable
{
    final SlideshowStepRunnable owner;
    private final boolean fromAuto;

    SlideshowNextRunnable(SlideshowStepRunnable owner, boolean fromAuto)
    {
        this.owner = owner;
        this.fromAuto = fromAuto;
    }
    
    /**
     * @see Runnable#run() run
     */
    public final void run()
    {
        // The end check applies only to steps not marked fromAuto; with repeat on, the list is
        // shuffled first when shuffle is set, and the show continues.
        if (owner.owner.image.currentPosition == owner.owner.image.slideshowEndPosition
            && !fromAuto)
        {
            // End of slide show
            if (!owner.owner.image.repeatSlideshow)
            {
                owner.owner.image.stopSlideshow();
                return;
            }
            if (owner.owner.image.shuffleSlideshow)
            {
                owner.owner.image.shuffleImages();
            }
        }
        // The index wraps round: with 10 files and current position 9 the next is 0.
        owner.owner.image.showSlideshowImage(
           (owner.owner.image.currentPosition + 1) % owner.owner.image.imageFileList.length,
           owner.owner.image.slideshowInterval);
    }
}
