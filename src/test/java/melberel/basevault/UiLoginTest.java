/*
 * Walks the login flows under Robolectric with vault type 1 settings preset. The launcher activity
 * is built, and each activity it starts is read from the shadow's started intents and built from
 * that intent in turn. The flows cover creating a first password, logging in on the plain and
 * keypad screens, and the result codes returned to callers that ask for the password. They also
 * cover changing the password through Tools and the help screens. next stops at UiAssetTab without
 * building it, so each flow ends where the vault would open.
 */
package melberel.basevault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.android.PhotoVault.PhotoVault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UiLoginTest {

    /**
     * Makes a new settings object on each call. All of them read and write the same stored
     * preferences for vault type 1.
     */
    private static VaultSettings vault() {
        return new VaultSettings(RuntimeEnvironment.getApplication(), 1);
    }

    /** Checks the activity started last and, unless it is the vault, builds it from that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Every intent followed here carries VaultType 1.
        assertEquals(1, intent.getIntExtra("VaultType", 0));
        // Returns null for UiAssetTab, whose callers only check that it was started.
        return expected == UiAssetTab.class ? null : Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static <T extends Activity> T launch(Class<T> expected) {
        return next(Robolectric.buildActivity(PhotoVault.class).setup().get(), expected);
    }

    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    private static String status(Activity a) {
        TextView status = (TextView) a.findViewById(R.id.passwordstatus);
        // Gives null when the status line is not visible.
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : null;
    }

    /**
     * With startup mode 1 and a password set, the launcher goes to a login screen. classic 1 picks
     * the keypad screen UiClassicLogin, and 0 picks the plain UiLogin.
     */
    private static void setUp(String password, int classic) {
        vault().setPassword(password);
        vault().setStartupMode(1);
        vault().setClassicLogin(classic);
    }

    @Test
    public void freshInstallCreatesPasswordThenOpensSettings() {
        UiLogin login = launch(UiLogin.class);
        // With no password stored, the enter field is hidden and the create and confirm fields are
        // used.
        assertEquals(View.GONE, login.findViewById(R.id.enterpassword).getVisibility());

        // One field alone, and then two different entries, each give a status message. The screen
        // stays open and nothing is stored.
        type(login, R.id.createpassword, "abc");
        login.findViewById(R.id.enterbtn).performClick();
        assertEquals("Please fill in both password fields", status(login));
        type(login, R.id.confirmpassword, "abd");
        login.findViewById(R.id.enterbtn).performClick();
        assertEquals("The two passwords do not match", status(login));
        assertFalse(login.isFinishing());
        assertNull(vault().getPassword());

        type(login, R.id.confirmpassword, "abc");
        // An Enter key on the confirm field submits the same way the button does.
        login.findViewById(R.id.confirmpassword).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The stored value verifies with isPassword, yet it does not contain the typed text.
        assertTrue(vault().isPassword("abc") && !vault().getPassword().contains("abc"));
        assertTrue(login.isFinishing());
        // peek leaves the intent queued, so next() reads the same intent and builds UiSettings
        // from it.
        Intent settings = shadowOf(login).peekNextStartedActivity();
        assertTrue(settings.getBooleanExtra("StartAssetTabView", false));
        next(login, UiSettings.class);
    }

    @Test
    public void loginOpensFirstRunHelpUntilSwitchedOff() {
        setUp("secret", 0);
        // as an older version saved it: as it stands; the first login saves it hashed
        RuntimeEnvironment.getApplication().getSharedPreferences("PhotoVaultSettings", 0).edit().putString("Password", "secret").commit();
        UiLogin login = launch(UiLogin.class);
        // A wrong password shows the same message on the status line and as a toast.
        type(login, R.id.enterpassword, "wrong");
        login.findViewById(R.id.enterbtn).performClick();
        assertEquals("Wrong password", status(login));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, R.id.enterpassword, "secret");
        login.findViewById(R.id.enterpassword).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Help is not yet switched off, so the first login opens the help screen with help1
        // visible.
        UiAssetTabHelp help = next(login, UiAssetTabHelp.class);
        assertEquals(View.VISIBLE, help.findViewById(R.id.help1).getVisibility());
        // help7 switches the help off. The back button then starts UiAssetTab and finishes the
        // help screen.
        help.findViewById(R.id.help7).performClick();
        assertEquals(1, vault().getDoNotShowHelp());
        help.findViewById(R.id.tabhelpbackbtn).performClick();
        next(help, UiAssetTab.class);
        assertTrue(help.isFinishing());
        // After this login the stored value no longer holds the plain password.
        assertFalse(vault().getPassword().contains("secret"));

        // With help switched off, a second login goes straight to UiAssetTab.
        login = launch(UiLogin.class);
        type(login, R.id.enterpassword, "secret");
        login.findViewById(R.id.enterbtn).performClick();
        next(login, UiAssetTab.class);
    }

    @Test
    public void classicKeypadLogsInByItsDigits() {
        setUp("1234", 1);
        // Help is switched off, so the right password leads straight to UiAssetTab.
        vault().setDoNotShowHelp(1);
        UiClassicLogin login = launch(UiClassicLogin.class);
        EditText field = (EditText) login.findViewById(R.id.enterpassword);
        // Each digit key appends its digit: 1, 2, 3, 5 gives 1235.
        for (int key : new int[] {R.id.num1, R.id.num2, R.id.num3, R.id.num5}) login.findViewById(key).performClick();
        assertEquals("1235", field.getText().toString());
        login.findViewById(R.id.enterbtn).performClick();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // The clear key drops one digit: 1235 becomes 123, and 4 then makes 1234.
        login.findViewById(R.id.clearbtn).performClick();
        login.findViewById(R.id.num4).performClick();
        assertEquals("1234", field.getText().toString());
        login.findViewById(R.id.enterbtn).performClick();
        next(login, UiAssetTab.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void callersThatAskForThePasswordGetAResult() {
        setUp("7", 0);
        // IsEnteringPassword makes the plain screen answer rather than go on. The right password
        // gives result code 501, finishes the screen and starts nothing.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), UiLogin.class)
                .putExtra("VaultType", 1).putExtra("IsEnteringPassword", true);
        UiLogin login = Robolectric.buildActivity(UiLogin.class, ask).setup().get();
        type(login, R.id.enterpassword, "7");
        login.findViewById(R.id.enterbtn).performClick();
        assertEquals(501, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // IsEnteringPasswordToHide on the keypad screen answers with 502 instead.
        Intent hide = new Intent(RuntimeEnvironment.getApplication(), UiClassicLogin.class)
                .putExtra("VaultType", 1).putExtra("IsEnteringPasswordToHide", true);
        UiClassicLogin classic = Robolectric.buildActivity(UiClassicLogin.class, hide).setup().get();
        classic.findViewById(R.id.num7).performClick();
        classic.findViewById(R.id.enterbtn).performClick();
        assertEquals(502, shadowOf(classic).getResultCode());
        assertTrue(classic.isFinishing());
    }

    /** Tools -> Change password from a login screen's menu: the old password, then the new pair. */
    private static void changePassword(Activity login, String oldPassword, String newPassword) {
        // Menu item 1 opens UiTools with two entries. Entry 0 opens UiLogin, even from the keypad
        // screen.
        shadowOf(login).clickMenuItem(1);
        UiTools tools = next(login, UiTools.class);
        ListView list = tools.getListView();
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(0);

        UiLogin change = next(tools, UiLogin.class);
        type(change, R.id.enterpassword, oldPassword);
        change.findViewById(R.id.enterbtn).performClick();
        // After the old password, the screen switches to the create and confirm fields for the new
        // pair. It then finishes and starts nothing.
        assertEquals(View.GONE, change.findViewById(R.id.enterpassword).getVisibility());
        assertEquals(View.VISIBLE, change.findViewById(R.id.createpassword).getVisibility());
        type(change, R.id.createpassword, newPassword);
        type(change, R.id.confirmpassword, newPassword);
        change.findViewById(R.id.enterbtn).performClick();
        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void toolsChangePasswordAsksOldThenNewPair() {
        setUp("12", 0);
        UiLogin login = launch(UiLogin.class);
        changePassword(login, "12", "34");
        // Back on the first login screen, the old password is refused and the new one opens the
        // help screen.
        type(login, R.id.enterpassword, "12");
        login.findViewById(R.id.enterbtn).performClick();
        assertFalse(login.isFinishing());
        type(login, R.id.enterpassword, "34");
        login.findViewById(R.id.enterbtn).performClick();
        next(login, UiAssetTabHelp.class);

        setUp("12", 1);
        UiClassicLogin classic = launch(UiClassicLogin.class);
        changePassword(classic, "12", "34");
        // The wrong entry 12 stays in the field, so two clear presses empty it before 3 and 4 are
        // typed.
        for (int key : new int[] {R.id.num1, R.id.num2, R.id.enterbtn}) classic.findViewById(key).performClick();
        assertFalse(classic.isFinishing());
        for (int key : new int[] {R.id.clearbtn, R.id.clearbtn, R.id.num3, R.id.num4, R.id.enterbtn}) {
            classic.findViewById(key).performClick();
        }
        next(classic, UiAssetTabHelp.class);
        assertTrue(classic.isFinishing());
    }

    @Test
    public void helpOpensPasswordHelpOnLoginAndGeneralHelpInVault() {
        setUp("x", 1);
        UiClassicLogin login = launch(UiClassicLogin.class);
        // Menu item 2 opens UiHelp. Reached from a login screen, its entry 0 opens PasswordHelp,
        // whose back button just finishes it.
        shadowOf(login).clickMenuItem(2);
        UiHelp help = next(login, UiHelp.class);
        shadowOf(help.getListView()).performItemClick(0);
        PasswordHelp passwordHelp = next(help, PasswordHelp.class);
        passwordHelp.findViewById(R.id.helpbackbtn).performClick();
        assertTrue(passwordHelp.isFinishing());

        // Started with only VaultType, UiHelp's entry 0 opens UiAssetTabHelp with help1 and help7
        // hidden. Its back button finishes the screen without starting the vault.
        Intent fromVault = new Intent(RuntimeEnvironment.getApplication(), UiHelp.class).putExtra("VaultType", 1);
        help = Robolectric.buildActivity(UiHelp.class, fromVault).setup().get();
        shadowOf(help.getListView()).performItemClick(0);
        UiAssetTabHelp general = next(help, UiAssetTabHelp.class);
        assertEquals(View.GONE, general.findViewById(R.id.help1).getVisibility());
        assertEquals(View.GONE, general.findViewById(R.id.help7).getVisibility());
        general.findViewById(R.id.tabhelpbackbtn).performClick();
        assertTrue(general.isFinishing());
        assertNull(shadowOf(general).getNextStartedActivity());
    }
}
