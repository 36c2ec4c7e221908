package melberel.basevault;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The rating prompt's Rate button: opens the store page of the package in AppRater.vaultPackage
 * and closes the prompt.
 */
final class RateNowListener implements View.OnClickListener {
	final Context context;
	final Dialog dialog;

	RateNowListener(final Context c, final Dialog d) {
		context = c;
		dialog = d;
	}

	@Override
	public final void onClick(final View v) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppRater.vaultPackage)));
		dialog.dismiss();
	}
}
