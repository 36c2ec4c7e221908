package melberel.basevault;

/**
 * Process-wide state: whether this platform is one the vault can run on. The check runs once,
 * when the instance is made.
 */
public final class AppState
{
    /** The lowest SDK level the code handles. */
    private static final int MIN_SDK = 3;
    private static AppState instance = null;
    private final boolean versionSupported;

    private AppState()
    {
        versionSupported = VaultSettings.getSdkVersion() >= MIN_SDK;
    }

    public static synchronized AppState getInstance()
    {
        if (instance == null)
            instance = new AppState();
        return(instance);
    }

    public final boolean isVersionSupported()
    {
        return(versionSupported);
    }
}
