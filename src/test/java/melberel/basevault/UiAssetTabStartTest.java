/*
 * Covers how UiAssetTab is entered and left. In startup mode 2 the launcher opens the screen with
 * MODE 2 and a single tab, and a login through menu item 1 adds the second tab. The back key asks
 * to quit until the prompt's don't-show-again box is ticked, and menu item 4 steps back out of a
 * folder before it quits. The rating prompt follows the counts kept in the apprater preferences.
 */
package melberel.basevault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import com.android.PhotoVault.PhotoVault;

/** Starting and leaving the vault screen: the launcher's gallery-only mode, the quit prompt, the rating prompt. */
public class UiAssetTabStartTest extends UiAssetTabBaseTest {

    @Test
    public void startupMode2OpensTheGalleryTabAloneAndLoginAddsTheVaultTab() throws Exception {
        // Startup mode 2 with a password set makes the launcher start the screen with MODE 2.
        settings.setStartupMode(2);
        settings.setPassword("1234");
        Activity launcher = Robolectric.buildActivity(PhotoVault.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("MODE", 0));
        UiAssetTab tab = settle(Robolectric.buildActivity(UiAssetTab.class, intent).setup().get());
        TabHost tabs = (TabHost) tab.findViewById(android.R.id.tabhost);
        assertEquals(1, tabs.getTabWidget().getTabCount());

        ShadowActivity shadow = shadowOf((Activity) tab);
        // Menu item 1 starts the login for a result. The login is built from that intent and given
        // the right password, and its result code is handed back to the screen, which then shows
        // both tabs.
        shadow.clickMenuItem(1);
        Intent loginIntent = shadow.getNextStartedActivityForResult().intent;
        UiLogin login = Robolectric.buildActivity(UiLogin.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.enterpassword)).setText("1234");
        login.findViewById(R.id.enterbtn).performClick();
        shadow.receiveResult(loginIntent, shadowOf(login).getResultCode(), null);

        assertEquals(2, tabs.getTabWidget().getTabCount());
        assertFalse(tab.needsLogin);
    }

    @Test
    public void backAtTheRootAsksToQuitUntilItsBoxIsTicked() throws Exception {
        UiAssetTab tab = start();
        // At the root, the first back key shows the quit dialog and does not finish the screen.
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(tab.isFinishing());

        // Once the box is ticked, the next back key shows no new dialog (the latest is still this
        // one), and the screen finishes.
        ask.findViewById(R.id.DialogDontShowAgainCheckBox).performClick();
        ask.dismiss();
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void theBackMenuItemInAFolderGoesBackToTheFoldersThoughQuitIsNotAsked() throws Exception {
        picture("DCIM/Camera", "a.jpg");
        // The quit prompt is switched off before start, so the second press of menu item 4
        // finishes the screen at once.
        settings.hideQuitPrompt();
        UiAssetTab tab = start();
        cell(tab, R.id.asset_pub_folder_grid, "Camera").performClick();
        settle(tab);
        // Inside a folder, menu item 4 goes back to the folder list and leaves pubIsRoot true,
        // instead of finishing.
        shadowOf((Activity) tab).clickMenuItem(4);
        settle(tab);
        assertFalse(tab.isFinishing());
        assertTrue(tab.pubIsRoot);

        shadowOf((Activity) tab).clickMenuItem(4);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void theRatingPromptShowsOnTheSeventhStartThreeDaysAfterTheFirst() throws Exception {
        SharedPreferences rater = context.getSharedPreferences("apprater", 0);
        // Five starts are stored and the first launch is three days and one minute back, so the
        // three-day span has passed. The first start here brings no prompt; the second, the
        // seventh in all, shows it.
        rater.edit().putLong("launch_count", 5)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 3L * 24 * 3600 * 1000 - 60000).commit();
        start();
        assertEquals(null, ratingPrompt());

        start();
        Dialog prompt = ratingPrompt();
        assertTrue(prompt.isShowing());

        // its third button is Never
        ((ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3).performClick();
        assertFalse(prompt.isShowing());
        // The click closes the prompt and stores appratedontshowagain as true.
        assertTrue(rater.getBoolean("appratedontshowagain", false));
    }

    // the prompt is the one plain Dialog; the others are progress and alert dialogs
    static Dialog ratingPrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Compares the exact class rather than using instanceof, which any Dialog subclass
            // would pass.
            if (dialog.getClass() == Dialog.class) {
                return dialog;
            }
        }
        return null;
    }
}
