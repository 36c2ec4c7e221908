/*
 * Shows the version-too-old layout and gives its close button a close listener; UiSettings opens
 * this page when the running version is unsupported.
 */
package melberel.basevault;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class UiVersionTooOld extends Activity {
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(LayoutIds.versionTooOld);

		final Button button = (Button) this.findViewById(ViewIds.closeButton);
		button.setOnClickListener(new VersionTooOldCloseListener(this));
	}
}
