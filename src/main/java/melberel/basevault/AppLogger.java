package melberel.basevault;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * Appends dated lines to "<name>.log" in the Logs folder under the vault root. Write failures are
 * swallowed, so logging never breaks the caller.
 */
public final class AppLogger
{
    private String name;

    public AppLogger(String pName)
    {
        name = pName;
    }

    public final String getLogDirectory()
    {
        return(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MelbeRel/Vault/Logs/");
    }

    public final String getLogFilePath()
    {
        return(getLogDirectory() + name + ".log");
    }

    /**
     * Marks the start of a new run in the log.
     */
    public final void start()
    {
        log("==== " + name + " started ====");
    }

    public final void log(String pMessage)
    {
        // The shared date format is not thread-safe, so writers take turns on it.
        synchronized (VaultConstants.dateFormat)
        {
            try
            {
                File mDir = new File(getLogDirectory());
                if (!mDir.exists())
                    mDir.mkdirs();
                FileWriter mWriter = new FileWriter(getLogFilePath(), true);
                mWriter.write(VaultConstants.dateFormat.format(new Date()) + pMessage + "\n");
                mWriter.close();
            }
            catch(Throwable t){}
        }
    }
}
