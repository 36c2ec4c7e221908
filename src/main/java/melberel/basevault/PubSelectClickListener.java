package melberel.basevault;

import android.view.View;

/**
 * The gallery side's Select button: starts multi-select. Calls enterMultiSelectMode(true).
 */
final class PubSelectClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    PubSelectClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.enterMultiSelectMode(true);
    }
}
