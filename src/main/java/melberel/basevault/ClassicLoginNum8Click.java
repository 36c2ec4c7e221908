/*
 * Keypad key 8 on the classic login: each tap appends 8 to the password field.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginNum8Click implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginNum8Click(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.passwordText.append("8");
    }
}
