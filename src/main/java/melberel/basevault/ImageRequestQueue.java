package melberel.basevault;

import android.widget.ImageView;

import java.util.Iterator;
import java.util.Stack;

/**
 * The requests waiting for ImageLoaderThread. The newest request is served first, so the cells
 * on screen fill before those scrolled past. Every access holds the lock of requests.
 */
final class ImageRequestQueue {
	final ThumbnailLoader loader;
	final Stack<ImageRequest> requests = new Stack<ImageRequest>();

	ImageRequestQueue(final ThumbnailLoader owner) {
		loader = owner;
	}

	/**
	 * Drops the waiting requests for this view; a reused cell only wants its newest picture.
	 */
	final void removeRequestsFor(final ImageView view) {
		synchronized (requests) {
			Iterator<ImageRequest> it = requests.iterator();
			while (it.hasNext()) {
				if (it.next().view == view) {
					it.remove();
				}
			}
		}
	}
}
