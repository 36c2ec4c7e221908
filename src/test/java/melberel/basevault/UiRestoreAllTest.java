/*
 * Drives the restore-all, rescue and folder-picker screens under Robolectric against a real
 * MediaDatabase and vault directories on the emulated external storage. Each test seeds vault
 * files and database records, then closes the database so the screen opens its own. It then clicks
 * a button and checks the files on disk, the rows in the media provider and how the screen
 * finishes. Background work is waited out with idleUntil, which sleeps and drains the main looper
 * in turn.
 */
package melberel.basevault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Restore all, rescue and the folder picker. */
@RunWith(RobolectricTestRunner.class)
public class UiRestoreAllTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Vault type 1 matches the VaultType extra every screen is opened with, so the directories the
     * test writes into are the ones the screens read.
     */
    private final VaultSettings vault = new VaultSettings(app, 1);
    /**
     * Restored pictures land in this folder, and the records below point their original paths
     * here.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    /**
     * Opened in setUp so tests can add records; each test closes it before opening a screen and
     * reopens it only to check the result.
     */
    private MediaDatabase db;

    @Before
    public void setUp() {
        // Registers the provider class under the media authority, so the rows the screens add can
        // be queried back by listed.
        Robolectric.setupContentProvider(mediaprovider.MediaProviderStandIn.class, "media");
        // Creates the directories that vaultFile and the screens write into; mkdirs returns false
        // when they already exist, and that result is ignored.
        new File(vault.getDatabaseDir()).mkdirs();
        new File(vault.getDataDir()).mkdirs();
        camera.mkdirs();
        db = new MediaDatabase(app, 1).open();
    }

    private File vaultFile(String name, String content) throws Exception {
        // The name gets the .jpg.pss suffix, so "1" becomes 1.jpg.pss holding the bytes of
        // content.
        File file = new File(vault.getDataDir(), name + ".jpg.pss");
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private String read(File file) throws Exception {
        // Decodes with the same platform charset that vaultFile and the tests use to encode
        // content, so text round-trips.
        return new String(Files.readAllBytes(file.toPath()));
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Runs the screen through create, start and resume with VaultType 1 and returns the live
        // activity.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("VaultType", 1)).setup().get();
    }

    private void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        // Polls up to 200 times, 20 ms apart (about 4 seconds), sleeping so worker threads
        // progress and then idling the main looper to run what they posted; it returns silently on
        // timeout and leaves the next assertion to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int listed(File file) {
        // Counts MediaStore image rows whose _data column equals the file's path.
        Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
                new String[] { file.getPath() }, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void cancelMovesNothingAndOkRestoresEveryPicture() throws Exception {
        // b.jpg already exists with other content, so restoring the record whose original path is
        // b.jpg must not overwrite it.
        File taken = new File(camera, "b.jpg");
        Files.write(taken.toPath(), "other".getBytes());
        File hiddenA = vaultFile("1", "a");
        File hiddenB = vaultFile("2", "b");
        // Record a points at a free original path, and record b at the taken one.
        db.addRecord(camera + "/a.jpg", hiddenA.getPath(), "Camera", "a", "0", 0);
        db.addRecord(taken.getPath(), hiddenB.getPath(), "Camera", "b", "0", 0);
        // Closed first so the screens open the database themselves.
        db.close();

        // Cancel must finish without moving either vault file.
        UiRestoreAll cancelled = open(UiRestoreAll.class);
        cancelled.findViewById(R.id.restorecancelbtn).performClick();
        assertTrue(cancelled.isFinishing() && hiddenA.exists() && hiddenB.exists());

        UiRestoreAll restore = open(UiRestoreAll.class);
        // OK starts the restore, which completes only after the finish button becomes visible, so
        // the test waits for that.
        restore.findViewById(R.id.restoreokbtn).performClick();
        View finish = restore.findViewById(R.id.restorfinishbtn);
        idleUntil(() -> finish.getVisibility() == View.VISIBLE);
        assertEquals("2 of 2 pictures restored", ((TextView) restore.findViewById(R.id.restorestatus)).getText().toString());
        // b.jpg is taken: b comes back beside it under a free name
        File[] freeName = camera.listFiles((dir, name) -> name.endsWith("_b.jpg"));
        assertEquals(1, freeName.length);
        File a = new File(camera, "a.jpg");
        // Each restored file keeps its own bytes, and the taken b.jpg still holds other.
        assertArrayEquals(new String[] { "a", "b", "other" }, new String[] { read(a), read(freeName[0]), read(taken) });
        // Both vault files are gone, both restored files are listed in MediaStore and, checked on
        // a fresh instance, no assets remain in the database.
        assertFalse(hiddenA.exists() || hiddenB.exists());
        assertEquals(2, listed(a) + listed(freeName[0]));
        db = new MediaDatabase(app, 1).open();
        assertEquals(0, db.countAssets(null));
        db.close();
        finish.performClick();
        assertTrue(restore.isFinishing());
    }

    @Test
    public void rescueMovesUnlistedVaultFilesOutAndLeavesListedOnes() throws Exception {
        // File 7 has no record and counts as lost, while file 8 has a record and must stay in the
        // vault.
        File lost = vaultFile("7", "lost");
        File kept = vaultFile("8", "kept");
        db.addRecord(camera + "/8.jpg", kept.getPath(), "Camera", "8", "0", 0);
        db.close();

        UiRescueAssetInfo rescue = open(UiRescueAssetInfo.class);
        rescue.findViewById(R.id.rescueokbtn).performClick();
        // The rescued copy drops the .pss suffix, so 7.jpg.pss becomes 7.jpg in the rescued
        // directory.
        File rescued = new File(vault.getRescuedDir(), "7.jpg");
        assertEquals("lost", read(rescued));
        assertFalse(lost.exists());
        assertTrue(kept.exists());
        assertEquals(1, listed(rescued));
        assertEquals("Pictures rescued: 1", ShadowToast.getTextOfLatestToast());
        assertTrue(rescue.isFinishing());
    }

    @Test
    public void folderPickerListsTheVaultFoldersAndReturnsTheOneTapped() throws Exception {
        // These vault paths point at no real files; the picker is only checked against the
        // records' folder names.
        db.addRecord("/sdcard/Holiday/a.jpg", "/x/1.jpg.pss", "Holiday", "a", "0", 0);
        db.addRecord("/sdcard/Family/b.jpg", "/x/2.jpg.pss", "Family", "b", "0", 0);
        db.close();
        UiFolderList list = open(UiFolderList.class);
        // Waits for the adapter to be set before counting its rows.
        idleUntil(() -> list.getListAdapter() != null);
        assertEquals(2, list.getListAdapter().getCount());
        // Holiday was added first and is expected first.
        assertEquals("Holiday", list.getListAdapter().getItem(0));

        // Taps position 1, Family; the screen must hand that folder name back as its result and
        // finish.
        list.getListView().performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("Family", shadowOf(list).getResultIntent().getStringExtra("FolderName"));
        assertTrue(list.isFinishing());
    }
}
