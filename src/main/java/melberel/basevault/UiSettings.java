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
	int slideShowSpeed;
	boolean startAssetTab;

	// system views
	RadioButton publicModeButton;
	RadioButton privateModeButton;
	RadioButton oldFirstButton;
	RadioButton newFirstButton;
	RadioButton nameAscButton;
	RadioButton nameDescButton;
	CheckBox classicLoginCheckBox;
	CheckBox disableFolderCheckBox;
	RadioButton useListViewButton;
	RadioButton noListViewButton;

	// slideshow and file system
	CheckBox alwaysShowSlideShowCheckBox;
	CheckBox slideShowLoopCheckBox;
	TextView slideShowSpeedText;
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

			// set the event listener for the startup mode radio buttons
			this.publicModeButton = (RadioButton) this
					.findViewById(ViewIds.publicModeButton);
			this.privateModeButton = (RadioButton) this
					.findViewById(ViewIds.privateModeButton);
			this.publicModeButton
					.setOnClickListener(new PublicModeClickListener(this));
			this.privateModeButton
					.setOnClickListener(new PrivateModeClickListener(this));
			// A startup mode of 2 checks the public button. Any other value checks private,
			// and 0 is also stored as 1.
			final int startupMode = vault.getStartupMode();
			if (startupMode == 2) {
				this.publicModeButton.setChecked(true);
				this.privateModeButton.setChecked(false);
			} else {
				if (startupMode == 0) { // store the default
					vault.setStartupMode(1);
				}
				this.publicModeButton.setChecked(false);
				this.privateModeButton.setChecked(true);
			}

			// set the event listener for the sort order radio buttons
			this.oldFirstButton = (RadioButton) this
					.findViewById(ViewIds.oldFirstButton);
			this.newFirstButton = (RadioButton) this
					.findViewById(ViewIds.newFirstButton);
			this.nameDescButton = (RadioButton) this
					.findViewById(ViewIds.nameDescButton);
			this.nameAscButton = (RadioButton) this
					.findViewById(ViewIds.nameAscButton);
			this.oldFirstButton.setOnClickListener(new OldFirstClickListener(
					this));
			this.newFirstButton.setOnClickListener(new NewFirstClickListener(
					this));
			this.nameDescButton
					.setOnClickListener(new NameDescClickListener(this));
			this.nameAscButton
					.setOnClickListener(new NameAscClickListener(this));
			// The value read here picks the checked button: 1 newest first, 2 name ascending, 3 name
			// descending, any other oldest first. Exactly one of the four is checked.
			final int sortOrder = vault.getSortOrder();
			if (sortOrder == 1) {
				this.oldFirstButton.setChecked(false);
				this.newFirstButton.setChecked(true);
				this.nameAscButton.setChecked(false);
				this.nameDescButton.setChecked(false);
			} else if (sortOrder == 2) {
				this.oldFirstButton.setChecked(false);
				this.newFirstButton.setChecked(false);
				this.nameAscButton.setChecked(true);
				this.nameDescButton.setChecked(false);
			} else if (sortOrder == 3) {
				this.oldFirstButton.setChecked(false);
				this.newFirstButton.setChecked(false);
				this.nameAscButton.setChecked(false);
				this.nameDescButton.setChecked(true);
			} else {
				this.oldFirstButton.setChecked(true);
				this.newFirstButton.setChecked(false);
				this.nameAscButton.setChecked(false);
				this.nameDescButton.setChecked(false);
			}

			// set the classic login check box
			this.classicLoginCheckBox = (CheckBox) this
					.findViewById(ViewIds.classicLoginCheckBox);
			this.classicLoginCheckBox.setOnClickListener(new ClassicLoginToggleListener(this));
			// Only a stored 1 checks the box. A 0 is stored as 2, and like every other value it
			// leaves the box unchecked.
			final int classicLogin = vault.getUsingClassicLogin();
			if (classicLogin == 0) {
				vault.setClassicLogin(2);
				this.classicLoginCheckBox.setChecked(false);
			} else {
				if (classicLogin == 1) {
					this.classicLoginCheckBox.setChecked(true);
				} else {
					this.classicLoginCheckBox.setChecked(false);
				}
			}

			// set the disable folder check box
			this.disableFolderCheckBox = (CheckBox) this
					.findViewById(ViewIds.disableFolderCheckBox);
			this.disableFolderCheckBox
					.setOnClickListener(new DisableFolderToggleListener(this));
			// Same rule as the classic login box: 1 checks it, 0 is stored as 2, anything else
			// leaves it unchecked.
			final int disableFolder = vault.getDisableFolder();
			if (disableFolder == 0) {
				vault.setDisableFolder(2);
				this.disableFolderCheckBox.setChecked(false);
			} else {
				if (disableFolder == 1) {
					this.disableFolderCheckBox.setChecked(true);
				} else {
					this.disableFolderCheckBox.setChecked(false);
				}
			}

			// set the list view radio button selections
			this.useListViewButton = (RadioButton) this
					.findViewById(ViewIds.useListViewButton);
			this.noListViewButton = (RadioButton) this
					.findViewById(ViewIds.noListViewButton);
			this.useListViewButton.setOnClickListener(new UseListViewClickListener(
					this));
			this.noListViewButton.setOnClickListener(new NoListViewClickListener(
					this));
			// A 1 checks useListViewButton. Any other value checks noListViewButton, and 0 is also
			// stored as 2. Exactly one of the pair is checked.
			final int useListView = vault.getUseListView();
			if (useListView == 0) {
				vault.setUseListView(2);
				this.noListViewButton.setChecked(true);
				this.useListViewButton.setChecked(false);
			} else {
				if (useListView == 1) {
					this.noListViewButton.setChecked(false);
					this.useListViewButton.setChecked(true);
				} else {
					this.noListViewButton.setChecked(true);
					this.useListViewButton.setChecked(false);
				}
			}

			// slide show options are hidden for vault type 2
			TextView alwaysShowSlideShowLabel = (TextView) this.findViewById(ViewIds.alwaysShowSlideShowLabel);
			// Vault type 2 hides every control from here down to the slideshow loop box. Their
			// listeners are never attached, and slideShowSpeed stays 0 for that type.
			if (this.vaultType == 2) {
				alwaysShowSlideShowLabel.setVisibility(View.GONE);
			}
			this.alwaysShowSlideShowCheckBox = (CheckBox) this
					.findViewById(ViewIds.alwaysShowSlideShowCheckBox);
			if (this.vaultType == 2) {
				this.alwaysShowSlideShowCheckBox.setVisibility(View.GONE);
			} else {
				this.alwaysShowSlideShowCheckBox
						.setOnClickListener(new AlwaysShowSlideShowClickListener(this));
				// Only a stored 1 checks the box, and no default is written back.
				final int alwaysShowSlideShow = vault.getAlwaysShowSlideShow();
				if (alwaysShowSlideShow == 1) {
					this.alwaysShowSlideShowCheckBox.setChecked(true);
				} else {
					this.alwaysShowSlideShowCheckBox.setChecked(false);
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
			this.slideShowSpeedText = (TextView) this
					.findViewById(ViewIds.slideShowSpeedText);
			if (this.vaultType == 2) {
				this.slideShowSpeedText.setVisibility(View.GONE);
			} else {
				// slideShowSpeed holds the getSlideShowSpeed value shown in the text view.
				this.slideShowSpeed = vault.getSlideShowSpeed();
				this.slideShowSpeedText.setText(String
						.valueOf(this.slideShowSpeed));
			}
			final Button more = (Button) this
					.findViewById(ViewIds.slideShowMoreButton);
			if (this.vaultType == 2) {
				more.setVisibility(View.GONE);
			} else {
				more.setOnClickListener(new SlideShowMoreClickListener(this));
			}
			final Button less = (Button) this
					.findViewById(ViewIds.slideShowLessButton);
			if (this.vaultType == 2) {
				less.setVisibility(View.GONE);
			} else {
				less.setOnClickListener(new SlideShowLessClickListener(this));
			}

			TextView slideShowLoopLabel = (TextView) this
					.findViewById(ViewIds.slideShowLoopLabel);
			if (this.vaultType == 2) {
				slideShowLoopLabel.setVisibility(View.GONE);
			}
			this.slideShowLoopCheckBox = (CheckBox) this
					.findViewById(ViewIds.slideShowLoopCheckBox);
			if (this.vaultType == 2) {
				this.slideShowLoopCheckBox.setVisibility(View.GONE);
			} else {
				this.slideShowLoopCheckBox
						.setOnClickListener(new SlideShowLoopClickListener(this));
				// Only a stored 1 checks the box, and no default is written back.
				final int slideShowLoop = vault.getSlideShowLoop();
				if (slideShowLoop == 1) {
					this.slideShowLoopCheckBox.setChecked(true);
				} else {
					this.slideShowLoopCheckBox.setChecked(false);
				}
			}

			final Button done = (Button) this.findViewById(ViewIds.doneButton);
			// The done button is wired for every vault type, including 2.
			done.setOnClickListener(new SettingsDoneClickListener(this));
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
