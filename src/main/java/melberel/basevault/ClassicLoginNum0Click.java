/*
 * Keypad key 0 on the classic login: each tap appends 0 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum0Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum0Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("0");
    }
}
