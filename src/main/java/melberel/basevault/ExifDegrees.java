package melberel.basevault;

import android.media.ExifInterface;

/**
 * Picture file helpers: the turn a picture's EXIF orientation asks for, and the file name of its
 * cached thumbnail.
 */
public final class ExifDegrees
{
    /**
     * Returns 90, 180 or 270 for the matching EXIF orientation, else 0; also 0 when the file has
     * no EXIF or cannot be read. The format is read from the content, so a .pss file works too.
     */
    static int getDegrees(String path)
    {
        try
        {
            switch (new ExifInterface(path).getAttributeInt(
               ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return(90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return(180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return(270);
            }
        }
        catch (final Throwable t)
        {
        }
        return(0);
    }

    /**
     * The thumbnail file name of a picture: its path with "%" written as "%25" and "/" as "%2F",
     * plus ".psst", so each path gives its own name. Null for a null path.
     */
    static String extractFileName(String path)
    {
        if (path == null)
            return(null);
        return(path.replace("%", "%25").replace("/", "%2F") + ".psst");
    }
}
