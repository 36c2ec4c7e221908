/*
 * Writes the checkbox state to settings on each tap, 1 when checked and 0 otherwise; PhotoVault
 * opens the upgrader only when getNotShowUpgradeInfo returns 0.
 */
package com.android.PhotoVault;

import android.view.View;

final class DontShowAgainListener implements View.OnClickListener {
	final UiUpgrader upgrader;

	DontShowAgainListener(UiUpgrader upgrader) {
		this.upgrader = upgrader;
	}

	public final void onClick(View v) {

		if (upgrader.dontShowAgainBox.isChecked())
			upgrader.vaultHelper.setNotShowUpgradeInfo(1);
		else
			upgrader.vaultHelper.setNotShowUpgradeInfo(0);
	}
}
