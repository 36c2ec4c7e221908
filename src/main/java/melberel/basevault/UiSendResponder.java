package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Runs the vault login first and shows the move confirmation only after that login returns. Its
 * Yes answers RESULT_OK to the app that asked, which then hides its files; No answers cancelled.
 */
public class UiSendResponder extends Activity {
	private int vaultType;
	private VaultSettings vault;
	private Resources resources;

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only the login started in onCreate (request 669) that ends with result 502 shows the
		// confirmation. Any other result shows nothing.
		if (requestCode == 669 && resultCode == 502) {
			// popup dialog confirming they want to move the files
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(resources.getString(ResourceIds.sendTitle) + ":");
			builder.setMessage(resources.getString(ResourceIds.confirmPrefix)
					+ " Are you sure you want to hide these files?");
			builder.setPositiveButton(resources.getString(ResourceIds.positiveLabel), (dialog, which) -> {
				setResult(RESULT_OK);
				finish();
			});
			builder.setNegativeButton(resources.getString(ResourceIds.negativeLabel),
					new SendCancelListener(this));
			builder.show();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent threadStarter = getIntent();
		Bundle extras = threadStarter.getExtras();
		if (extras != null) {
			// Without extras vaultType keeps its default of 0.
			vaultType = extras.getInt("VaultType");
		}
		resources = getResources();

		// get vault settings
		vault = new VaultSettings(this, vaultType);

		// popup the login dialog
		extras = new Bundle();
		extras.putBoolean("IsEnteringPasswordToHide", true);
		extras.putInt("VaultType", vaultType);
		Intent intent = null;
		// A stored 1 selects the classic login screen. Every other value uses UiLogin.
		if (vault.getUsingClassicLogin() == 1) {
			intent = new Intent(UiSendResponder.this, UiClassicLogin.class);
		} else {
			intent = new Intent(UiSendResponder.this, UiLogin.class);
		}
		intent.putExtras(extras);
		startActivityForResult(intent, 669);
	}

	@Override
	public void onDestroy() {
		vault = null;
		super.onDestroy();
	}
}
