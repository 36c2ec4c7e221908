/*
 * Close handler for the help screen. When help was not opened from the tab, it first starts
 * UiAssetTab with the vault type and, if the stored startup mode is 2, with MODE 2; in either case
 * the help activity then finishes.
 */
package melberel.basevault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class HelpClickListener implements View.OnClickListener {

    final UiAssetTabHelp help;

    public HelpClickListener(final UiAssetTabHelp hostHelp) {
        help = hostHelp;
    }

    @Override
    public final void onClick(View v) {
        if (!help.launchedFromTab) {
            int previousMode = help.settings.getStartupMode();
            Intent presentHelp = new Intent(help.context, UiAssetTab.class);
            Bundle bundle = new Bundle();
            if (previousMode == 2)
            {
                bundle.putInt("MODE", 2);
            }
            bundle.putInt("VaultType", help.vaultType);
            presentHelp.putExtras(bundle);
            help.startActivity(presentHelp);
        }
        help.finish();    // closes the activity
    }
}
