package melberel.basevault;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

// Double tap to toggle the zoom,
// fling left or right to show the next or previous image
final class ImageGestureListener extends
        GestureDetector.SimpleOnGestureListener
{
    final UiViewImage image;
    
    /**
     * @param image the activity
     */
    ImageGestureListener(UiViewImage image)
    {
        super();
        this.image = image;
    }
    
    /**
     * @see GestureDetector.OnDoubleTapListener#onDoubleTap(MotionEvent)
     * onDoubleTap
     */
    public final boolean onDoubleTap(MotionEvent e)
    {
        final PointF center = new PointF();
        center.set(e.getX(0), e.getY(0));
        // The zoom toggles on whether the view sits exactly at its base scale: away from it, back
        // to it (0); at it, zoomed in as far as allowed (100).
        if (image.imageViews[1].getScale()
            != image.imageViews[1].baseScale)
        {
            image.imageViews[1].zoomTo(0);
        }
        else
        {
            image.imageViews[1].zoomTo(100);
        }
        return true;
    }
    
    /**
     * @see GestureDetector.OnGestureListener#onFling(MotionEvent,
     * MotionEvent, float, float) onFling
     */
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY)
    {
        try
        {
            final float yEventDiff = Math.abs(e1.getY() - e2.getY());
            // Flings that drift more than 250 px vertically are ignored.
            if (yEventDiff > 250)
            {
                return false;
            }
            // The context must be the viewer itself. If it is not, the cast throws into the catch
            // and the fling is ignored.
            final UiViewImage viewer = (UiViewImage) image.context;
            
            // While the view is zoomed, a fling never changes the image.
            if (!viewer.imageViews[1].isZoomed)
            {
                int nextIdx = -1;
    
                // Paging needs more than 120 px of horizontal travel and more than 200 px/s of
                // speed. Swiping left goes forward and swiping right goes back.
                if (e1.getX() - e2.getX() > 120
                    && Math.abs(velocityX) > 200)
                {
                    nextIdx = image.currentPosition + 1;
                }
                else if (e2.getX() - e1.getX() > 120
                         && Math.abs(velocityX) > 200)
                {
                    nextIdx = image.currentPosition - 1;
                }
    
                // There is no wrap-around: a fling past the first or last image does nothing.
                if (nextIdx >= 0 && nextIdx < image.imageFileList.length)
                {
                    // Any manual page change stops the slideshow first.
                    synchronized (viewer)
                    {
                        viewer.stopSlideshow();
                        viewer.showImage(nextIdx);
                    }
                }
            }
        }
        catch (final Exception e)
        {
        }
        // Always returns false, so the fling is never reported as consumed.
        return false;
    }
}
