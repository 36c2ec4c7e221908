package melberel.basevault;

import android.view.KeyEvent;
import android.view.View;

final class ClassicLoginPasswordFieldKey implements View.OnKeyListener {
    final UiClassicLogin login;

    ClassicLoginPasswordFieldKey(UiClassicLogin login)
    {
        this.login = login;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Enter submits once, on its key down. Every other key goes on to the field as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                login.checkPassword();
            return true;
        }
        return false;
    }
}
