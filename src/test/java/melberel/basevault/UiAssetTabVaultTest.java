/*
 * Each test starts from openHiddenCamera. It registers two Camera pictures, hides the whole folder
 * with a confirmed long press, and checks that the gallery is empty and the vault holds a and b.
 * It then opens Camera (2) on the vault tab and, after the press on asset_priv_newfolder, ticks
 * the first cell's thumbnail. Each test then presses one vault-tab button and reads files, gallery
 * rows and vault rows. useListView picks list or grid ids, so the same helper serves the list-view
 * test.
 */
package melberel.basevault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The vault tab, after a long press hid the gallery folder Camera: unhide, delete, move, list view. */
public class UiAssetTabVaultTest extends UiAssetTabBaseTest {
    /**
     * Kept so tests can see which picture file is back on disk.
     */
    File a;
    File b;

    UiAssetTab openHiddenCamera() throws Exception {
        a = picture("DCIM/Camera", "a.jpg");
        b = picture("DCIM/Camera", "b.jpg");
        UiAssetTab tab = start();
        // The screen's useListView flag decides whether the folder list or the folder grid holds
        // the cell.
        cell(tab, tab.useListView ? R.id.asset_pub_folder_list : R.id.asset_pub_folder_grid, "Camera").performLongClick();
        clickYes();
        settle(tab);
        assertEquals(Arrays.asList(), galleryPaths());
        assertEquals(Arrays.asList("a", "b"), vaultNames(tab, "Camera"));

        ((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle(tab);
        cell(tab, tab.useListView ? R.id.asset_priv_folder_list : R.id.asset_priv_folder_grid, "Camera (2)").performClick();
        settle(tab);
        // multi-select, the first picture ticked
        tab.findViewById(R.id.asset_priv_newfolder).performClick();
        ((ViewGroup) tab.findViewById(tab.useListView ? R.id.asset_priv_list : R.id.asset_priv_grid)).getChildAt(0).findViewById(R.id.thumbnail).performClick();
        return tab;
    }

    @Test
    public void unhideOfOnePutsItBackWhereItWasAndTheGalleryListsItAgain() throws Exception {
        UiAssetTab tab = openHiddenCamera();
        tab.findViewById(R.id.asset_priv_unhide_selected).performClick();
        clickYes();
        settle(tab);

        // Exactly one of the two files exists again, and the xor accepts either one, so the check
        // does not depend on which picture the first cell held. The gallery lists that file alone,
        // and one picture stays in the vault.
        assertTrue(a.exists() != b.exists());
        assertEquals(Arrays.asList((a.exists() ? a : b).getAbsolutePath()), galleryPaths());
        assertEquals(1, vaultNames(tab, "Camera").size());
    }

    @Test
    public void deleteRemovesThePictureFileAndItsRow() throws Exception {
        UiAssetTab tab = openHiddenCamera();
        // The asset_priv_unhide_all button, once confirmed, leaves one Camera row and one .pss
        // file in the data directory.
        tab.findViewById(R.id.asset_priv_unhide_all).performClick();
        clickYes();
        settle(tab);

        assertEquals(1, vaultNames(tab, "Camera").size());
        assertEquals(1, new File(settings.getDataDir()).list((dir, name) -> name.endsWith(".pss")).length);
    }

    @Test
    public void moveToFolderMovesTheTickedPicturesToTheFolderPicked() throws Exception {
        UiAssetTab tab = openHiddenCamera();
        tab.findViewById(R.id.asset_priv_delete_all).performClick();
        // The asset_priv_delete_all button starts UiFolderList for a result. Answering RESULT_OK
        // with FolderName Holiday and confirming moves the ticked picture there.
        Intent picker = shadowOf((Activity) tab).getNextStartedActivityForResult().intent;
        assertEquals(UiFolderList.class.getName(), picker.getComponent().getClassName());
        shadowOf((Activity) tab).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("FolderName", "Holiday"));
        clickYes();
        settle(tab);

        assertEquals(1, vaultNames(tab, "Camera").size());
        assertEquals(1, vaultNames(tab, "Holiday").size());
        // After asset_priv_filter the folder grid has a Holiday (1) cell. cell() throws if that
        // cell is missing.
        tab.findViewById(R.id.asset_priv_filter).performClick();
        settle(tab);
        cell(tab, R.id.asset_priv_folder_grid, "Holiday (1)");
    }

    @Test
    public void listViewShowsNamesAndDurationsAndARenameThereKeepsTheNewName() throws Exception {
        // The list-view option is set before the screen starts, so every lookup in
        // openHiddenCamera uses list ids.
        settings.setUseListView(1);
        UiAssetTab tab = openHiddenCamera();
        ListView list = (ListView) tab.findViewById(R.id.asset_priv_list);
        assertEquals(2, list.getChildCount());
        // The first row is a picture, and its duration reads 00:00:00.
        assertEquals("00:00:00", ((TextView) list.getChildAt(0).findViewById(R.id.duration_text)).getText().toString());

        // A tap on a row's name text opens the rename dialog, whose text field is the first child
        // of the custom panel.
        cell(tab, R.id.asset_priv_list, "a").findViewById(R.id.check_text).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0)).setText("beach");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(tab);

        assertEquals(Arrays.asList("beach", "b"), vaultNames(tab, "Camera"));
        cell(tab, R.id.asset_priv_list, "beach");
        // Rebuilding the lists for the open vault folder still shows the new name, so the name was
        // stored and not only drawn.
        tab.refreshGrids(false, true, tab.privFolderId, tab.privFolderName, false);
        settle(tab);
        cell(tab, R.id.asset_priv_list, "beach");
    }
}
