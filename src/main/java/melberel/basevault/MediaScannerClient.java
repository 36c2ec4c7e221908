package melberel.basevault;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Lists unhidden files with the media provider again through MediaScannerConnection. It connects
 * when made; scanFile starts one scan and isScanComplete tells when it has finished.
 */
final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
	private final MediaScannerConnection connection;
	private volatile boolean scanComplete = true;

	MediaScannerClient(final Context context) {
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	final boolean isConnected() {
		return connection.isConnected();
	}

	final void scanFile(final String path, final String mimeType) {
		scanComplete = false;
		connection.scanFile(path, mimeType);
	}

	final boolean isScanComplete() {
		return scanComplete;
	}

	final void disconnect() {
		connection.disconnect();
	}

	@Override
	public final void onMediaScannerConnected() {
		// isConnected asks the connection itself
	}

	@Override
	public final void onScanCompleted(final String path, final Uri uri) {
		scanComplete = true;
	}
}
