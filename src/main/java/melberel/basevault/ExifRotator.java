package melberel.basevault;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads and writes the EXIF orientation tag of a picture file.
 */
final class ExifRotator
{
    /**
     * Returns the file's ExifInterface.ORIENTATION_* value: ORIENTATION_UNDEFINED when it has no
     * orientation tag (ExifInterface reports 0 then) or cannot be read.
     */
    static int getOrientation(String path)
    {
        try
        {
            return(new ExifInterface(path).getAttributeInt(
               ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
        }
        catch (final Throwable t)
        {
            return(ExifInterface.ORIENTATION_UNDEFINED);
        }
    }

    /**
     * Writes the orientation tag for 90, 180 or 270 degrees; any other value writes normal.
     */
    static void setRotation(String path, int degrees) throws IOException
    {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        switch (degrees)
        {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }
}
