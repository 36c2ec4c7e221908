package melberel.basevault;

import android.os.Build;

/**
 * Reads Build.VERSION.SDK_INT in a class of its own, so a platform without the field fails only
 * here (VaultSettings.getSdkVersion catches it).
 */
public final class ApiLevelProbe
{
    public static int getSdkInt()
    {
        return(Build.VERSION.SDK_INT);
    }
}
