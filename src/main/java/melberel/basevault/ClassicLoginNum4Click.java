/*
 * Keypad key 4 on the classic login: each tap appends 4 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum4Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum4Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("4");
    }
}
