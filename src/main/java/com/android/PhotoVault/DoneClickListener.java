/*
 * Done button handler: returns the upgrader's result code, 2222, to its caller and closes the
 * upgrader screen.
 */
package com.android.PhotoVault;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
	final UiUpgrader upgrader;

	DoneClickListener(UiUpgrader upgrader) {
		this.upgrader = upgrader;
	}

	public final void onClick(View v) {
		upgrader.setResult(upgrader.resultCode);
		upgrader.finish();
	}
}
