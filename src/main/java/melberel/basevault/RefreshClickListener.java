package melberel.basevault;

import android.view.View;

/**
 * Calls openFolderList on the tab; the clicked view is ignored.
 */
final class RefreshClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    RefreshClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.openFolderList();
    }
}
