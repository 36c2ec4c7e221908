/*
 * Keypad key 7 on the classic login: each tap appends 7 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum7Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum7Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("7");
    }
}
