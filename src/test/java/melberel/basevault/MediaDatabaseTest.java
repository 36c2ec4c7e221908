/*
 * Runs MediaDatabase against a real database for vault type 1 under Robolectric, opening it before
 * each test and closing it after. Tests add rows with addRecord (original path, new path, folder
 * name, name, duration, type) and then check what the query, folder, path, rename, delete and
 * transfer-queue methods return. Between queries the sort order is written through a VaultSettings
 * of the same vault type, and the results change with it, so the database reads that setting each
 * time a query runs.
 */
package melberel.basevault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {
    private Context context;
    /**
     * Has the same vault type as db, so its setSortOrder calls decide how db orders the queries
     * that follow.
     */
    private VaultSettings settings;
    private MediaDatabase db;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        settings = new VaultSettings(context, 1);
        new File(settings.getDatabaseDir()).mkdirs();
        db = new MediaDatabase(context, 1).open();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Reads the name column of each row in cursor order and joins the names with single spaces, so
     * an ordering can be compared as one string. It uses up and closes the cursor, and an empty
     * cursor gives an empty string.
     */
    private static String names(Cursor c) {
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(c.getColumnIndexOrThrow("name"))).append(' ');
        }
        c.close();
        return s.toString().trim();
    }

    @Test
    public void viewTypesAndSortOrdersPickAndOrderTheRows() {
        // b has a null duration and is used at the end to check its row id and stored duration. A
        // is the only row stored with type 1.
        long b = db.addRecord("/p/b.jpg", "/d/1.jpg.pss", "Cam", "b", null, 0);
        db.addRecord("/p/A.mp4", "/d/2.mp4.pss", "Cam", "A", "1000", 1);
        db.addRecord("/p/c.jpg", "/d/3.jpg.pss", "Other", "c", "0", 0);

        // Under sort order 2 the names come out ascending, as A b c. View type 0 lists every row,
        // view type 1 the two rows stored with type 0, view type 2 the one row stored with type 1,
        // and view type 3 returns null instead of a cursor.
        settings.setSortOrder(2);
        assertEquals("A b c", names(db.queryAssetsByType(0)));
        assertEquals("b c", names(db.queryAssetsByType(1)));
        assertEquals("A", names(db.queryAssetsByType(2)));
        assertNull(db.queryAssetsByType(3));
        // Sort order 3 reverses the name order to c b A. A null folder id takes rows from every
        // folder.
        settings.setSortOrder(3);
        assertEquals("c b A", names(db.queryAssetsByType(0)));
        assertEquals("c b", names(db.queryAssetsInFolder(null, 1)));

        // Two Cam records and one Other record give two folder rows, not three.
        Cursor folders = db.queryFolders();
        assertEquals(2, folders.getCount());
        folders.close();
        // Under sort order 3 the view type 1 rows are c then b, so the last row is b and its
        // folderid is Cam's. The id comes back as a string and is parsed for getFolderName.
        Cursor asset = db.queryAssetsByType(1);
        asset.moveToLast();
        String camId = asset.getString(asset.getColumnIndexOrThrow("folderid"));
        asset.close();
        assertEquals("Cam", db.getFolderName(Long.parseLong(camId)));
        // Within Cam, view type 1 holds only b and view type 2 only A. countAssets counts both
        // types: 2 for Cam and 3 for a null folder id.
        assertEquals("b", names(db.queryAssetsInFolder(camId, 1)));
        assertEquals("A", names(db.queryAssetsInFolder(camId, 2)));
        assertEquals(2, db.countAssets(camId));
        assertEquals(3, db.countAssets(null));
        // a missing duration is stored as "0"
        Cursor row = db.queryAssetsInFolder(camId, 1);
        row.moveToFirst();
        // The only such row is b, whose _id equals the value addRecord returned.
        assertEquals(b, row.getLong(row.getColumnIndexOrThrow("_id")));
        assertEquals("0", row.getString(row.getColumnIndexOrThrow("duration")));
        row.close();
    }

    @Test
    public void foldersAreMadeOnceByName() {
        // a and b share Cam, and c has a null folder name. The two folder rows show that Cam is
        // made once and that the null name gets a folder of its own, listed below as Data.
        long first = db.addRecord("/p/a.jpg", "/d/1.jpg.pss", "Cam", "a", "0", 0);
        long second = db.addRecord("/p/b.jpg", "/d/2.jpg.pss", "Cam", "b", "0", 0);
        db.addRecord("/p/c.jpg", "/d/3.jpg.pss", null, "c", "0", 0);
        Cursor folders = db.queryFolders();
        assertEquals(2, folders.getCount());
        folders.close();

        // The first move makes Trips and the second reuses it. The long ids are cast to int for
        // this method.
        assertTrue(db.moveAssetToFolder((int) first, "Trips"));
        assertTrue(db.moveAssetToFolder((int) second, "Trips"));
        // A null folder name, and an id that has no row, both make the move fail.
        assertFalse(db.moveAssetToFolder((int) second, null));
        assertFalse(db.moveAssetToFolder(999, "Trips"));
        // Sorted ascending by name, the folders read Cam, Data, Trips. Cam stays listed although
        // both of its assets moved out, and the builder keeps the trailing space.
        settings.setSortOrder(2);
        folders = db.queryFolders();
        StringBuilder s = new StringBuilder();
        while (folders.moveToNext()) {
            s.append(folders.getString(folders.getColumnIndexOrThrow("foldername"))).append(' ');
        }
        folders.close();
        assertEquals("Cam Data Trips ", s.toString());
    }

    @Test
    public void newPathsLandInTheDataFolderAndRecordedPathsAreFound() {
        // The new path lies in the settings' data directory and ends in the given extension plus
        // .pss.
        String path = db.generateNewPath(false, "", false, ".jpg");
        assertTrue(path.startsWith(settings.getDataDir()));
        assertTrue(path.endsWith(".jpg.pss"));
        // With the first flag set, a third flag of true takes the given root as an absolute base,
        // while false puts it under settings.getRoot(). Both paths end in the vault's .Data
        // directory.
        assertTrue(db.generateNewPath(true, "/mnt/sdcard2", true, ".png").startsWith("/mnt/sdcard2/MelbeRel/Vault/.Data/"));
        assertTrue(db.generateNewPath(true, "/sd", false, ".png").startsWith(settings.getRoot() + "/sd/MelbeRel/Vault/.Data/"));

        // Once recorded, both the new path and the original path are found, and the new path maps
        // back to the original. An unknown path gives null, and a delete by new path removes the
        // row.
        db.addRecord("/p/a.jpg", path, "Cam", "a", "0", 0);
        assertTrue(db.hasNewPath(path));
        assertTrue(db.hasOriginalPath("/p/a.jpg"));
        assertEquals("/p/a.jpg", db.getOriginalPath(path));
        assertNull(db.getOriginalPath("/none"));
        assertTrue(db.deleteByNewPath(path));
        assertFalse(db.hasNewPath(path));
    }

    @Test
    public void updateNewPathRewritesOnlyTheRowWithThatPath() {
        // The second new path is a suffix of the first, so the failed update with just 23.jpg.pss
        // shows that rows are matched by the whole path. The full path rewrites only b's row, and
        // a's row keeps its path.
        db.addRecord("/p/a.jpg", "/sdcard/MelbeRel/Vault/.Data/123.jpg.pss", "Cam", "a", "0", 0);
        db.addRecord("/p/b.jpg", "/sdcard/MelbeRel/Vault/.Data/23.jpg.pss", "Cam", "b", "0", 0);
        assertFalse(db.updateNewPath("23.jpg.pss", "/x"));
        assertTrue(db.updateNewPath("/sdcard/MelbeRel/Vault/.Data/23.jpg.pss", "/ext/MelbeRel/Vault/.Data/23.jpg.pss"));
        assertEquals("/p/b.jpg", db.getOriginalPath("/ext/MelbeRel/Vault/.Data/23.jpg.pss"));
        assertEquals("/p/a.jpg", db.getOriginalPath("/sdcard/MelbeRel/Vault/.Data/123.jpg.pss"));
        assertFalse(db.updateNewPath("/sdcard/MelbeRel/Vault/.Data/999.jpg.pss", "/x"));
    }

    @Test
    public void renameNeedsTheCurrentName() {
        long id = db.addRecord("/p/a.jpg", "/d/1.jpg.pss", "Cam", "a", "0", 0);
        // renameAsset takes the current name, the id and the new name. A name that no longer
        // matches, or a null new name, leaves the row unchanged and returns false.
        assertFalse(db.renameAsset("stale", id, "new"));
        assertFalse(db.renameAsset("a", id, null));
        assertTrue(db.renameAsset("a", id, "new"));
        assertEquals("new", names(db.queryAssetsByType(0)));
        assertTrue(db.deleteAsset(id));
        assertFalse(db.deleteAsset(id));
    }

    @Test
    public void transferQueueKeepsEachRequestUntilDeleted() {
        // A null path is refused, so only the first two requests are queued.
        assertTrue(db.addTransfer("/p/a.jpg", "Cam", "a", 0, "0", true, 7, 1));
        assertTrue(db.addTransfer("/d/1.jpg.pss", "Cam", "b", 0, "0", false, 8, 2));
        assertFalse(db.addTransfer(null, "Cam", "c", 0, "0", true, 9, 1));
        // Rows come back in the order they were added, and the boolean public flag is stored as 1
        // or 0.
        Cursor c = db.queryTransfers();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("public")));
        assertEquals(7, c.getInt(c.getColumnIndexOrThrow("assetid")));
        c.moveToNext();
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow("public")));
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("transfertype")));
        c.close();
        // Deleting by path works once, and the second call finds nothing. The other request stays
        // queued.
        assertTrue(db.deleteTransfer("/p/a.jpg"));
        assertFalse(db.deleteTransfer("/p/a.jpg"));
        c = db.queryTransfers();
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void reopeningKeepsTheRows() {
        db.addRecord("/p/a.jpg", "/d/1.jpg.pss", "Cam", "a", "0", 0);
        db.close();
        // db is reassigned so that close() in the @After method closes the reopened instance. The
        // row written before the close is still counted.
        db = new MediaDatabase(context, 1).open();
        assertEquals(1, db.countAssets(null));
    }
}
