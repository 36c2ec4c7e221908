package melberel.basevault;

import android.view.View;

/**
 * The gallery side's Select button: starts multi-select. Calls enterMultiSelectMode(true).
 */
final class NewFolderClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    NewFolderClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.enterMultiSelectMode(true);
    }
}
