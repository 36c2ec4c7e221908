/*
 * Checks VaultSettings under Robolectric: slideshow speed is clamped to one through ten, each
 * vault type number keeps its own settings, static helpers format millisecond durations and test
 * for integers, and cleanupDirectories keeps or deletes thumbnail and temp files depending on the
 * thumbnails it finds.
 */
package melberel.basevault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VaultSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void slideshowSpeedStaysWithinOneToTen() {
        VaultSettings settings = new VaultSettings(context, 1);
        // A new settings object reads 3, setting 0 gives 1 and setting 11 gives 10, so
        // out-of-range values are clamped, not rejected.
        assertEquals(3, settings.getSlideShowSpeed());
        settings.setSlideShowSpeed(0);
        assertEquals(1, settings.getSlideShowSpeed());
        settings.setSlideShowSpeed(11);
        assertEquals(10, settings.getSlideShowSpeed());
        settings.setSlideShowSpeed(5);
        assertEquals(5, settings.getSlideShowSpeed());
    }

    @Test
    public void eachVaultTypeKeepsItsOwnSettings() {
        VaultSettings photo = new VaultSettings(context, 1);
        VaultSettings video = new VaultSettings(context, 2);
        photo.setPassword("1234");
        photo.setStartupMode(2);
        assertTrue(photo.isPassword("1234"));
        // The password and startup mode set on type 1 stay unset on type 2, which reads null and
        // 0.
        assertNull(video.getPassword());
        assertEquals(0, video.getStartupMode());
        assertEquals("PhotoVault", photo.getVaultName());
        assertEquals("MediaVault", new VaultSettings(context, 0).getVaultName());
    }

    @Test
    public void durationsAndNumbersAreRead() {
        // 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s.
        assertEquals("01:02:03", VaultSettings.convertAssetDuration("3723000"));
        assertEquals("00:00:00", VaultSettings.convertAssetDuration(null));
        // The expected text ends in a space, which the date pattern must produce.
        assertEquals("2020.01.02  13:05:00 ",
                VaultConstants.dateFormat.format(new java.util.GregorianCalendar(2020, 0, 2, 13, 5).getTime()));
        assertTrue(VaultSettings.isNumeric("-12"));
        assertFalse(VaultSettings.isNumeric("1a"));
        assertFalse(VaultSettings.isNumeric(""));
        assertTrue(AppState.getInstance().isVersionSupported());
    }

    private static File thumbnail(String dir, String name, int width) throws Exception {
        new File(dir).mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // Each side of the square image is width pixels, written as JPEG at quality 90.
        Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void cleanupRemovesThumbnailsOnlyWhenOneIsTooSmall() throws Exception {
        VaultSettings settings = new VaultSettings(context, 1);
        File big = thumbnail(settings.getPublicDir(), "a.psst", 200);
        File temp = new File(settings.getPrivateDir(), "b.pth");
        new File(settings.getPrivateDir()).mkdirs();
        temp.createNewFile();
        // With only a 200-pixel thumbnail present, cleanup leaves both it and the .pth file.
        settings.cleanupDirectories();
        assertTrue(big.exists());
        assertTrue(temp.exists());

        File small = thumbnail(settings.getPrivateDir(), "c.psst", 100);
        File keep = new File(settings.getPrivateDir(), "d.jpg.pss");
        keep.createNewFile();
        // Once a 100-pixel thumbnail is present, cleanup deletes the .psst thumbnails in both
        // folders and the .pth file, but keeps the .jpg.pss file.
        settings.cleanupDirectories();
        assertFalse(big.exists());
        assertFalse(small.exists());
        assertFalse(temp.exists());
        assertTrue(keep.exists());
    }
}
