package melberel.basevault;

import android.view.View;

/**
 * The vault side's Done button: leaves multi-select. Calls exitMultiSelectMode(false).
 */
final class PrivDoneClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    PrivDoneClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.exitMultiSelectMode(false);
    }
}
