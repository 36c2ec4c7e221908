package melberel.basevault;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ClassicLoginPasswordFieldClick implements View.OnClickListener {
    final UiClassicLogin login;

    ClassicLoginPasswordFieldClick(UiClassicLogin login)
    {
        this.login = login;
    }

    public final void onClick(View v)
    {
        // The digits come from the keypad, so a tap on the field puts the soft keyboard away.
        InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
