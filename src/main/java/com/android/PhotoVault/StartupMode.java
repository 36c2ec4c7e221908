/*
 * Shows and edits the app's startup preferences: a startup-mode radio pair, an old-first versus
 * new-first radio pair, and three check boxes. Each control is set from AppSettings in onCreate
 * and given a click listener that receives this activity. Stored values are read once when the
 * screen opens. A stored 0 for startup mode, classic login or disable folder is rewritten to a
 * default on the first visit, so later visits take the normal branch. If the version check fails,
 * VersionTooOld replaces this screen before any view is built.
 */
package com.android.PhotoVault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class StartupMode extends Activity {
	RadioButton publicModeButton;
	RadioButton privateModeButton;
	RadioButton oldFirstButton;
	RadioButton newFirstButton;
	CheckBox classicLoginBox;
	CheckBox disableFolderBox;
	CheckBox alwaysShowSlideshowBox;
	
	boolean startAssetTabView;
	private boolean startAssetTabViewInPublic;
	
	AppSettings settings;
	Context context;
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        // The check runs before setContentView, so on failure no view or setting is created and
        // onDestroy finds settings still null.
        if (!AppVersionChecker.getInstance().isVersionOkay()) {
        	Intent versionActivity = new Intent(this, VersionTooOld.class);
			this.startActivity(versionActivity);
			this.finish();
			return;
        }

        setContentView(R.layout.startupmode);

        context = this;
        
        // Both flags stay false unless the launching intent carries the matching extras, and
        // getBoolean also yields false for a missing key.
        this.startAssetTabView = false;
        this.startAssetTabViewInPublic = false;
        
        this.settings = new AppSettings(context);
                
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	this.startAssetTabView = extras.getBoolean("StartAssetTabView");
        	this.startAssetTabViewInPublic = extras.getBoolean("StartAssetTabViewInPublic");
        }
        
        publicModeButton = (RadioButton) this.findViewById(R.id.publicmode);
        privateModeButton = (RadioButton) this.findViewById(R.id.privatemode);
        
        publicModeButton.setOnClickListener(new PublicModeClickListener(this));
        privateModeButton.setOnClickListener(new PrivateModeClickListener(this));
        
        // Only 2 selects public. 0 is treated as unset and stored as 1, and any other value, 1
        // included, selects private; a stored 0 shows private now and reads back as 1 next time.
        int startupMode = this.settings.getStartupMode();
        if (startupMode == 2) {
        	this.publicModeButton.setChecked(true);
        	this.privateModeButton.setChecked(false);
        } else if (startupMode == 0){
        	this.settings.setStartupMode(1);       	
        	this.publicModeButton.setChecked(false);
        	this.privateModeButton.setChecked(true);        	
        } else{
        	this.publicModeButton.setChecked(false);
        	this.privateModeButton.setChecked(true);        	
        }
        
        oldFirstButton = (RadioButton) this.findViewById(R.id.oldfirstmode);
        newFirstButton = (RadioButton) this.findViewById(R.id.newfirstmode);
        
        oldFirstButton.setOnClickListener(new OldFirstClickListener(this));
        newFirstButton.setOnClickListener(new NewFirstClickListener(this));
        
        // Any value other than 0 checks new-first.
        if (this.settings.getFirstMode() == 0) {
        	this.oldFirstButton.setChecked(true);
        	this.newFirstButton.setChecked(false);
        } else {
        	this.oldFirstButton.setChecked(false);
        	this.newFirstButton.setChecked(true);
        }
        
        classicLoginBox = (CheckBox) this.findViewById(R.id.classicloginmode);
        classicLoginBox.setOnClickListener(new ClassicLoginClickListener(this));
        
        // Only 1 checks the box. 0 is stored as 2 and shown unchecked, and 2 or any other value is
        // also shown unchecked.
        int classicLogin = this.settings.getClassicLogin();
        if (classicLogin == 0) {
        	this.settings.setClassicLogin(2);
        	this.classicLoginBox.setChecked(false);
        } else if (classicLogin == 1) {
        	this.classicLoginBox.setChecked(true); 
        } else {
        	this.classicLoginBox.setChecked(false);
        }
        
        disableFolderBox = (CheckBox) this.findViewById(R.id.disablefoldermode);
        disableFolderBox.setOnClickListener(new DisableFolderClickListener(this));
        
        // Same three-way rule as classic login: only 1 checks the box, and 0 is replaced with 2.
        int disableFolderMode = this.settings.getDisableFolder();
        if (disableFolderMode == 0) {
        	this.settings.setDisableFolder(2);
        	this.disableFolderBox.setChecked(false);
        } else if (disableFolderMode == 1) {
        	this.disableFolderBox.setChecked(true); 
        } else {
        	this.disableFolderBox.setChecked(false);
        }
        
        alwaysShowSlideshowBox = (CheckBox) this.findViewById(R.id.alwaysshowslideshow);
        alwaysShowSlideshowBox.setOnClickListener(new AlwaysShowSlideshowClickListener(this));
        
        // Only 1 checks the box, and no default is written back for this setting.
        if (this.settings.getAlwaysShowSlideshow() == 1) {
        	this.alwaysShowSlideshowBox.setChecked(true);
        } else {
        	this.alwaysShowSlideshowBox.setChecked(false);
        }
                
        Button doneBtn = (Button) this.findViewById(R.id.donebtn);
        doneBtn.setOnClickListener(new DoneClickListener(this));
        
    }
    
    @Override
    public void onDestroy() {
    	// settings is null here when onCreate returned early after the version check.
    	if (this.settings != null) {
    		this.settings = null;
    	}    	
    	super.onDestroy();
    }
}
