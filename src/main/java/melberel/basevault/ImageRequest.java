package melberel.basevault;

import android.widget.ImageView;

/**
 * One thumbnail to show: path is the picture (or video) file, image the thumbnail file name in the
 * public or private folder, isVideo picks the video frame extractor.
 */
final class ImageRequest {
	final ThumbnailLoader loader;
	final String path;
	final String image;
	final ImageView view;
	final boolean isVideo;
	final boolean isPublic;

	ImageRequest(final ThumbnailLoader owner, final String picturePath, final String imageName, final ImageView target,
			final boolean video, final boolean publicSide) {
		loader = owner;
		path = picturePath;
		image = imageName;
		view = target;
		isVideo = video;
		isPublic = publicSide;
	}
}
