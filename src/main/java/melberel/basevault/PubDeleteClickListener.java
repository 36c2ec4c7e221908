package melberel.basevault;

import android.view.View;

/**
 * The gallery side's Delete button: deletes the selected pictures. Calls confirmDeleteSelected(true).
 */
final class PubDeleteClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    PubDeleteClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.confirmDeleteSelected(true);
    }
}
