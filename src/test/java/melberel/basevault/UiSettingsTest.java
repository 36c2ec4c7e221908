/*
 * Checks the settings screen and the tools list by clicking views and reading the values back
 * through a VaultSettings for vault type 1. Every screen is opened through open, which adds one
 * boolean extra so a test can switch on a mode such as StartAssetTabView or IsLoginPage; passing
 * "none" only sets a flag under that name. Each check opens a fresh screen to prove that stored
 * values are shown again, and not just kept in the open one.
 */
package melberel.basevault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.util.function.ToIntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings and the Tools list. */
@RunWith(RobolectricTestRunner.class)
public class UiSettingsTest {
    /**
     * Reads what the screens store; they are opened with VaultType 1, so they share these
     * settings.
     */
    private final VaultSettings vault = new VaultSettings(RuntimeEnvironment.getApplication(), 1);

    private <T extends Activity> T open(Class<T> screen, String flag) {
        // Starts the screen with VaultType 1 plus the given flag set to true, runs it to resumed
        // and returns it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("VaultType", 1);
        return Robolectric.buildActivity(screen, intent.putExtra(flag, true)).setup().get();
    }

    private UiSettings settings() {
        // A plain settings screen, opened with no mode flag of interest.
        return open(UiSettings.class, "none");
    }

    /** Each button of a group stores its value and is the only one checked when reopened. */
    private void group(int[] ids, int[] values, ToIntFunction<VaultSettings> stored) {
        // ids[i] pairs with values[i]. Each pass clicks button i on a fresh screen, checks the
        // stored value, then opens another fresh screen and requires only button i checked; with
        // two ids, the second pass expects false then true.
        for (int i = 0; i < ids.length; i++) {
            settings().findViewById(ids[i]).performClick();
            assertEquals(values[i], stored.applyAsInt(vault));
            UiSettings again = settings();
            for (int j = 0; j < ids.length; j++) {
                assertEquals(i == j, ((CompoundButton) again.findViewById(ids[j])).isChecked());
            }
        }
    }

    @Test
    public void eachControlStoresItsValueAndShowsItAgain() {
        // Startup mode stores public as 2 and private as 1.
        group(new int[] { ViewIds.publicModeButton, ViewIds.privateModeButton }, new int[] { 2, 1 },
                VaultSettings::getStartupMode);
        // Sort order stores 0 to 3 in button order.
        group(new int[] { ViewIds.oldFirstButton, ViewIds.newFirstButton, ViewIds.nameAscButton,
                ViewIds.nameDescButton }, new int[] { 0, 1, 2, 3 }, VaultSettings::getSortOrder);
        // List view stores 2 when off and 1 when on.
        group(new int[] { ViewIds.noListViewButton, ViewIds.useListViewButton }, new int[] { 2, 1 },
                VaultSettings::getUseListView);

        // The four check boxes are clicked together twice: the first round turns each on and the
        // second turns each off.
        int[] boxes = { ViewIds.classicLoginCheckBox, ViewIds.disableFolderCheckBox,
                ViewIds.alwaysShowSlideShowCheckBox, ViewIds.slideShowLoopCheckBox };
        // Expected stored values per round: on is 1 for all four, and off is 2 for the first two
        // and 0 for the slideshow ones.
        String[] stored = { "1 1 1 1", "2 2 0 0" };
        for (int round = 0; round < 2; round++) {
            UiSettings settings = settings();
            for (int box : boxes) {
                settings.findViewById(box).performClick();
            }
            assertEquals(stored[round], vault.getUsingClassicLogin() + " " + vault.getDisableFolder() + " "
                    + vault.getAlwaysShowSlideShow() + " " + vault.getSlideShowLoop());
            UiSettings again = settings();
            for (int box : boxes) {
                // Every box must show checked after round 0 and unchecked after round 1.
                assertEquals(round == 0, ((CompoundButton) again.findViewById(box)).isChecked());
            }
        }
    }

    @Test
    public void secondsPerSlideStayWithinOneToTen() {
        UiSettings settings = settings();
        // Twelve clicks up, then twelve down. Starting anywhere from 1 to 10, twelve steps pass
        // each end, so the value must be clamped at 10 after the first half and at 1 after the
        // second.
        for (int i = 0; i < 24; i++) {
            settings.findViewById(i < 12 ? ViewIds.slideShowMoreButton : ViewIds.slideShowLessButton).performClick();
            if (i == 11) {
                // A fresh screen shows the stored value, so this also proves 10 was saved.
                assertEquals("10", ((TextView) settings().findViewById(ViewIds.slideShowSpeedText)).getText().toString());
            }
        }
        assertEquals("1", ((TextView) settings.findViewById(ViewIds.slideShowSpeedText)).getText().toString());
        assertEquals(1, vault.getSlideShowSpeed());
    }

    @Test
    public void doneOpensTheVaultOnlyAfterTheFirstPassword() {
        // Without the StartAssetTabView flag, done only finishes the screen.
        UiSettings later = settings();
        later.findViewById(ViewIds.doneButton).performClick();
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());

        // With the flag set, done opens the asset tab screen for the same vault type before
        // finishing.
        UiSettings first = open(UiSettings.class, "StartAssetTabView");
        first.findViewById(ViewIds.doneButton).performClick();
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(UiAssetTab.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("VaultType", 0));
        assertTrue(first.isFinishing());
    }

    @Test
    public void toolsListSixEntriesResetThumbnailsAndSendLogsOnlyWhenThereAreAny() throws Exception {
        // On the login page the tools list offers two entries; otherwise it offers six.
        assertEquals(2, open(UiTools.class, "IsLoginPage").getListAdapter().getCount());
        UiTools tools = open(UiTools.class, "none");
        assertEquals(6, tools.getListAdapter().getCount());

        // A .psst file in the public directory and a .pth file in the private one; entry 5 must
        // delete both.
        File thumb = new File(vault.getPublicDir(), "1.psst");
        File preview = new File(vault.getPrivateDir(), "2.pth");
        // mkdirs and createNewFile return true only when they create something, so this also
        // requires that neither file existed before.
        assertTrue(thumb.getParentFile().mkdirs() && preview.getParentFile().mkdirs());
        assertTrue(thumb.createNewFile() && preview.createNewFile());
        tools.getListView().performItemClick(null, 5, 5);
        assertFalse(thumb.exists() || preview.exists());

        // With no log file, entry 1 only shows a toast and keeps the screen open.
        tools.getListView().performItemClick(null, 1, 1);
        assertEquals("There is no log file to send", ShadowToast.getTextOfLatestToast());
        assertFalse(tools.isFinishing());
        // Logging one line gives this vault's logger a file, after which entry 1 starts an
        // ACTION_SEND intent with that file attached and finishes.
        AppLogger log = new AppLogger(vault.getVaultName());
        log.log("test");
        tools.getListView().performItemClick(null, 1, 1);
        Intent email = shadowOf(tools).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(Uri.fromFile(new File(log.getLogFilePath())), email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(tools.isFinishing());
    }
}
