package melberel.basevault;

import android.view.View;

/**
 * The vault side's Move button: picks a folder to move the selected pictures to. Calls openFolderList.
 */
final class MoveToFolderClickListener implements View.OnClickListener {
    final UiAssetTab tab;

    MoveToFolderClickListener(UiAssetTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View ignored) {
        this.tab.openFolderList();
    }
}
