/*
 * Enter key of the classic login keypad: each tap has the login screen check the typed password.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginEnterClick implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginEnterClick(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        login.checkPassword();
    }
}
