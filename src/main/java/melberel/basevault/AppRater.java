/*
 * Decides on each call whether to show a rate-this-app dialog, keeping a launch counter and a
 * first-launch time in the private "apprater" preferences. Once there have been at least 7 calls
 * and 3 days, and while "appratedontshowagain" is false, every call builds a dialog naming the
 * vault picked by vaultType, with rate-now, remind-later and never buttons. All preference writes
 * go through one editor, which is committed at the end of the call and also handed to the never
 * button's listener.
 */
package melberel.basevault;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppRater {
	/**
	 * Filled from VaultSettings each time the dialog is built, and stays empty until the first
	 * prompt.
	 */
	static String vaultPackage = "";

	public static void showRatingPrompt(final Context c, final Resources r, final int vaultType) {
		final SharedPreferences prefs = c.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("appratedontshowagain", false) == false) {
			final SharedPreferences.Editor editor = prefs.edit();

			// Increment launch counter
			long launch_count = prefs.getLong("launch_count", 0);
			launch_count = launch_count + 1;
			editor.putLong("launch_count", launch_count);

			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// A stored 0 means no first launch has been recorded, so the current time is saved
			// once and kept on later calls.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Wait for at least 7 launches and 3 days before prompting
			if (launch_count >= 7) {
				// Three days is 1000*60*60*24*3 = 259,200,000 ms, which still fits in an int
				// before it is added to the long start time.
				if (System.currentTimeMillis() >= date_firstLaunch + (1000 * 60 * 60 * 24 * 3)) {
					VaultSettings settings = new VaultSettings(c, vaultType);
					vaultPackage = settings.getVaultPackage();

					String vaultLabel;
					if (vaultType == 1) {
						vaultLabel = r.getString(R.string.perps_vault);
					} else {
						if (vaultType == 2) {
							vaultLabel = r.getString(R.string.docs_vault);
						} else {
							vaultLabel = r.getString(R.string.photo_vault);
						}
					}
					final Dialog dialog = new Dialog(c);
					dialog.setTitle(r.getString(R.string.rate_prompt_title) + " " + vaultLabel);


					final LinearLayout ll = new LinearLayout(c);
					ll.setOrientation(LinearLayout.VERTICAL);

					final TextView tv = new TextView(c);
					tv.setText(r.getString(R.string.rate_msg) + " " + vaultLabel + ", " + r.getString(R.string.rate_after_reflection_msg));
					tv.setWidth(300);
					tv.setPadding(4, 0, 4, 10);
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
					ll.addView(tv);

					final Button b1 = new Button(c);
					b1.setText(r.getString(R.string.rate_prompt_title) + " " + vaultLabel);
					b1.setOnClickListener(new RateNowListener(c, dialog));
					ll.addView(b1);

					final Button b2 = new Button(c);
					b2.setText(r.getString(R.string.rate_remind_later));
					b2.setOnClickListener(new ClosePopupListener(dialog));
					ll.addView(b2);

					final Button b3 = new Button(c);
					b3.setText(r.getString(R.string.rate_never));
					b3.setOnClickListener(new RateNeverListener(editor, dialog));
					ll.addView(b3);

					dialog.setContentView(ll);
					dialog.show();
				}
			}

			// show() does not block, so this commit stores the counter and the first-launch time
			// before any button is pressed.
			editor.commit();
		}
	}
}
