/*
 * Keypad key 3 on the classic login: each tap appends 3 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum3Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum3Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("3");
    }
}
