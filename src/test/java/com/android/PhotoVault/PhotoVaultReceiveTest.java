/*
 * Drives sharing into the vault under Robolectric. A gallery file is made under DCIM/Camera and
 * listed through the media provider, then PhotoVaultReceive gets a send intent and the
 * UiVaultReceive it starts asks a question. After Yes, the real UiLogin screen is filled in and
 * its result is handed back. Each test then checks the files, the vault's MediaDatabase, the
 * gallery rows and the last toast, using the password and vault type that setUp stores.
 */
package com.android.PhotoVault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

import melberel.basevault.MediaDatabase;
import melberel.basevault.UiLogin;
import melberel.basevault.UiSendResponder;
import melberel.basevault.UiVaultReceive;
import melberel.basevault.VaultSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing into the vault: PhotoVaultReceive, UiVaultReceive's question and the real login. */
@RunWith(RobolectricTestRunner.class)
public class PhotoVaultReceiveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Vault type 1 is also passed to MediaDatabase and UiSendResponder below, so every check looks
     * at one vault.
     */
    private final VaultSettings vault = new VaultSettings(app, 1);
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

    @Before
    public void setUp() {
        // Registers mediaprovider.MediaProviderStandIn under the media authority, so inserts and
        // queries on MediaStore URIs in these tests are answered by it.
        Robolectric.setupContentProvider(mediaprovider.MediaProviderStandIn.class, "media");
        new File(vault.getDatabaseDir()).mkdirs();
        camera.mkdirs();
        // 1234 is the right password; the tests use 4321 to show that a wrong login hides nothing.
        vault.setPassword("1234");
        vault.setStartupMode(1);
    }

    /** A file in the gallery's Camera folder, listed by the media provider. */
    private Uri inGallery(String name, Uri collection) throws Exception {
        new File(camera, name).createNewFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, new File(camera, name).getPath());
        // insert returns the content URI of the new row, and the share intents carry that URI as
        // EXTRA_STREAM.
        return app.getContentResolver().insert(collection, values);
    }

    /** Shares, answers the question with this button and, after Yes, logs in with this password. */
    private void share(Intent send, String question, int button, String password) {
        // setup() runs the activity to resumed; the intent for UiVaultReceive is then taken from
        // what PhotoVaultReceive started.
        PhotoVaultReceive receive = Robolectric.buildActivity(PhotoVaultReceive.class, send).setup().get();
        UiVaultReceive receiver = Robolectric.buildActivity(UiVaultReceive.class,
                shadowOf(receive).getNextStartedActivity()).setup().get();
        // The latest dialog is UiVaultReceive's question, and its message carries the picture
        // count.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted before the started login is looked
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        if (password != null) {
            Intent login = shadowOf(receiver).getNextStartedActivity();
            UiLogin loginScreen = Robolectric.buildActivity(UiLogin.class, login).setup().get();
            ((EditText) loginScreen.findViewById(R.id.enterpassword)).setText(password);
            loginScreen.findViewById(R.id.enterbtn).performClick();
            // receiveResult hands the login screen's result code back as if UiLogin had finished,
            // and the receiver goes on from there.
            shadowOf(receiver).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
        }
        // Every path, whether No, a wrong password or the right one, must end with both activities
        // finishing.
        assertTrue(receive.isFinishing() && receiver.isFinishing());
    }

    private int inVault() {
        // countAssets(null) is the count these tests treat as the whole vault: 0 before a right
        // login, 1 after one picture, 2 after two.
        MediaDatabase db = new MediaDatabase(app, 1).open();
        int count = db.countAssets(null);
        db.close();
        return count;
    }

    @Test
    public void onePictureIsHiddenOnlyAfterYesAndTheRightPassword() throws Exception {
        Uri uri = inGallery("a.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
        // No first, then Yes with the wrong password 4321; neither may move the file or add a row.
        share(send, "Hide 1 picture(s)?", DialogInterface.BUTTON_NEGATIVE, null);
        share(send, "Hide 1 picture(s)?", DialogInterface.BUTTON_POSITIVE, "4321");
        assertTrue(new File(camera, "a.jpg").exists());
        assertEquals(0, inVault());

        share(send, "Hide 1 picture(s)?", DialogInterface.BUTTON_POSITIVE, "1234");
        assertFalse(new File(camera, "a.jpg").exists());
        // The hidden copy keeps its extension and gains .pss, so a.jpg is found by the suffix
        // .jpg.pss.
        assertEquals(1, new File(vault.getDataDir()).list((dir, name) -> name.endsWith(".jpg.pss")).length);
        MediaDatabase db = new MediaDatabase(app, 1).open();
        // Column 0 of a folder row is its id and column 1 its name; the folder is expected to be
        // named Camera, after the directory the picture came from.
        Cursor folders = db.queryFolders();
        assertTrue(folders.moveToFirst());
        assertEquals("Camera", folders.getString(1));
        assertEquals(1, db.countAssets(folders.getString(0)));
        folders.close();
        db.close();
        // Querying the original content URI gives no rows, so the gallery entry went with the
        // file.
        Cursor gallery = app.getContentResolver().query(uri, null, null, null, null);
        assertEquals(0, gallery.getCount());
        gallery.close();
        assertEquals("a was hidden", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoPicturesAreHiddenButVideosRefused() throws Exception {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(inGallery("a.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        uris.add(inGallery("b.png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        // ACTION_SEND_MULTIPLE carries the URIs as a parcelable list, and the question counts
        // both.
        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris),
                "Hide 2 picture(s)?", DialogInterface.BUTTON_POSITIVE, "1234");
        assertFalse(new File(camera, "a.jpg").exists() || new File(camera, "b.png").exists());
        assertEquals(2, inVault());

        // A video shared by itself starts no screen; the toast refuses it, its file stays and the
        // vault still holds 2.
        Uri video = inGallery("c.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        PhotoVaultReceive receive = Robolectric.buildActivity(PhotoVaultReceive.class,
                new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video)).setup().get();
        assertNull(shadowOf(receive).getNextStartedActivity());
        assertEquals("Videos cannot be hidden in PhotoVault", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(camera, "c.mp4").exists());
        assertEquals(2, inVault());
    }

    @Test
    public void aFileAddressOrAPictureTheGalleryDoesNotListStartsNothing() {
        // A file URI, and a content URI with id 99 that no provider row has, are each refused
        // without starting a screen.
        for (Uri uri : new Uri[] { Uri.fromFile(new File(camera, "a.jpg")),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99) }) {
            PhotoVaultReceive receive = Robolectric.buildActivity(PhotoVaultReceive.class,
                    new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)).setup().get();
            assertNull(shadowOf(receive).getNextStartedActivity());
            assertTrue(receive.isFinishing());
        }
    }

    @Test
    public void anotherAppAskingTheResponderGetsYesAfterTheLogin() {
        // The responder is started with VaultType 1 and first asks for a login by
        // startActivityForResult.
        UiSendResponder responder = Robolectric.buildActivity(UiSendResponder.class,
                new Intent(app, UiSendResponder.class).putExtra("VaultType", 1)).setup().get();
        Intent login = shadowOf(responder).getNextStartedActivityForResult().intent;
        UiLogin loginScreen = Robolectric.buildActivity(UiLogin.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.enterpassword)).setText("1234");
        loginScreen.findViewById(R.id.enterbtn).performClick();
        shadowOf(responder).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the right password and Yes, the responder returns RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(responder).getResultCode());
        assertTrue(responder.isFinishing());
    }
}
