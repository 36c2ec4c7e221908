package melberel.basevault;

import android.view.View;

/**
 * The vault side's Delete button: deletes the selected pictures. Calls confirmDeleteSelected(false).
 */
final class PrivDeleteClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    PrivDeleteClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.confirmDeleteSelected(false);
    }
}
