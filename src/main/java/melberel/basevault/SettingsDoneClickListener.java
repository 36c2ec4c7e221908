package melberel.basevault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SettingsDoneClickListener implements View.OnClickListener
{
    final UiSettings settings;
    
    /**
     * @param settings the settings
     */
    SettingsDoneClickListener(UiSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View) onClick
     */
    public final void onClick(View v)
    {
        // Done: after the first password the vault opens; the screen closes either way.
        if (settings.startAssetTab)
        {
            Bundle extras = new Bundle();
            extras.putInt("VaultType", settings.vaultType);
            Intent intent = new Intent(settings, UiAssetTab.class);
            intent.putExtras(extras);
            settings.startActivity(intent);
        }
        settings.finish();
    }
}
