/*
 * The login screen's Enter button: each click submits the typed password through
 * UiLogin.submitPassword.
 */
package melberel.basevault;

import android.view.View;

final class LoginEnterClick implements View.OnClickListener {
    final UiLogin login;

    LoginEnterClick(UiLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.submitPassword();
    }
}
