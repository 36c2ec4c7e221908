/*
 * Callback used for normal viewing. It loads only the current image into the middle view and hands
 * each decoded bitmap to the view at offset plus one. When a load round ends, it gives that view
 * focus again.
 */
package melberel.basevault;

import android.graphics.Bitmap;

final class ImageLoadCallback implements LoadCallback
{
    final UiViewImage image;

    /**
     * Creates a callback linked to the image
     * @param image the image
     */
    ImageLoadCallback(UiViewImage image)
    {
        this.image = image;
    }
    
    /**
     * @see LoadCallback#reset() reset
     */
    @Override
    public final void reset()
    {
        image.imageViews[1].setFocusableInTouchMode(true);
        image.imageViews[1].requestFocus();
    }
    
    /**
     * @see LoadCallback#onLoaded(int,Bitmap,boolean) onLoaded
     */
    @Override
    public final void onLoaded(int offset, Bitmap bitmap, boolean success)
    {
        // Offset 0 maps to imageViews[1]; success is passed for both flags of setBitmap.
        image.imageViews[offset + 1].setBitmap(bitmap, success, success);
    }
    
    /**
     * @see LoadCallback#canLoad(int) canLoad
     */
    @Override
    public final boolean canLoad(int offset)
    {
        ImageViewTouchBase viewBase =
           image.imageViews[offset + 1];
        boolean load = viewBase.bitmap == null || viewBase.needsReload;

        // Neighbouring offsets are never loaded here, even when their views are empty. Offset 0
        // loads only if its view has no bitmap or is marked for reload; for example, offset -1
        // always returns false.
        load = load
               && (offset == 0);
        return load;
    }
    
    /**
     * @see LoadCallback#shouldStop() shouldStop
     */
    @Override
    public final boolean shouldStop()
    {
        return false;
    }
    
    /**
     * @see LoadCallback#getPrefetchOffsets() getPrefetchOffsets
     */
    @Override
    public final int[] getPrefetchOffsets()
    {
        return UiViewImage.imageOffsets;
    }
}
