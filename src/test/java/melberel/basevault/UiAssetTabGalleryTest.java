/*
 * Drives the gallery side of UiAssetTab: pictures are written and registered, the screen is
 * started, and folder or picture cells are tapped, long-pressed or ticked, with each dialog
 * confirmed. Results are read in three places: files on disk, the provider's images and video
 * rows, and the vault database. One test starts the screen as vault type 0 with a picture folder
 * and a folder holding both a picture and a video. Another checks the extras of the viewer intent
 * that a picture tap sends.
 */
package melberel.basevault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The gallery tab: its folders, opening one, hiding ticked pictures, opening the viewer. */
public class UiAssetTabGalleryTest extends UiAssetTabBaseTest {

    @Test
    public void listsBothFoldersWithThumbnailsAndCountsAndATapListsThePictures() throws Exception {
        // Two pictures in DCIM/Camera and one in Pictures/Trips give folder cells labelled by the
        // last path part plus a count: Camera (2) and Trips (1).
        picture("DCIM/Camera", "a.jpg");
        picture("DCIM/Camera", "b.jpg");
        picture("Pictures/Trips", "t.jpg");
        UiAssetTab tab = start();

        for (String folder : new String[] { "Camera (2)", "Trips (1)" }) {
            ImageView thumbnail = cell(tab, R.id.asset_pub_folder_grid, folder).findViewById(R.id.folder_thumbnail);
            // the loading image is 48 px wide, a thumbnail 200 px
            waitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 200);
        }
        // Once both thumbnails have loaded, the public directory holds two entries, as many as
        // there are folders.
        assertEquals(2, new File(settings.getPublicDir()).list().length);

