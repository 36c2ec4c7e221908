package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Settings screen for the vault type passed in the intent. Each control is loaded from
 * VaultSettings, and some stored values of 0 are written back as a default the first time the
 * screen opens.
 */
public class UiSettings extends Activity {
	// current settings
	int passwordLength;
	boolean startAssetTab;

	// system views
	RadioButton sortAscButton;
	RadioButton sortDescButton;
	RadioButton viewListButton;
	RadioButton viewGridButton;
	RadioButton viewDetailButton;
	RadioButton viewCompactButton;
	CheckBox autoLockCheckBox;
	CheckBox confirmDeleteCheckBox;
	RadioButton themeDarkButton;
	RadioButton themeLightButton;

	// slideshow and file system
	CheckBox showHiddenCheckBox;
	CheckBox secureModeCheckBox;
	TextView passwordLengthText;
	VaultSettings vault;
	Resources resources;
	Context context;

	// intent passed info
	int vaultType;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check if the android version is high enough to run this program
		AppState appState = AppState.getInstance();
		// On an unsupported version the screen finishes after starting UiVersionTooOld, so none of
		// the fields below are set.
		if (appState.isVersionSupported() == false) {
			Intent toNewPage = new Intent(this, UiVersionTooOld.class);
			startActivity(toNewPage);
			this.finish();
		} else {
			this.setContentView(LayoutIds.settings);

			this.context = this;

			// load resources
			this.resources = this.getResources();

			// capture the parameter
			this.startAssetTab = false;
			Intent threadStarter = this.getIntent();
			Bundle extras = threadStarter.getExtras();
			if (extras != null) {
				this.startAssetTab = extras.getBoolean("StartAssetTabView");
				this.vaultType = extras.getInt("VaultType");
			}

			// get vault settings
			this.vault = new VaultSettings(this.context, this.vaultType);

			// set the event listener for the sorting radio buttons
			this.sortAscButton = (RadioButton) this
					.findViewById(ViewIds.sortAscButton);
			this.sortDescButton = (RadioButton) this
					.findViewById(ViewIds.sortDescButton);
			this.sortAscButton
					.setOnClickListener(new AssetViewClickListener(this));
			this.sortDescButton
					.setOnClickListener(new SortAscClickListener(this));
			// A startup mode of 2 checks the ascending button. Any other value checks descending,
			// and 0 is also stored as 1.
			final int startupMode = vault.getStartupMode();
			if (startupMode == 2) {
				this.sortAscButton.setChecked(true);
				this.sortDescButton.setChecked(false);
			} else {
				if (startupMode == 0) { // store the default
					vault.setStartupMode(1);
				}
				this.sortAscButton.setChecked(false);
				this.sortDescButton.setChecked(true);
			}

			// set the event listener for the hidden files view radio buttons
			this.viewListButton = (RadioButton) this
					.findViewById(ViewIds.viewListButton);
			this.viewGridButton = (RadioButton) this
					.findViewById(ViewIds.viewGridButton);
			this.viewCompactButton = (RadioButton) this
					.findViewById(ViewIds.viewCompactButton);
			this.viewDetailButton = (RadioButton) this
					.findViewById(ViewIds.viewDetailButton);
			this.viewListButton.setOnClickListener(new ViewListClickListener(
					this));
			this.viewGridButton.setOnClickListener(new ViewGridClickListener(
					this));
			this.viewCompactButton
					.setOnClickListener(new ViewCompactClickListener(this));
			this.viewDetailButton
					.setOnClickListener(new ModeSelectListener(this));
			// The value read here picks the checked button: 1 grid, 2 detail, 3 compact, any other
			// list. Exactly one of the four is checked.
			final int viewMode = vault.getSortOrder();
			if (viewMode == 1) {
				this.viewListButton.setChecked(false);
				this.viewGridButton.setChecked(true);
				this.viewDetailButton.setChecked(false);
				this.viewCompactButton.setChecked(false);
			} else if (viewMode == 2) {
				this.viewListButton.setChecked(false);
				this.viewGridButton.setChecked(false);
				this.viewDetailButton.setChecked(true);
				this.viewCompactButton.setChecked(false);
			} else if (viewMode == 3) {
				this.viewListButton.setChecked(false);
				this.viewGridButton.setChecked(false);
				this.viewDetailButton.setChecked(false);
				this.viewCompactButton.setChecked(true);
			} else {
				this.viewListButton.setChecked(true);
				this.viewGridButton.setChecked(false);
				this.viewDetailButton.setChecked(false);
				this.viewCompactButton.setChecked(false);
			}

			// set the classic login check box
			this.autoLockCheckBox = (CheckBox) this
					.findViewById(ViewIds.classicLoginCheckBox);
			this.autoLockCheckBox.setOnClickListener(new GToggleListener(this));
			// Only a stored 1 checks the box. A 0 is stored as 2, and like every other value it
			// leaves the box unchecked.
			final int classicLogin = vault.getUsingClassicLogin();
			if (classicLogin == 0) {
				vault.setClassicLogin(2);
				this.autoLockCheckBox.setChecked(false);
			} else {
				if (classicLogin == 1) {
					this.autoLockCheckBox.setChecked(true);
				} else {
					this.autoLockCheckBox.setChecked(false);
				}
			}

			// set the disable folder check box
			this.confirmDeleteCheckBox = (CheckBox) this
					.findViewById(ViewIds.disableFolderCheckBox);
			this.confirmDeleteCheckBox
					.setOnClickListener(new HToggleListener(this));
			// Same rule as the classic login box: 1 checks it, 0 is stored as 2, anything else
			// leaves it unchecked.
			final int disabledFolderButton = vault.getDisableFolder();
			if (disabledFolderButton == 0) {
				vault.setDisableFolder(2);
				this.confirmDeleteCheckBox.setChecked(false);
			} else {
				if (disabledFolderButton == 1) {
					this.confirmDeleteCheckBox.setChecked(true);
				} else {
					this.confirmDeleteCheckBox.setChecked(false);
				}
			}

			// set the list view radio button selections
			this.themeDarkButton = (RadioButton) this
					.findViewById(ViewIds.useListViewButton);
			this.themeLightButton = (RadioButton) this
					.findViewById(ViewIds.noListViewButton);
			this.themeDarkButton.setOnClickListener(new LockToggleListener(
					this));
			this.themeLightButton.setOnClickListener(new BackupClickListener(
					this));
			// A 1 checks themeDarkButton. Any other value checks themeLightButton, and 0 is also
			// stored as 2. Exactly one of the pair is checked.
			final int themeSetting = vault.getUseListView();
			if (themeSetting == 0) {
				vault.setUseListView(2);
				this.themeLightButton.setChecked(true);
				this.themeDarkButton.setChecked(false);
			} else {
				if (themeSetting == 1) {
					this.themeLightButton.setChecked(false);
					this.themeDarkButton.setChecked(true);
				} else {
					this.themeLightButton.setChecked(true);
					this.themeDarkButton.setChecked(false);
				}
			}

			// slide show options are hidden for vault type 2
			TextView hidden = (TextView) this.findViewById(ViewIds.alwaysShowSlideShowLabel);
			// Vault type 2 hides every control from here down to the secure mode box. Their
			// listeners are never attached, and passwordLength stays 0 for that type.
			if (this.vaultType == 2) {
				hidden.setVisibility(View.GONE);
			}
			this.showHiddenCheckBox = (CheckBox) this
					.findViewById(ViewIds.alwaysShowSlideShowCheckBox);
			if (this.vaultType == 2) {
				this.showHiddenCheckBox.setVisibility(View.GONE);
			} else {
				this.showHiddenCheckBox
						.setOnClickListener(new ShowHiddenClickListener(this));
				// Only a stored 1 checks the box, and no default is written back.
				final int refresh = vault.getAlwaysShowSlideShow();
				if (refresh == 1) {
					this.showHiddenCheckBox.setChecked(true);
				} else {
					this.showHiddenCheckBox.setChecked(false);
				}
			}

			// set the slide show settings
			TextView slideshow = (TextView) this
					.findViewById(ViewIds.slideShowLabel);
			if (this.vaultType == 2) {
				slideshow.setVisibility(View.GONE);
			}
			TextView timePerSlide = (TextView) this
					.findViewById(ViewIds.timePerSlideLabel);
			if (this.vaultType == 2) {
				timePerSlide.setVisibility(View.GONE);
			}
			this.passwordLengthText = (TextView) this
					.findViewById(ViewIds.slideShowSpeedText);
			if (this.vaultType == 2) {
				this.passwordLengthText.setVisibility(View.GONE);
			} else {
				// passwordLength holds the getSlideShowSpeed value shown in the text view.
				this.passwordLength = vault.getSlideShowSpeed();
				this.passwordLengthText.setText(String
						.valueOf(this.passwordLength));
			}
			final Button change = (Button) this
					.findViewById(ViewIds.changeButton);
			if (this.vaultType == 2) {
				change.setVisibility(View.GONE);
			} else {
				change.setOnClickListener(new ChangePasswordClickListener(this));
			}
			final Button length = (Button) this
					.findViewById(ViewIds.lengthButton);
			if (this.vaultType == 2) {
				length.setVisibility(View.GONE);
			} else {
				length.setOnClickListener(new PasswordLengthClickListener(this));
			}

			TextView secureMode = (TextView) this
					.findViewById(ViewIds.slideShowLoopLabel);
			if (this.vaultType == 2) {
				secureMode.setVisibility(View.GONE);
			}
			this.secureModeCheckBox = (CheckBox) this
					.findViewById(ViewIds.slideShowLoopCheckBox);
			if (this.vaultType == 2) {
				this.secureModeCheckBox.setVisibility(View.GONE);
			} else {
				this.secureModeCheckBox
						.setOnClickListener(new SecureModeClickListener(this));
				// Only a stored 1 checks the box, and no default is written back.
				final int secure = vault.getSlideShowLoop();
				if (secure == 1) {
					this.secureModeCheckBox.setChecked(true);
				} else {
					this.secureModeCheckBox.setChecked(false);
				}
			}

			final Button backup = (Button) this.findViewById(ViewIds.backupButton);
			// The backup button is wired for every vault type, including 2.
			backup.setOnClickListener(new ResetClickListener(this));
		}
	}

	@Override
	public void onDestroy() {
		if (this.vault != null) {
			this.vault = null;
		}
		super.onDestroy();
	}
}
