package melberel.basevault;

import android.view.View;

/**
 * Calls confirmDeleteSelected(false) on click; the clicked view is ignored.
 */
final class ShowAllClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    ShowAllClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.confirmDeleteSelected(false);
    }
}
