/*
 * Loader callback for the slideshow. It accepts every prefetch offset and turns each delivered
 * bitmap into a SlideshowStepRunnable, held back until the deadline so images change at the
 * slideshow pace.
 */
package melberel.basevault;

import android.graphics.Bitmap;

final class SlideshowTaskCallback implements LoadCallback
{
    final UiViewImage image;
    private final long deadline;
    private final boolean fromAuto;
    /**
     * Index of the image this load serves; the step uses it as the new position instead of the
     * delivered offset.
     */
    private final int position;

    SlideshowTaskCallback(UiViewImage image,
                                       long deadline,
                                       int position,
                                       boolean fromAuto)
    {
        this.image = image;
        this.deadline = deadline;
        this.position = position;
        this.fromAuto = fromAuto;
    }

    @Override
    public void reset()
    {
    }

    @Override
    public void onLoaded(int offset, Bitmap bitmap, boolean success)
    {
        // A late load is shown at once. With the deadline 300 ms ahead the delay is 300; with it
        // 200 ms past, the delay is clamped to 0.
        long diff = deadline - System.currentTimeMillis();
        image.handler.postDelayed(
                        new SlideshowStepRunnable(this, bitmap, success,
                                                               position,
                                                               fromAuto),
                        Math.max(0, diff));
    }

    @Override
    public boolean canLoad(int offset)
    {
        return true;
    }

    @Override
    public boolean shouldStop()
    {
        return false;
    }

    @Override
    public int[] getPrefetchOffsets()
    {
        return UiViewImage.slideshowOffsets;
    }
}
