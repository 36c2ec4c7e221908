package melberel.basevault;

import android.graphics.Bitmap;

abstract interface LoadCallback
{
    public abstract void reset();

    public abstract boolean canLoad(int offset);

    public abstract void onLoaded(int offset, Bitmap bitmap,
                                  boolean success);

    public abstract boolean shouldStop();

    /**
     * Offsets are relative to the requested index and are tried in array order.
     */
    public abstract int[] getPrefetchOffsets();
}
