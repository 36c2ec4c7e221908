/*
 * Turns messages posted to the asset tab into work on its screen: codes 102 to 107 show progress
 * toasts, 100 and 101 refresh grids, and 108 only changes the loading dialog's text. Every other
 * code, including 100, 101 and any unknown value, ends by dismissing and clearing the loading
 * dialog and unlocking orientation.
 */
package melberel.basevault;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class AssetTabHandler extends Handler {
    final UiAssetTab tab;

    AssetTabHandler(UiAssetTab tab) {
        super();
        this.tab = tab;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 102) {
            Toast.makeText(this.tab, "Upgrade Database", 1000).show();
        } else if (message.what == 103) {
            Toast.makeText(this.tab, "Upgrade Database Completed", 1000).show();
        } else if (message.what == 104) {
            Toast.makeText(this.tab, "Sync private pictures", 1000).show();
        } else if (message.what == 105) {
            Toast.makeText(this.tab, "Sync private pictures Completed", 1000).show();
        } else if (message.what == 106) {
            Toast.makeText(this.tab, "Sync thumbnail", 1000).show();
        } else if (message.what == 107) {
            Toast.makeText(this.tab, "Sync thumbnail Completed", 1000).show();
        } else {
            if (message.what == 100) {
                // Code 100 redraws both grids, each from its own root flag, folder id and folder
                // name, with the shared list-view choice; the final true goes with the public
                // state and false with the private one.
                this.tab.refreshGrids(this.tab.pubIsRoot, this.tab.useListView, this.tab.pubFolderId, this.tab.pubFolderName, true);
                this.tab.refreshGrids(this.tab.privIsRoot, this.tab.useListView, this.tab.privFolderId, this.tab.privFolderName, false);
            } else {
                if (message.what == 108) {
                    // status update only, the dialog stays open
                    if (this.tab.loadingDialog.isShowing()) {
                        // The text comes from the "status" string in the message's data bundle,
                        // and the early return keeps the dialog open.
                        this.tab.loadingDialog.setMessage(message.getData().getString("status"));
                    }
                    return;
                }
                if (message.what == 101) {
                    this.tab.refreshGrids(this.tab.privIsRoot, this.tab.useListView, this.tab.privFolderId, this.tab.privFolderName, false);
                }
            }
            // Setting the field to null after dismiss lets later handling see that no dialog is
            // active.
            if (this.tab.loadingDialog != null && this.tab.loadingDialog.isShowing()) {
                this.tab.loadingDialog.dismiss();
                this.tab.loadingDialog = null;
            }
            this.tab.unlockOrientation();
        }
    }
}
