package melberel.basevault;

import android.view.View;

/**
 * The vault side's Select button: starts multi-select. Calls enterMultiSelectMode(false).
 */
final class PrivSelectClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    PrivSelectClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.enterMultiSelectMode(false);
    }
}
