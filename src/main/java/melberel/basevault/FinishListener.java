/*
 * Dialog button handler that closes the host asset tab activity, whichever button id it receives.
 */
package melberel.basevault;

import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnClickListener {
	final UiAssetTab tab;

	public FinishListener(final UiAssetTab hostTab) {
		tab = hostTab;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int id) {
		// close this activity
		tab.finish();
	}
}
