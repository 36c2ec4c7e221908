package melberel.basevault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** The gallery tab: its folders, opening one, hiding ticked pictures, opening the viewer. */
public class UiAssetTabGalleryTest extends UiAssetTabBaseTest {

    @Test
    public void listsBothFoldersWithThumbnailsAndCountsAndATapListsThePictures() throws Exception {
        picture("DCIM/Camera", "a.jpg");
        picture("DCIM/Camera", "b.jpg");
        picture("Pictures/Trips", "t.jpg");
        UiAssetTab tab = start();

        for (String folder : new String[] { "Camera (2)", "Trips (1)" }) {
            ImageView thumbnail = cell(tab, R.id.asset_pub_folder_grid, folder).findViewById(R.id.folder_thumbnail);
            // the loading image is 48 px wide, a thumbnail 200 px
            waitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 200);
        }
        assertEquals(2, new File(settings.getPublicDir()).list().length);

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

        tab.findViewById(R.id.asset_pub_newfolder).performClick();
        GridView grid = (GridView) tab.findViewById(R.id.asset_pub_grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        tab.findViewById(R.id.asset_pub_hide_selected).performClick();
        clickYes();
        settle(tab);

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
    public void aTapOnAPictureOpensTheViewerThere() throws Exception {
        picture("DCIM/Camera", "a.jpg");
        picture("DCIM/Camera", "b.jpg");
        settings.setAlwaysShowSlideShow(1);
        UiAssetTab tab = start();
        cell(tab, R.id.asset_pub_folder_grid, "Camera").performClick();
        settle(tab);

        ((GridView) tab.findViewById(R.id.asset_pub_grid)).getChildAt(1).performClick();

        Intent viewer = shadowOf((Activity) tab).getNextStartedActivity();
        assertEquals(UiViewImage.class.getName(), viewer.getComponent().getClassName());
        String[] pictures = viewer.getStringArrayExtra("ImageFileList");
        assertEquals(2, pictures.length);
        assertEquals(((AssetItem) tab.pubAdapter.items.get(1)).filePath, pictures[viewer.getIntExtra("CurrentPosition", 0)]);
        assertTrue(viewer.getBooleanExtra("IsPublic", false));
        assertTrue(viewer.getBooleanExtra("slideshow", false));
    }
}
