/*
 * Opens the too-old-version screen, checks the warning text it shows and that its close button
 * finishes it.
 */
package melberel.basevault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UiVersionTooOldTest {
    @Test
    public void showsItsTextAndCloseFinishes() {
        ActivityController<UiVersionTooOld> controller = Robolectric.buildActivity(UiVersionTooOld.class).setup();
        UiVersionTooOld activity = controller.get();
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // The text is found by position, as the first child of the first view under the content
        // root, so reordering the layout breaks this lookup.
        TextView text = (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals("This Android version is too old for this app.", text.getText().toString());

        Button close = (Button) activity.findViewById(ViewIds.closeButton);
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
