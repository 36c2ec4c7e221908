/*
 * Dialog button handler that either closes the receiving activity or, when a password must be
 * entered, opens a login screen for the same vault type and waits for its result.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public final class VaultOpenDialogListener implements
        DialogInterface.OnClickListener
{
    boolean enteringPassword;
    final UiVaultReceive receiver;
    
    /**
     * creates a vault open dialog listener
     * @param receiver the activity
     * @param enterPassword if it should enter the password activity too
     */
    public VaultOpenDialogListener(UiVaultReceive receiver,
                                   boolean enterPassword)
    {
        this.receiver = receiver;
        this.enteringPassword = enterPassword;
    }
    
    /**
     * @see DialogInterface.OnClickListener#onClick(DialogInterface,int) onClick
     */
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        if (!enteringPassword)
        {
            receiver.finish();
        }
        else
        {
            Bundle bundle = new Bundle();
            Intent loginIntent;
            bundle.putBoolean("IsEnteringPassword", true);

            bundle.putInt("VaultType", receiver.vaultType);
            // A stored value of 1 selects the classic login screen; that is the value
            // ClassicLoginToggleListener writes when its box is checked. Any other value opens the
            // standard login.
            if (receiver.vault.getUsingClassicLogin() == 1)
            {
                loginIntent = new Intent(receiver.context, UiClassicLogin.class);
            }
            else
            {
                loginIntent = new Intent(receiver.context, UiLogin.class);
            }
            // Orientation is locked before the login activity starts, and its result comes back
            // with request code 667.
            receiver.lockOrientation();
            loginIntent.putExtras(bundle);
            receiver.startActivityForResult(loginIntent, 667);
        }
    }
}
