/*
 * Keypad key 2 on the classic login: each tap appends 2 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum2Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum2Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("2");
    }
}
