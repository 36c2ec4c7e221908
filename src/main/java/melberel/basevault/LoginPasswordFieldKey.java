package melberel.basevault;

import android.view.KeyEvent;
import android.view.View;

class LoginPasswordFieldKey implements View.OnKeyListener {
    final UiLogin login;

    LoginPasswordFieldKey(UiLogin login)
    {
        this.login = login;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Enter submits once, on its key down. Every other key goes on to the field as usual. The
        // create and confirm fields use the same rule (LoginCreatePasswordKey, LoginConfirmPasswordKey).
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                login.submitPassword();
            return true;
        }
        return false;
    }
}
