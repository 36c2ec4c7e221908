/*
 * The password help screen's Back button: each click closes the PasswordHelp activity by finishing
 * it.
 */
package melberel.basevault;

import android.view.View;

final class PasswordHelpBackClick implements View.OnClickListener {
    final PasswordHelp help;

    PasswordHelpBackClick(PasswordHelp help)
    {
        this.help = help;
    }

    public final void onClick(View v)
    {
        help.finish();
    }
}
