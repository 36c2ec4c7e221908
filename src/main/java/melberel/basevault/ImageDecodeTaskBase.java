/*
 * A handshake that lets one thread cancel a decode running on another and block until it ends.
 * tryStart claims the task, triggers startTask and waits, and the decoding thread calls signalDone
 * when it finishes.
 */
package melberel.basevault;

public abstract class ImageDecodeTaskBase implements CancellableTask
{
    boolean started;
    final UiViewImage image;
    boolean finished;

    public ImageDecodeTaskBase(UiViewImage image)
    {
        this.image = image;
        started = false;
        finished = false;
    }

    public abstract boolean startTask();

    protected final void signalDone()
    {
        synchronized (this)
        {
            finished = true;
            // When no caller is waiting the notify is skipped, and finished alone makes a later
            // tryStart return false.
            if (started)
            {
                notify();
            }
        }
    }

    @Override
    public final boolean tryStart()
    {
        synchronized (this) {
            if (started)
            {
                return false;
            }
            if (finished)
            {
                return false;
            }

            started = true;
            startTask();

            // wait until the decode signals that it is done
            try
            {
                // wait releases this monitor, which lets the decoding thread enter signalDone and
                // wake this call.
                wait();
            }
            catch (InterruptedException e)
            {
            }

            return true;
        }
    }
}
