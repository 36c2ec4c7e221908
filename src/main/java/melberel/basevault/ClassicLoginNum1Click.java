/*
 * Keypad key 1 on the classic login: each tap appends 1 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum1Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum1Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("1");
    }
}
