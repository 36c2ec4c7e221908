/*
 * Keypad key 9 on the classic login: each tap appends 9 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum9Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum9Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("9");
    }
}