        // Tapping the folder sets the header to its name and fills the picture grid with its two
        // pictures.
        cell(tab, R.id.asset_pub_folder_grid, "Camera").performClick();
        settle(tab);
        assertEquals("Camera", ((TextView) tab.findViewById(R.id.asset_pub_headertext)).getText().toString());
        assertEquals(2, ((GridView) tab.findViewById(R.id.asset_pub_grid)).getChildCount());
    }

    @Test
    public void hidingTwoTickedPicturesMovesThemIntoTheVault() throws Exception {
        picture("DCIM/Camera", "a.jpg");
        picture("DCIM/Camera", "b.jpg");
        File c = picture("DCIM/Camera", "c.jpg");
        UiAssetTab tab = start();
        cell(tab, R.id.asset_pub_folder_grid, "Camera").performClick();
        settle(tab);

        // The press on asset_pub_newfolder comes before the ticks. Cells 0 and 1 then turn out to
        // be a and b.
        tab.findViewById(R.id.asset_pub_newfolder).performClick();
        GridView grid = (GridView) tab.findViewById(R.id.asset_pub_grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Hiding asks for confirmation first, so the positive button is pressed before the wait.
        tab.findViewById(R.id.asset_pub_hide_selected).performClick();
        clickYes();
        settle(tab);

        // Each hidden picture becomes one .jpg.pss file in the data directory and a vault row
        // named without its extension. Its images row is gone, which leaves only c in the gallery.
        assertEquals(2, new File(settings.getDataDir()).list((dir, name) -> name.endsWith(".jpg.pss")).length);
        assertEquals(Arrays.asList("a", "b"), vaultNames(tab, "Camera"));
        assertEquals(Arrays.asList(c.getAbsolutePath()), galleryPaths());

        ((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle(tab);
        cell(tab, R.id.asset_priv_folder_grid, "Camera (2)").performClick();
        settle(tab);
        assertEquals(2, ((GridView) tab.findViewById(R.id.asset_priv_grid)).getChildCount());
    }

    @Test
    public void aMediaVaultListsAFolderOfPicturesAndVideosOnceAndDeletesItsVideo() throws Exception {
        picture("Alpha", "a.jpg");
        // The video is an empty file next to b.jpg in Beta. Its video row carries a duration of
        // 5000, and its id is kept to check later that the row is deleted.
        File video = new File(picture("Beta", "b.jpg").getParent(), "v.mp4");
        video.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", video.getPath());
        values.put("duration", "5000");
        long videoId = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
        // bucket ids whose number order is not their string order
        for (Uri uri : new Uri[] { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI }) {
            // Alpha gets bucket 9 and Beta bucket 10, in both tables. As numbers 9 comes first; as
            // strings 10 does.
            for (String[] bucket : new String[][] { { "Alpha", "9" }, { "Beta", "10" } }) {
                values = new ContentValues();
                values.put("bucket_id", bucket[1]);
                context.getContentResolver().update(uri, values, "bucket_display_name = ?", new String[] { bucket[0] });
            }
        }
        // Sort order 2 is set for vault type 0 before the screen starts as that type.
        new VaultSettings(context, 0).setSortOrder(2);
        UiAssetTab tab = settle(Robolectric.buildActivity(UiAssetTab.class,
                new Intent(context, UiAssetTab.class).putExtra("VaultType", 0)).setup().get());
        // Beta has rows in both the images and the video tables but gets one cell, so there are
        // two cells in all.
        assertEquals(2, ((GridView) tab.findViewById(R.id.asset_pub_folder_grid)).getChildCount());

        cell(tab, R.id.asset_pub_folder_grid, "Beta (2)").performClick();
        settle(tab);
        tab.findViewById(R.id.asset_pub_newfolder).performClick();
        GridView grid = (GridView) tab.findViewById(R.id.asset_pub_grid);
        // The cell holding the .mp4 is found through the adapter's first item, so it is ticked
        // whichever position it has.
        grid.getChildAt(((AssetItem) tab.pubAdapter.items.get(0)).filePath.endsWith(".mp4") ? 0 : 1).performClick();
        // Menu item 3, once confirmed, deletes the ticked video: the file is gone and its video
        // row no longer exists.
        shadowOf((Activity) tab).clickMenuItem(3);
        clickYes();
        settle(tab);

        assertFalse(video.exists());
        try (Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void hidingAWholeFolderLeavesNoClosedCursorForARestartToRequery() throws Exception {
        picture("DCIM/Camera", "a.jpg");
        UiAssetTab tab = start();
        // A long press on the folder cell, once confirmed, hides the whole folder.
        cell(tab, R.id.asset_pub_folder_grid, "Camera").performLongClick();
        clickYes();
        settle(tab);
        assertEquals(Arrays.asList("a"), vaultNames(tab, "Camera"));
        // An Activity requeries the cursors it manages when it restarts, so each cursor still
        // managed must be open.
        for (Cursor c : shadowOf((Activity) tab).getManagedCursors()) {
            assertFalse(c.isClosed());
        }
    }

    @Test
    public void aTapOnAPictureOpensTheViewerThere() throws Exception {
        picture("DCIM/Camera", "a.jpg");
        picture("DCIM/Camera", "b.jpg");
        // With the always-show-slideshow option on, the viewer intent carries slideshow set to
        // true.
        settings.setAlwaysShowSlideShow(1);
        UiAssetTab tab = start();
        cell(tab, R.id.asset_pub_folder_grid, "Camera").performClick();
        settle(tab);

        ((GridView) tab.findViewById(R.id.asset_pub_grid)).getChildAt(1).performClick();

        // The tap on cell 1 starts UiViewImage with the paths of both pictures, a CurrentPosition
        // that points at the path of adapter item 1, and IsPublic set for a gallery picture.
        Intent viewer = shadowOf((Activity) tab).getNextStartedActivity();
        assertEquals(UiViewImage.class.getName(), viewer.getComponent().getClassName());
        String[] pictures = viewer.getStringArrayExtra("ImageFileList");
        assertEquals(2, pictures.length);
        assertEquals(((AssetItem) tab.pubAdapter.items.get(1)).filePath, pictures[viewer.getIntExtra("CurrentPosition", 0)]);
        assertTrue(viewer.getBooleanExtra("IsPublic", false));
        assertTrue(viewer.getBooleanExtra("slideshow", false));
    }
}
