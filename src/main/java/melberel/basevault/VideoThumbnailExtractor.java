/*
 * Builds a mini-kind video thumbnail for a file path through ThumbnailUtils, returning null
 * instead of propagating anything thrown.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public final class VideoThumbnailExtractor extends BitmapSource {
	@Override
	public final Bitmap load(final String path) {
		Bitmap value;
		try {
			value = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Video.Thumbnails.MINI_KIND);
		} catch (Throwable e) {
			value = null;
		}
		return value;
	}
}
