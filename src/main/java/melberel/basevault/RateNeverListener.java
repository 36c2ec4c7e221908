package melberel.basevault;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

/**
 * The rating prompt's Never button: stores appratedontshowagain, so the prompt stops counting and
 * never shows again, and closes it.
 */
final class RateNeverListener implements View.OnClickListener {
	final SharedPreferences.Editor editor;
	final Dialog dialog;

	RateNeverListener(final SharedPreferences.Editor e, final Dialog d) {
		editor = e;
		dialog = d;
	}

	@Override
	public final void onClick(final View v) {
		editor.putBoolean("appratedontshowagain", true);
		editor.commit();
		dialog.dismiss();
	}
}
