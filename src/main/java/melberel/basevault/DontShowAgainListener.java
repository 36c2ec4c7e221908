package melberel.basevault;

import android.view.View;
import android.widget.CheckBox;

/**
 * The quit dialog's "do not ask again" box. Ticking it stores the setting, so back at the root
 * quits without asking from then on; the setting is never cleared here.
 */
final class DontShowAgainListener implements View.OnClickListener {
	final UiAssetTab tab;

	DontShowAgainListener(UiAssetTab tab) {
		this.tab = tab;
	}

	public final void onClick(View v) {
		if (((CheckBox) v).isChecked())
			tab.vaultSettings.hideQuitPrompt();
	}
}
