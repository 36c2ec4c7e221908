/*
 * The sending dialog's cancel handler: any click ends the UiSendResponder activity, whatever
 * button index whichButton holds.
 */
package melberel.basevault;

import android.content.DialogInterface;

final class SendCancelListener implements DialogInterface.OnClickListener
{
    final UiSendResponder responder;

    SendCancelListener(UiSendResponder responder)
    {
        this.responder = responder;
    }

    public final void onClick(DialogInterface dialog, int whichButton)
    {
        responder.finish();
    }
}
