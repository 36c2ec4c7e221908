/*
 * Keypad key 5 on the classic login: each tap appends 5 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum5Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum5Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("5");
    }
}
