package melberel.basevault;

import android.view.View;

/**
 * The gallery side's Back button: back to the folders. Calls handleBackPressed(true).
 */
final class PubBackClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    PubBackClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.handleBackPressed(true);
    }
}
