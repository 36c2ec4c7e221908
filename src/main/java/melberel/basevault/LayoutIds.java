package melberel.basevault;

/**
 * Layout resources named by the screens that take their ids from here.
 */
final class LayoutIds
{
    static final int settings = R.layout.settings;
    static final int versionTooOld = R.layout.versiontoooldview;
}
