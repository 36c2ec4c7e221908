package melberel.basevault;

import android.app.Dialog;
import android.view.View;

/**
 * The rating prompt's Later button: closes the prompt; it comes back at a later start.
 */
final class ClosePopupListener implements View.OnClickListener {
	final Dialog dialog;

	ClosePopupListener(final Dialog d) {
		dialog = d;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
