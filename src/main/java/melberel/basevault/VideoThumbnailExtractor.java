package melberel.basevault;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Builds a mini-kind video thumbnail. Returns null when extraction yields nothing or throws.
 */
public final class VideoThumbnailExtractor extends BitmapSource {
	@Override
	public final Bitmap load(final String path) {
		Bitmap value;
		try {
			value = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Video.Thumbnails.MINI_KIND);
			// the logger is created and the message built, but nothing is written
			if (value != null) {
				new AppLogger("NewAPIVideoFrameExtractor");
				String message = "Using new way to create thumbnail for (" + path
						+ "), bitmap is not null";
			} else {
				new AppLogger("NewAPIVideoFrameExtractor");
				String message = "Using new way to create thumbnail for (" + path
						+ "), bitmap is null";
			}
		} catch (Throwable e) {
			value = null;
		}
		return value;
	}
}
