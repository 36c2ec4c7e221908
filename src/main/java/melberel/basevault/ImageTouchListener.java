/*
 * Feeds every touch on the view to the viewer's gesture detector and returns its result, so events
 * the detector does not handle stay unconsumed.
 */
package melberel.basevault;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener
{
    final UiViewImage image;
    ImageTouchListener(UiViewImage image)
    {
        this.image = image;
    }
    
    /**
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent) onTouch
     */
    public final boolean onTouch(View v, MotionEvent event)
    {
        return image.gestureDetector.onTouchEvent(event);
    }
}
