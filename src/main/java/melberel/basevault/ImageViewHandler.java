/*
 * UI handler for the viewer. handleMessage ignores all messages, but runnables posted to it still
 * run.
 */
package melberel.basevault;

import android.os.Handler;
import android.os.Message;

final class ImageViewHandler extends Handler
{
    final UiViewImage image;

    ImageViewHandler(UiViewImage image)
    {
        super();
        this.image = image;
    }

    public final void handleMessage(final Message message)
    {
    }
}
