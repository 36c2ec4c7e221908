package melberel.basevault;

/**
 * View ids of the settings and version screens. The names are the fields' own; the ids say what
 * each control does.
 */
final class ViewIds
{
    // settings: startup mode
    static final int sortAscButton = R.id.publicmode;
    static final int sortDescButton = R.id.privatemode;
    // settings: sort order
    static final int viewListButton = R.id.oldfirstmode;
    static final int viewGridButton = R.id.newfirstmode;
    static final int viewDetailButton = R.id.nameascmode;
    static final int viewCompactButton = R.id.namedescmode;
    static final int classicLoginCheckBox = R.id.classicloginmode;
    static final int disableFolderCheckBox = R.id.disablefoldermode;
    static final int useListViewButton = R.id.listviewon;
    static final int noListViewButton = R.id.listviewoff;
    static final int alwaysShowSlideShowLabel = R.id.alwaysshowslideshowlabel;
    static final int alwaysShowSlideShowCheckBox = R.id.alwaysshowslideshow;
    static final int slideShowLabel = R.id.slideshowlabel;
    static final int timePerSlideLabel = R.id.timeperslidelabel;
    static final int slideShowSpeedText = R.id.slideshowspeed;
    static final int changeButton = R.id.slideshowmore;
    static final int lengthButton = R.id.slideshowless;
    static final int slideShowLoopLabel = R.id.slideshowlooplabel;
    static final int slideShowLoopCheckBox = R.id.slideshowloop;
    static final int backupButton = R.id.donebtn;
    // version too old
    static final int closeButton = R.id.versiontoooldokaybtn;
}
