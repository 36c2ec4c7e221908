/*
 * Names each settings and version screen view by its role and maps it to the R.id its layout
 * defines. The constants hold no logic, so renaming a view id in a layout means renaming the
 * matching R.id reference here too.
 */
package melberel.basevault;

/**
 * View ids of the settings and version screens.
 */
final class ViewIds
{
    // settings: startup mode
    static final int publicModeButton = R.id.publicmode;
    /**
     * publicmode and privatemode are the two startup mode choices.
     */
    static final int privateModeButton = R.id.privatemode;
    // settings: sort order
    static final int oldFirstButton = R.id.oldfirstmode;
    static final int newFirstButton = R.id.newfirstmode;
    static final int nameAscButton = R.id.nameascmode;
    static final int nameDescButton = R.id.namedescmode;
    static final int classicLoginCheckBox = R.id.classicloginmode;
    static final int disableFolderCheckBox = R.id.disablefoldermode;
    /**
     * listviewon and listviewoff are one pair of opposite choices; UseListViewClickListener keeps
     * the two opposite and stores 1 or 2.
     */
    static final int useListViewButton = R.id.listviewon;
    static final int noListViewButton = R.id.listviewoff;
    static final int alwaysShowSlideShowLabel = R.id.alwaysshowslideshowlabel;
    static final int alwaysShowSlideShowCheckBox = R.id.alwaysshowslideshow;
    static final int slideShowLabel = R.id.slideshowlabel;
    static final int timePerSlideLabel = R.id.timeperslidelabel;
    static final int slideShowSpeedText = R.id.slideshowspeed;
    static final int slideShowMoreButton = R.id.slideshowmore;
    static final int slideShowLessButton = R.id.slideshowless;
    static final int slideShowLoopLabel = R.id.slideshowlooplabel;
    static final int slideShowLoopCheckBox = R.id.slideshowloop;
    static final int doneButton = R.id.donebtn;
    // version too old
    static final int closeButton = R.id.versiontoooldokaybtn;
}
