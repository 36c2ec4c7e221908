package melberel.basevault;

import android.os.AsyncTask;

final class SetupTask extends AsyncTask {
	final UiAssetTab tab;

	SetupTask(final UiAssetTab tabContext) {
		tab = tabContext;
	}

	/**
	 * Cleanup errors are ignored so that the transfer task still starts.
	 */
	private Long runWork() {

		// perform any cleanup processing.

		try {
			tab.cleanUpTempFiles();
		} catch (Throwable ex) {
			// we don't care about any exceptions or errors here
		}

		// let the UI thread start the transfer task
		publishProgress(new String[]{"Done"});
		return Long.getLong("0");

	}

	// this routine runs on a non-UI thread
	@Override
	protected Object doInBackground(final Object... params) {
		return runWork();
	}

	// after the above method completes
	@Override
	protected void onPostExecute(final Object result) {
		// nothing to do with result at this moment
	}

	// the following routine runs on the UI thread
	@Override
	protected void onProgressUpdate(final Object... strings) {
		// Started here because onProgressUpdate runs on the UI thread, where AsyncTask.execute
		// must be called.
		tab.transferTask = new TransferTask(tab);
		tab.transferTask.execute(new String[]{"Processing..."});
	}
}
