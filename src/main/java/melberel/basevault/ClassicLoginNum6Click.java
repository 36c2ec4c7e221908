/*
 * Keypad key 6 on the classic login: each tap appends 6 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum6Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum6Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("6");
    }
}
