/*
 * Performs one slideshow transition on the UI thread. It puts the decoded bitmap in the next view
 * of the ring of slideshow views, animates that view in and the old one out, and records the new
 * position. It then posts the step that picks the following image. SlideshowTaskCallback schedules
 * it, delayed until the slideshow deadline.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class SlideshowStepRunnable implements Runnable
{
    private final Bitmap bitmap;
    private final boolean success;
    private final int index;
    final SlideshowTaskCallback owner;
    private final boolean fromAuto;

    SlideshowStepRunnable(SlideshowTaskCallback owner,
                          Bitmap bitmap,
                          boolean success,
                          int index,
                          boolean fromAuto)
    {
        this.owner = owner;
        this.bitmap = bitmap;
        this.success = success;
        this.index = index;
        this.fromAuto = fromAuto;
    }
    
    /**
     * @see Runnable#run() run
     */
    public final void run()
    {
        // When slideshowState is 1 the step is dropped, so nothing on screen or in the position
        // changes.
        if (owner.image.slideshowState == 1)
        {
            return;
        }

        final ImageViewTouchBase oldView
                = owner.image.slideshowViews[owner.image.slideshowViewIndex];

        // The view index walks the ring; with two views it alternates 0, 1, 0.
        owner.image.slideshowViewIndex++;

        if (owner.image.slideshowViewIndex == owner.image.slideshowViews.length)
        {
            owner.image.slideshowViewIndex = 0;
        }

        ImageViewTouchBase newView
                = owner.image.slideshowViews[owner.image.slideshowViewIndex];
        newView.setVisibility(View.VISIBLE);
        newView.setBitmap(bitmap, success, success);
        newView.bringToFront();

        // One index selects both the in and the out animation, so the two halves of a transition
        // match.
        int animIdx = owner.image.animationIndex;

        // -1 picks a random transition
        if (animIdx == -1)
        {
            animIdx = owner.image.random.nextInt(
               owner.image.inAnimations.length);
        }

        Animation inAnimation = owner.image.inAnimations[animIdx];

        newView.setAnimation(inAnimation);
        newView.setVisibility(View.VISIBLE);
        inAnimation.startNow();

        Animation outAnimation = owner.image.outAnimations[animIdx];
        oldView.setVisibility(View.INVISIBLE);
        oldView.setAnimation(outAnimation);
        outAnimation.startNow();

        // The position is updated before the next step is posted, because SlideshowNextRunnable
        // reads it to choose the following index.
        owner.image.currentPosition = index;
        owner.image.handler.post(
           new SlideshowNextRunnable(this, fromAuto));
    }
}
