package melberel.basevault;

import android.graphics.Bitmap;

abstract interface LoadCallback
{
    public abstract void reset();

    public abstract boolean canLoad(int paramInt);

    public abstract void onLoaded(int paramInt, Bitmap bitmap,
                                  boolean paramBoolean);

    public abstract boolean shouldStop();

    /**
     * Offsets are relative to the requested index and are tried in array order.
     */
    public abstract int[] getPrefetchOffsets();
}
