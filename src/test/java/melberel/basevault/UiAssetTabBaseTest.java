/*
 * Gives the UiAssetTab screen tests a shared base under Robolectric. Before each test a content
 * provider class is registered under the media authority, so gallery rows written by the tests are
 * what the screen reads. Pictures are real JPEG files under external storage, each with an
 * inserted images row, and the screen is started as vault type 1. After every action the tests
 * pump the main looper until a condition holds, most often until the loading dialog is gone. The
 * helpers then find cells by their label text and read back provider rows and vault-database rows.
 */
package melberel.basevault;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import apprun.StartApp;
import mediaprovider.MediaProviderStandIn;

/** Shared by the vault screen's tests: gallery pictures in the stand-in, starting the screen, waiting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StartApp.RealTabHost.class, StartApp.RealTabSpec.class, StartApp.RealTabActivity.class })
public abstract class UiAssetTabBaseTest {
    // Uses the same vault type that start() opens, so tests can preset options here before the
    // screen reads them.
    final Context context = RuntimeEnvironment.getApplication();
    final VaultSettings settings = new VaultSettings(context, 1);
    // JUnit makes a new instance for each test, so this counter starts at zero and gives a test's
    // pictures the date_added values 1, 2, 3 in the order they are made.
    long added;

    @Before
    public void registerStandIn() {
        // MediaStore URIs use the media authority, so every gallery query and insert in these
        // tests reaches this provider class.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
    }

    File picture(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // A 320 by 240 bitmap compressed at quality 90 gives a real JPEG file. This relies on the
        // native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", ++added); // the gallery lists pictures in the order made
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    // as the login starts it: VaultType 1, no MODE
    UiAssetTab start() throws Exception {
        Intent intent = new Intent(context, UiAssetTab.class).putExtra("VaultType", 1);
        // setup() takes the activity through create, start and resume before the wait begins.
        return settle(Robolectric.buildActivity(UiAssetTab.class, intent).setup().get());
    }

    // until the loading (or moving) dialog is gone
    static UiAssetTab settle(UiAssetTab tab) throws Exception {
        // Relies on the screen setting loadingDialog back to null when its work ends. If the field
        // is never cleared, this times out.
        waitFor(() -> tab.loadingDialog == null);
        return tab;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls for up to 20 seconds. Each pass runs the queued main-looper tasks, checks the
        // condition, then sleeps 20 ms so background threads can post more work.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    // the cell whose folder label or picture name starts with text
    static View cell(UiAssetTab tab, int gridId, String text) {
        // The ViewGroup cast lets the same search cover grids and lists. Only the children laid
        // out at that moment are searched.
        ViewGroup grid = (ViewGroup) tab.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Folder cells carry folder_label and picture cells carry check_text. The first label
            // that starts with the text wins, so Camera matches Camera (2).
            TextView label = grid.getChildAt(i).findViewById(R.id.folder_label);
            if (label == null) {
                label = grid.getChildAt(i).findViewById(R.id.check_text);
            }
            if (label.getText().toString().startsWith(text)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + text);
    }

    // Presses the positive button of the dialog shown last, which must be an AlertDialog.
    static void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    List<String> galleryPaths() {
        List<String> paths = new ArrayList<String>();
        // No selection or order is given, so every images row comes back in the provider's own
        // order.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { "_data" }, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    static List<String> vaultNames(UiAssetTab tab, String folder) {
        List<String> names = new ArrayList<String>();
        // A null folder id with view type 1 lists the images of every folder in the vault
        // database's current sort order. Each row's folder id is turned back into a name to filter
        // by folder.
        try (Cursor c = tab.assetDatabase.queryAssetsInFolder(null, 1)) {
            while (c.moveToNext()) {
                if (folder.equals(tab.assetDatabase.getFolderName(c.getLong(c.getColumnIndexOrThrow("folderid"))))) {
                    names.add(c.getString(c.getColumnIndexOrThrow("name")));
                }
            }
        }
        return names;
    }
}
