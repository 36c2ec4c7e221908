/*
 * Lists vault tools and starts the chosen one. On the login page the list holds only change
 * password and email logs; otherwise it adds settings, restore all, rescue and reset data.
 * onListItemClick maps the row id to an action and passes VaultType on to every page it starts. It
 * finishes this page after each action except a missing log file, which shows a toast, and the
 * data reset.
 */
package melberel.basevault;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

public class UiTools extends ListActivity {
	// intent passed information
	private int vaultType;
	private Context context;
	private Resources resources;

	private VaultSettings vault;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		this.context = this;
		this.resources = this.getResources();

		this.vaultType = 0;
		boolean isLoginPage = false;
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			isLoginPage = extras.getBoolean("IsLoginPage");

			// get the vault number we are working with
			this.vaultType = extras.getInt("VaultType");
		}

		// get vault settings
		this.vault = new VaultSettings(context, vaultType);

		// ArrayAdapter row ids equal array positions, so ids 0 and 1 mean the same actions in both
		// lists, and ids 2 to 5 can only come from the longer list.
		if (isLoginPage) {
			String[] stringArray = { resources.getString(ResourceIds.changePasswordItem),
					resources.getString(ResourceIds.emailLogsItem) };

			super.setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, stringArray));
		} else {
			String[] stringArray = { resources.getString(ResourceIds.changePasswordItem),
					resources.getString(ResourceIds.emailLogsItem),
					resources.getString(ResourceIds.settingsItem),
					resources.getString(ResourceIds.restoreAllItem),
					resources.getString(ResourceIds.rescueItem),
					resources.getString(ResourceIds.resetDataItem) };

			super.setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, stringArray));
		}
	}

	@Override
	public void onDestroy() {
		if (this.vault != null) {
			this.vault = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(final ListView list, final View view,
			final int position, final long id) {
		super.onListItemClick(list, view, position, id);

		// determine what item was selected
		if (id == 0) {
			// change password selection
			Bundle extras = new Bundle();
			extras.putBoolean("IsChangingPassword", true);
			extras.putInt("VaultType", this.vaultType);
			// Change password reuses the UiLogin page with IsChangingPassword set rather than
			// opening a page of its own.
			Intent intent = new Intent(UiTools.this, UiLogin.class);
			intent.putExtras(extras);
			this.startActivity(intent);
			this.finish();
		} else if (id == 1) {
			// email log file
			final AppLogger log = new AppLogger(this.vault.getVaultName());
			// The log path comes from an AppLogger built with this vault's name; when no file
			// exists there, only a toast appears and the page stays open.
			final File logFile = new File(log.getLogFilePath());
			if (logFile.exists()) {
				// The subject is the vault name followed by a fixed label in parentheses.
				final String emailSubject = this.vault.getVaultName()
						+ " Logs (" + "4.2.2" + ")";
				final String emailAddress = "support@mail.example";
				final Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(Intent.EXTRA_EMAIL,
						new String[] { emailAddress });
				email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
				// The log goes out as a file URI stream attachment on a plain-text send intent,
				// with a single recipient in the address array.
				email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));

				this.context.startActivity(email
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

				this.finish();
			} else {
				Toast.makeText(this.context,
						this.resources.getString(ResourceIds.noLogFile), Toast.LENGTH_LONG)
						.show();
			}
		} else if (id == 2) {
			// settings
			Bundle extras = new Bundle();
			extras.putInt("VaultType", this.vaultType);
			Intent intent = new Intent(UiTools.this, UiSettings.class);
			intent.putExtras(extras);
			this.startActivity(intent);
			this.finish();
		} else if (id == 3) {
			// restore all
			Bundle extras = new Bundle();
			extras.putInt("VaultType", this.vaultType);
			Intent intent = new Intent(UiTools.this, UiRestoreAll.class);
			intent.putExtras(extras);
			this.startActivity(intent);
			this.finish();
		} else if (id == 4) {
			// rescue
			Bundle extras = new Bundle();
			extras.putInt("VaultType", this.vaultType);
			Intent intent = new Intent(UiTools.this, UiRescueAssetInfo.class);
			intent.putExtras(extras);
			this.startActivity(intent);
			this.finish();
		} else if (id == 5) {
			// reset data files
			vault.deleteThumbnails();
			Toast.makeText(
					UiTools.this,
					resources.getString(ResourceIds.resetDataDone),
					Toast.LENGTH_LONG).show();
		}
	}
}
