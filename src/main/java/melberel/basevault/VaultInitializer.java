package melberel.basevault;

/**
 * The launcher's one-time set-up: runs the platform check before any screen asks for it.
 */
public final class VaultInitializer
{
    private static VaultInitializer instance = null;

    public static synchronized VaultInitializer getInstance()
    {
        if (instance == null)
            instance = new VaultInitializer();
        return(instance);
    }

    public final void initialize()
    {
        AppState.getInstance();
    }
}
