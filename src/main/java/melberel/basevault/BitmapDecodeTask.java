package melberel.basevault;

import android.graphics.Bitmap;

public abstract interface BitmapDecodeTask extends
        CancellableTask
{
    /**
     * Returns the decoded bitmap, or null when decoding failed.
     */
    public abstract Bitmap decode();
}
