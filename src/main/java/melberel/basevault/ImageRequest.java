package melberel.basevault;

import android.widget.ImageView;

/**
 * One thumbnail to show: path is the picture (or video) file, image the thumbnail file name in the
 * public or private folder, isVideo picks the video frame extractor.
 */
final class ImageRequest {
	final ImageLoader2 loader;
	final String path;
	final String image;
	final ImageView view;
	final boolean isVideo;
	final boolean isPublic;

	ImageRequest(final ImageLoader2 owner, final String thumb, final String imageName, final ImageView target,
			final boolean useBounds, final boolean publicSide) {
		loader = owner;
		path = thumb;
		image = imageName;
		view = target;
		isVideo = useBounds;
		isPublic = publicSide;
	}
}
