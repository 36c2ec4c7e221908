/*
 * Exercises the picture viewer under Robolectric with native graphics, so real JPEG and PNG files
 * are written, decoded and measured. makePictures creates three pictures, viewer wraps them in the
 * intent the screen reads, and open builds the screen and records its controller for teardown. The
 * viewer's decoding completes only across main-looper idles, so tests wait through await,
 * awaitShown and awaitNextSlide, which sleep and drain the main looper until a condition holds.
 * Gestures are sent as raw MotionEvents, and menu actions by building the options menu and
 * clicking an item by title.
 */
package melberel.basevault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiViewImageTest {
    /**
     * idle runs the tasks that are due, and idleFor advances the clock so the slideshow timers
     * fire.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    /**
     * Every controller built by open, including screens started by another screen, so close can
     * tear each one down.
     */
    private final List<ActivityController<UiViewImage>> opened = new ArrayList<>();
    /**
     * Picture paths in list order: index 0 is the camera JPEG, 1 the PNG and 2 the hidden file. A
     * test may replace the array before calling viewer.
     */
    private String[] files;

    // A red 80x40 camera JPEG (EXIF orientation normal), a green 60x20 PNG and a blue 30x30 hidden
    // JPEG: the tests tell them apart by size.
    @Before
    public void makePictures() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        files = new String[] {picture(dir, "a.jpg", 80, 40, Color.RED, Bitmap.CompressFormat.JPEG),
                picture(dir, "b.png", 60, 20, Color.GREEN, Bitmap.CompressFormat.PNG),
                picture(dir, "c.jpg.pss", 30, 30, Color.BLUE, Bitmap.CompressFormat.JPEG)};
        // Gives a.jpg an EXIF orientation tag so the rotate test can expect the tag to change;
        // b.png carries none and is turned in its pixels instead.
        ExifInterface exif = new ExifInterface(files[0]);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        exif.saveAttributes();
    }

    @After
    public void close() {
        // Runs each opened screen through pause, stop and destroy, in the order they were opened.
        for (ActivityController<UiViewImage> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void opensAtThePositionFlingsWithinTheListZoomsAndCloses() throws Exception {
        // Opens at position 1, the 60x20 PNG, and checks the six menu entries in order.
        UiViewImage a = open(viewer(1));
        awaitShown(a, "60x20");
        assertEquals(Arrays.asList("Slideshow", "Rotate left", "Rotate right", "Reload", "Send", "Close"), titles(a));

        // A right fling of 200 goes back to position 0, and another right fling at the start
        // leaves the position at 0.
        fling(a, 200);
        awaitShown(a, "80x40");
        fling(a, 200);
        assertEquals(0, a.currentPosition);
        // Left flings move forward to 2, and a third left fling stays at the last position.
        fling(a, -200);
        awaitShown(a, "60x20");
        fling(a, -200);
        awaitShown(a, "30x30");
        fling(a, -200);
        assertEquals(2, a.currentPosition);

        // imageViews[1] is the view showing the current picture, the same one awaitShown reads.
        ImageViewTouchBase view = a.imageViews[1];
        // A double tap zooms in above the base scale; a second double tap 1000 ms later, apart
        // from the first pair, returns exactly to the base scale.
        doubleTap(a, 0);
        assertTrue(view.isZoomed);
        assertTrue(view.getScale() > view.baseScale);
        doubleTap(a, 1000);
        assertFalse(view.isZoomed);
        assertEquals(view.baseScale, view.getScale(), 0f);

        menu(a, "Close");
        assertTrue(a.isFinishing());
    }

    @Test
    public void rotateRightWritesExifAndReopensThenTheSlideshowRunsToTheEnd() throws Exception {
        VaultSettings settings = new VaultSettings(RuntimeEnvironment.getApplication(), 1);
        // Speed 1 gives one second per slide, which the timing checks below rely on.
        settings.setSlideShowSpeed(1);
        // A thumbnail for a.jpg in the public directory, which rotating must delete.
        File thumbnail = new File(settings.getPublicDir() + ThumbnailCache.extractFileName(files[0]));
        thumbnail.getParentFile().mkdirs();
        thumbnail.createNewFile();

        UiViewImage a = open(viewer(0));
        awaitShown(a, "80x40");
        // Rotating a JPEG with an EXIF tag writes orientation 90 and restarts the viewer at the
        // same position, where the 80x40 picture now shows as 40x80.
        menu(a, "Rotate right");
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(files[0]).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertFalse(thumbnail.exists());
        assertTrue(a.isFinishing());
        UiViewImage b = open(shadowOf(a).getNextStartedActivity());
        assertEquals(0, b.currentPosition);
        awaitShown(b, "40x80");

        // Slideshow starts a new viewer, and slideshowViews[1] holds the slide on screen.
        menu(b, "Slideshow");
        UiViewImage c = open(shadowOf(b).getNextStartedActivity());
        await(() -> c.slideshowViews[1].bitmap != null);
        assertEquals("40x80", size(c.slideshowViews[1].bitmap));
        // Once the next slide is scheduled, the advance comes at one second: at 900 ms the
        // position is still 0, and at 1000 ms it is 1.
        awaitNextSlide();
        main.idleFor(Duration.ofMillis(900));
        assertEquals(0, c.currentPosition);
        main.idleFor(Duration.ofMillis(100));
        assertEquals(1, c.currentPosition);
        // The PNG takes no turn from the JPEG's EXIF shown before it.
        assertEquals("60x20", size(c.slideshowViews[0].bitmap));
        // The next advance reaches the last picture, where a slideshow without looping stops:
        // state 1, with the normal image view visible again and showing the 30x30 picture.
        awaitNextSlide();
        main.idleFor(Duration.ofMillis(1000));
        assertEquals(1, c.slideshowState);
        assertEquals(View.VISIBLE, c.imageViews[1].getVisibility());
        awaitShown(c, "30x30");
    }

    @Test
    public void aLoopingSlideshowGoesOnPastTheEndUntilAFling() throws Exception {
        VaultSettings settings = new VaultSettings(RuntimeEnvironment.getApplication(), 1);
        // Two seconds per slide with looping on; the slideshow extra starts the slideshow directly
        // at position 1.
        settings.setSlideShowSpeed(2);
        settings.setSlideShowLoop(1);
        Intent intent = viewer(1).putExtra("slideshow", true);
        UiViewImage a = open(intent);
        await(() -> a.slideshowViews[1].bitmap != null);
        // From 1 the slides go to 2 and then wrap to 0, each after 2000 ms.
        for (int position : new int[] {2, 0}) {
            awaitNextSlide();
            main.idleFor(Duration.ofMillis(2000));
            assertEquals(position, a.currentPosition);
        }
        assertEquals(2, a.slideshowState);

        // A left fling stops the slideshow, setting state 1, and moves from position 0 on to the
        // PNG at position 1.
        fling(a, -200);
        assertEquals(1, a.slideshowState);
        awaitShown(a, "60x20");
    }

    @Test
    public void aPictureWithoutExifOrientationIsTurnedInItsPixelsAfterConfirming() throws Exception {
        // The PNG has no EXIF orientation, so Rotate right asks first. The screen stays open until
        // the positive button is clicked, and the restarted viewer then shows 60x20 turned to
        // 20x60.
        UiViewImage a = open(viewer(1));
        awaitShown(a, "60x20");
        menu(a, "Rotate right");
        assertFalse(a.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.idle();
        assertTrue(a.isFinishing());
        awaitShown(open(shadowOf(a).getNextStartedActivity()), "20x60");
    }

    @Test
    public void aMissingEntryBesideThePictureIsSkippedAndTheLoadEnds() throws Exception {
        // Keeps a.jpg and puts a null entry beside it; the test requires the load to end rather
        // than stall.
        files = new String[] {files[0], null};
        UiViewImage a = open(viewer(0));
        awaitShown(a, "80x40");
        await(() -> a.imageViews[1].isFocusableInTouchMode()); // the pass's end resets the view
    }

    private static String picture(File dir, String name, int w, int h, int color, Bitmap.CompressFormat format)
            throws Exception {
        // Fills a w by h bitmap with one colour and writes it at quality 90. The format is chosen
        // by the argument, not the name, so c.jpg.pss holds JPEG data under the vault suffix.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file.getPath();
    }

    private Intent viewer(int position) {
        // Extras the viewer reads: the start position, the whole file list, public mode and vault
        // type 1.
        return new Intent(RuntimeEnvironment.getApplication(), UiViewImage.class)
                .putExtra("CurrentPosition", position).putExtra("ImageFileList", files)
                .putExtra("IsPublic", true).putExtra("VaultType", 1);
    }

    private UiViewImage open(Intent intent) {
        // Checks that a started intent, such as one from getNextStartedActivity, targets the
        // viewer before building it; a null intent fails here with an exception.
        assertEquals(UiViewImage.class.getName(), intent.getComponent().getClassName());
        ActivityController<UiViewImage> c = Robolectric.buildActivity(UiViewImage.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String size(Bitmap b) {
        // Gives width x height as text, or null when nothing is decoded yet, so waits can compare
        // against strings such as 80x40.
        return b == null ? null : b.getWidth() + "x" + b.getHeight();
    }

    // The loader decodes on its own thread: let it run and the main looper take what it posts.
    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 5 ms, about 5 seconds, then asserts, so a timeout fails with the
        // condition still false.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            main.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitShown(UiViewImage a, String size) throws InterruptedException {
        // Waits until the current picture's bitmap has the given size.
        await(() -> size.equals(size(a.imageViews[1].bitmap)));
    }

    // The next slide is decoded and waits for its time: a task half a second or more ahead.
    private void awaitNextSlide() throws InterruptedException {
        // The last scheduled task time is on the uptime clock, so a task more than 500 ms past now
        // is taken as the pending slide advance.
        await(() -> main.getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 500);
    }

    private static void touch(UiViewImage a, long down, long at, int action, float x) {
        // A single-pointer event at height 300 with no meta state, where down is the gesture's
        // start time and at is this event's time.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, 300, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    // dx > 0 moves the finger to the right (back a picture), dx < 0 to the left (on a picture).
    private static void fling(UiViewImage a, float dx) {
        long t = SystemClock.uptimeMillis();
        // Centres the gesture on x 160, so for dx 200 the finger moves through 60, 160 and 260
        // within 20 ms.
        float x = 160 - dx / 2;
        touch(a, t, t, MotionEvent.ACTION_DOWN, x);
        touch(a, t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2);
        touch(a, t, t + 20, MotionEvent.ACTION_UP, x + dx);
    }

    private static void doubleTap(UiViewImage a, long later) {
        // later shifts the whole gesture forward so a second double tap is not paired with the
        // first; each tap lasts 50 ms and the taps start 150 ms apart.
        long t = SystemClock.uptimeMillis() + later;
        touch(a, t, t, MotionEvent.ACTION_DOWN, 160);
        touch(a, t, t + 50, MotionEvent.ACTION_UP, 160);
        touch(a, t + 150, t + 150, MotionEvent.ACTION_DOWN, 160);
        touch(a, t + 150, t + 200, MotionEvent.ACTION_UP, 160);
    }

    private static List<String> titles(UiViewImage a) {
        // Builds a fresh menu from onCreateOptionsMenu each time and collects its titles in order.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    private static void menu(UiViewImage a, String title) {
        // Builds the menu, finds the item at the position of the given title in titles and clicks
        // it.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(titles(a).indexOf(title))).click();
    }
}
