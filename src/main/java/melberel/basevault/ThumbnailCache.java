package melberel.basevault;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;

/**
 * Names and finds the thumbnails of pictures, and reads the turn a picture's EXIF orientation asks for. A thumbnail is a JPEG file in the public folder
 * (gallery pictures) or the private folder (vault pictures) named by extractFileName, so the same
 * picture path always leads to the same thumbnail file.
 */
public final class ThumbnailCache {
	private VaultSettings settings = null;

	public ThumbnailCache(final Context context, final int vaultType) {
		settings = new VaultSettings(context, vaultType);
	}

	/**
	 * The thumbnail file name of a picture: its whole path with '/' turned into '_', plus
	 * ".psst". For example "/sdcard/DCIM/a.jpg" gives "_sdcard_DCIM_a.jpg.psst". The whole path is
	 * used so two pictures of the same name in different folders do not share a thumbnail. Null
	 * gives null.
	 */
	public static String extractFileName(final String path) {
		if (path == null) {
			return null;
		}
		return path.replace('/', '_') + ".psst";
	}

	/**
	 * The name the adapters show a picture's thumbnail under, which is its thumbnail file name.
	 */
	public final String getTitle(final String path) {
		return extractFileName(path);
	}

	/**
	 * The thumbnail file name for a picture path, for callers that have no title yet.
	 */
	public static String getImagePath(final String path) {
		return extractFileName(path);
	}

	/**
	 * Decodes the thumbnail file of that name from the public or the private folder. Returns null
	 * when it is not there yet or cannot be decoded.
	 */
	public final Bitmap loadBitmap(final String image, final boolean isPublic) {
		File file = new File((isPublic ? settings.getPublicDir() : settings.getPrivateDir()) + image);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * Returns 90, 180 or 270 for the matching EXIF orientation, else 0; also 0 when the file has
	 * no EXIF or cannot be read. The format is read from the content, so a .pss file works too.
	 */
	static int getDegrees(final String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (final Throwable t) {
		}
		return 0;
	}
}
