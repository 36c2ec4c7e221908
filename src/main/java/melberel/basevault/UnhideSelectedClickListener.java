package melberel.basevault;

import android.view.View;

/**
 * The vault side's Unhide button: unhides the selected pictures. Calls confirmMoveSelected(false).
 */
final class UnhideSelectedClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    UnhideSelectedClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.confirmMoveSelected(false);
    }
}
