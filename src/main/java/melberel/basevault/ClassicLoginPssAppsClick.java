/*
 * Click handler that hands a fixed web address to the system as an ACTION_VIEW intent started from
 * the login activity, so whichever app handles web pages shows it.
 */
package melberel.basevault;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ClassicLoginPssAppsClick implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginPssAppsClick(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        // The maker's logo opens the maker's page on line.
        login.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/")));
    }
}
