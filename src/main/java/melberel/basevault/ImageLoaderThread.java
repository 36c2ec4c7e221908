package melberel.basevault;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Serves ThumbnailLoader's queue: for each request it reads the thumbnail file, or makes it from the
 * picture (or the video's frame) when there is none yet, and hands the bitmap to BitmapDisplayer
 * on the UI thread. It waits while the queue is empty and ends when interrupted.
 */
final class ImageLoaderThread extends Thread {
	/** Thumbnails are made this wide; VaultSettings.cleanupDirectories deletes any under 150 px. */
	static final int THUMBNAIL_WIDTH = 200;

	final ThumbnailLoader loader;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	ImageLoaderThread(final ThumbnailLoader owner) {
		loader = owner;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				ImageRequest request;
				synchronized (loader.queue.requests) {
					while (loader.queue.requests.isEmpty()) {
						loader.queue.requests.wait();
					}
					request = loader.queue.requests.pop();
				}

				Bitmap bitmap = null;
				try {
					bitmap = loader.thumbnailCache.loadBitmap(request.image, request.isPublic);
					if (bitmap == null) {
						bitmap = makeThumbnail(request);
					}
				} catch (Throwable t) {
					if (loader.logger != null) {
						loader.logger.log("ImageLoaderThread: thumbnail for " + request.path + " failed. Ex=" + t.getMessage());
					}
				}

				// A cell reused for another picture meanwhile keeps its own request.
				if (request.path == null || request.path.equals(request.view.getTag())) {
					uiHandler.post(new BitmapDisplayer(loader, bitmap, request.view));
				}
			}
		} catch (InterruptedException e) {
			// the screen is closing
		}
	}

	/**
	 * Decodes the picture (or takes the video's frame), scales it to THUMBNAIL_WIDTH wide and
	 * stores it as a JPEG under the request's thumbnail name. Returns null when there is no
	 * picture to decode.
	 */
	private Bitmap makeThumbnail(final ImageRequest request) throws Exception {
		if (request.path == null || request.image == null) {
			return null;
		}

		Bitmap source;
		if (request.isVideo) {
			source = new VideoThumbnailExtractor().load(request.path);
		} else {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(request.path, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (bounds.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_WIDTH) {
				options.inSampleSize *= 2;
			}
			source = BitmapFactory.decodeFile(request.path, options);
		}
		if (source == null || source.getWidth() <= 0) {
			return null;
		}

		int height = Math.max(1, source.getHeight() * THUMBNAIL_WIDTH / source.getWidth());
		Bitmap thumbnail = Bitmap.createScaledBitmap(source, THUMBNAIL_WIDTH, height, true);

		String dir = request.isPublic ? loader.settings.getPublicDir() : loader.settings.getPrivateDir();
		new File(dir).mkdirs();
		FileOutputStream out = new FileOutputStream(dir + request.image);
		try {
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} finally {
			out.close();
		}
		return thumbnail;
	}
}
