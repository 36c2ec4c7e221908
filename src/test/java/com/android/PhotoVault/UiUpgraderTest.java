/*
 * Runs UiUpgrader, which carries pictures listed in an old database under /data/PhotoVault into
 * the vault under /MelbeRel/Vault, and checks its status texts, the moved files and the rows of
 * the new database. The background work is either polled until the done button shows, held by an
 * overriding executor and run by hand, or run inline. The last two tests cover the launcher
 * opening the upgrader when an old database file exists, and the don't-show-again box.
 */
package com.android.PhotoVault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import melberel.basevault.VaultSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UiUpgraderTest {
    private final String root = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Creates an empty file under root, parent directories included, so the upgrade finds a file
     * at that old path.
     */
    private void oldFile(String path) throws Exception {
        File f = new File(root + path);
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
    }

    /**
     * A hidden view gives null, so each assertion checks both that the text shows and what it
     * says.
     */
    private static String text(UiUpgrader a, int id) {
        TextView v = (TextView) a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    @Test
    public void upgradeMovesExistingFilesIntoTheVaultAndDropsEveryOldRow() throws Exception {
        new File(root + "/data/PhotoVault/Databse").mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(root + "/data/PhotoVault/Databse/PhotoVaultDatabase", null);
        old.execSQL("create table photoinfotable (_id integer primary key autoincrement, origname text, newname text, folderid integer)");
        old.execSQL("create table folderinfotable (_id integer primary key autoincrement, foldername text)");
        old.execSQL("insert into folderinfotable (foldername) values ('Holiday'), ('Family')");
        // Three rows: a.jpg in folder 1 under Data/f and b.png in folder 2 under .Data, both with
        // files, and c.jpg, whose file is never created, which makes 2 succeeded and 1 failed.
        old.execSQL("insert into photoinfotable (origname, newname, folderid) values (?, ?, 1), (?, ?, 2), (?, ?, 1)", new Object[] {
                "/sdcard/DCIM/a.jpg", root + "/data/PhotoVault/Data/f/100.dat",
                "/sdcard/DCIM/b.png", root + "/data/PhotoVault/.Data/200.dat",
                "/sdcard/DCIM/c.jpg", root + "/data/PhotoVault/Data/300.dat" });
        old.close();
        oldFile("/data/PhotoVault/Data/f/100.dat");
        oldFile("/data/PhotoVault/.Data/200.dat");

        UiUpgrader activity = Robolectric.buildActivity(UiUpgrader.class).setup().get();
        assertTrue(activity.findViewById(R.id.upgradebtn).performClick());
        // The loop gives the work at most 500 rounds of 10 ms, about 5 s. Each round idles the
        // main looper so posted view updates apply, and the loop stops once the done button is
        // visible.
        for (int i = 0; i < 500 && activity.findViewById(R.id.donebtn).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Records to upgrade: 3", text(activity, R.id.totaltaskcnt));
        assertEquals("Upgrading record 3; 2 succeeded; 1 failed", text(activity, R.id.taskprogress));
        assertEquals("All records processed.", text(activity, R.id.taskstatus));
        assertEquals("Cleaning up the older data folders…", text(activity, R.id.cleanup));
        assertEquals("Upgrade finished.", text(activity, R.id.upgradestatus));
        assertEquals(View.GONE, activity.findViewById(R.id.upgradebtn).getVisibility());

        // New names take the extension from origname and add .pss, and the subfolder f is kept
        // under .Data.
        assertTrue(new File(root + "/MelbeRel/Vault/.Data/f/100.jpg.pss").exists());
        assertTrue(new File(root + "/MelbeRel/Vault/.Data/200.png.pss").exists());
        assertFalse(new File(root + "/data/PhotoVault/Data/f/100.dat").exists());
        // The old database file is deleted only once no row is left in it, the gone file's row included.
        assertFalse(new File(root + "/data/PhotoVault/Databse/PhotoVaultDatabase").exists());
        // substring(root.length()) strips the storage root so the expected text does not depend on
        // it; c.jpg has no row because its file was missing.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(root + "/MelbeRel/Vault/Database/database", null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select origpath, newpath, name, foldername from mediaassettable m join folderlisttable f on m.folderid = f._id order by origpath", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext())
            rows.append(c.getString(0)).append('|').append(c.getString(1).substring(root.length())).append('|').append(c.getString(2)).append('|').append(c.getString(3)).append('\n');
        c.close();
        db.close();
        assertEquals("/sdcard/DCIM/a.jpg|/MelbeRel/Vault/.Data/f/100.jpg.pss|a|Holiday\n"
                + "/sdcard/DCIM/b.png|/MelbeRel/Vault/.Data/200.png.pss|b|Family\n", rows.toString());

        activity.findViewById(R.id.donebtn).performClick();
        // The done button sets result code 2222 and finishes the activity.
        assertEquals(2222, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void upgradeHoldsLandscapeAndShowsARowAddedAfterTheClick() throws Exception {
        new File(root + "/data/PhotoVault/Databse").mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(root + "/data/PhotoVault/Databse/PhotoVaultDatabase", null);
        old.execSQL("create table photoinfotable (_id integer primary key autoincrement, origname text, newname text, folderid integer)");
        ArrayList<Runnable> held = new ArrayList<Runnable>();
        // held::add keeps the task from running, so a row inserted after the click is there when
        // the held task runs. The count of 1 shows that rows are read when the task runs, not at
        // the click.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        UiUpgrader activity = Robolectric.buildActivity(UiUpgrader.class).setup().get();
        activity.findViewById(R.id.upgradebtn).performClick();
        // The land qualifier makes the screen landscape, and after the click the activity asks to
        // hold that orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        old.execSQL("insert into photoinfotable (origname, newname, folderid) values ('/sdcard/DCIM/a.jpg', '/sdcard/gone.dat', 1)");
        old.close();
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Records to upgrade: 1", text(activity, R.id.totaltaskcnt));
        // The one row's file, /sdcard/gone.dat, does not exist, yet the upgrade still reports
        // finished.
        assertEquals("Upgrade finished.", text(activity, R.id.upgradestatus));
    }

    @Test
    public void upgradeWithoutTheOldDatabaseFinishesAndBackFromTheUpgraderClosesTheLauncher() throws Exception {
        // Runnable::run makes the task run inline, and with no old database the upgrade finishes
        // at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UiUpgrader activity = Robolectric.buildActivity(UiUpgrader.class).setup().get();
        activity.findViewById(R.id.upgradebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Upgrade finished.", text(activity, R.id.upgradestatus));

        // An empty file at the old database path is enough for the launcher to start UiUpgrader.
        oldFile("/data/PhotoVault/Databse/PhotoVaultDatabase");
        PhotoVault launcher = Robolectric.buildActivity(PhotoVault.class).setup().get();
        Intent upgrader = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UiUpgrader.class.getName(), upgrader.getComponent().getClassName());
        // A cancelled result from the upgrader, as Back gives, finishes the launcher too.
        shadowOf(launcher).receiveResult(upgrader, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void dontShowAgainStoresOneWhenTickedAndZeroWhenNot() {
        // Ticking the box stores 1 and unticking stores 0, read back through VaultSettings for
        // vault type 1.
        UiUpgrader activity = Robolectric.buildActivity(UiUpgrader.class).setup().get();
        VaultSettings settings = new VaultSettings(activity, 1);
        View box = activity.findViewById(R.id.dontshowagain);
        box.performClick();
        assertEquals(1, settings.getNotShowUpgradeInfo());
        box.performClick();
        assertEquals(0, settings.getNotShowUpgradeInfo());
    }
}
