package melberel.basevault;

import android.view.View;

/**
 * Calls handleBackPressed(false) on click; the clicked view is ignored.
 */
final class FilterClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    FilterClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.handleBackPressed(false);
    }
}
