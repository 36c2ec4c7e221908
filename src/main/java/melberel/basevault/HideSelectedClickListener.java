package melberel.basevault;

import android.view.View;

/**
 * The gallery side's Hide button: hides the selected pictures. Calls confirmMoveSelected(true).
 */
final class HideSelectedClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    HideSelectedClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.confirmMoveSelected(true);
    }
}
