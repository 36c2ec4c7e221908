package melberel.basevault;

import android.view.View;

/**
 * The vault side's Back button: back to the folders. Calls handleBackPressed(false).
 */
final class PrivBackClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    PrivBackClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.handleBackPressed(false);
    }
}
