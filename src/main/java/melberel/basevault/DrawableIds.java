package melberel.basevault;

/**
 * Drawable resources: thumbnail placeholders and each vault type's icon.
 */
final class DrawableIds
{
    static final int loadingImage = R.drawable.loading;
    static final int noImage = R.drawable.noimage;
    static final int vaultIconType0 = R.drawable.icon_media;
    static final int vaultIconType1 = R.drawable.icon;
    static final int vaultIconType2 = R.drawable.icon_video;
}
