package melberel.basevault;

import android.view.View;

/**
 * Calls confirmMoveSelected(false) on click; the clicked view is ignored.
 */
final class HideAllClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    HideAllClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.confirmMoveSelected(false);
    }
}
