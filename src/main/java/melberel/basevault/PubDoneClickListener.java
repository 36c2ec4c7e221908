package melberel.basevault;

import android.view.View;

/**
 * The gallery side's Done button: leaves multi-select. Calls exitMultiSelectMode(true).
 */
final class PubDoneClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    PubDoneClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.exitMultiSelectMode(true);
    }
}
