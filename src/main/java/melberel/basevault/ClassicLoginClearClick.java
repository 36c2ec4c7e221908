/*
 * Clear key of the classic login keypad: each tap asks the login screen to drop the last digit.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginClearClick implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginClearClick(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.deleteLastDigit();
    }
}
