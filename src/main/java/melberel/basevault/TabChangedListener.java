package melberel.basevault;

import android.widget.TabHost;

/**
 * Keeps the tab's record of the tab now shown.
 */
final class TabChangedListener implements TabHost.OnTabChangeListener {
    final UiAssetTab tab;

    TabChangedListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onTabChanged(String tabId) {
        this.tab.currentTabTag = tabId;
    }
}
