package apprun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import com.android.PhotoVault.PhotoVault;

/**
 * Starts the app; this is no test. It registers the media-provider stand-in, launches the
 * launcher activity com.android.PhotoVault.PhotoVault under Robolectric on the app's own classes,
 * follows each screen it starts to the one it reaches, saves a screenshot of that screen to
 * target/screen.png and prints which screen it is. Run it from the project folder with
 *
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * The nested shadows let the app's TabHost work as on a device (Robolectric's own TabHost and
 * TabActivity shadows keep tabs in a list and draw none); the vault screen's tests use them too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = { StartApp.RealTabHost.class, StartApp.RealTabSpec.class,
		StartApp.RealTabActivity.class })
public class StartApp {
	/** Runs TabHost's own code. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Runs TabHost.TabSpec's own code. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Runs TabActivity's own code, so getTabHost is the layout's TabHost. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Test
	public void run() throws Exception {
		Robolectric.setupContentProvider(mediaprovider.MediaProviderStandIn.class, "media");

		Activity screen = Robolectric.buildActivity(PhotoVault.class).setup().get();
		Intent next;
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
			// let the screen's background loading finish
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(40);
			}
		}

		View root = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screen.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("Screen reached: " + screen.getClass().getName() + " (screenshot: " + file.getAbsolutePath() + ")");
	}
}
