/*
 * Hooks the loader calls each round: prefetch offsets, per-offset permission, delivery, end reset.
 */
package melberel.basevault;

import android.graphics.Bitmap;

interface LoadCallback
{
    void reset();

    boolean canLoad(int offset);

    void onLoaded(int offset, Bitmap bitmap, boolean success);

    boolean shouldStop();

    int[] getPrefetchOffsets();
}
