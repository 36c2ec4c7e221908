/*
 * Launcher screen that routes to the next vault screen. onCreate builds the settings helper, then
 * either starts UiUpgrader for a result, when the old database file exists and the upgrade-info
 * setting is 0, or goes straight to launchNextScreen. A result matching both codes continues to
 * launchNextScreen; any other result finishes the app.
 */
package com.android.PhotoVault;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import melberel.basevault.UiAssetTab;
import melberel.basevault.UiClassicLogin;
import melberel.basevault.UiLogin;
import melberel.basevault.VaultInitializer;
import melberel.basevault.VaultSettings;

public class PhotoVault extends Activity {
	
	private VaultSettings vaultHelper;
	private int requestCode = 1111;
	/**
	 * Must equal UiUpgrader.resultCode, which the upgrader's Done button sets; any other result,
	 * such as Back, finishes this screen.
	 */
	private int resultCode = 2222;

	private void launchNextScreen(){
		
		Intent vaultIntent;
		Bundle vaultBundle = new Bundle();
				
		vaultBundle.putInt("VaultType", 1);
		//get startup mode
		int mode = vaultHelper.getStartupMode();
		int classicLogin = vaultHelper.getUsingClassicLogin();
		
		// Startup mode 2 opens the vault tabs directly; any other mode shows a login screen, the
		// classic one only when that setting is 1.
		if(mode == 2){
			//go straight to vault
			vaultBundle.putInt("MODE", 2);
			vaultIntent = new Intent(this, UiAssetTab.class);
			
		}else{
			//start in login mode
			if(classicLogin == 1){
				vaultIntent = new Intent(this, UiClassicLogin.class);
			}else{
				vaultIntent = new Intent(this, UiLogin.class);
			}
		}

		vaultIntent.putExtras(vaultBundle);
		startActivity(vaultIntent);
		// Finishing here means Back from the next screen does not return to this router.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == this.requestCode
				&& resultCode == this.resultCode){
			launchNextScreen();
		}else{
			// Back from the upgrader leaves the app, as this screen has nothing to show.
			finish();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		vaultHelper = new VaultSettings(this, 1);
		VaultInitializer.getInstance().initialize();
		
		File oldDB = new File(vaultHelper.getRoot() + "/data/PhotoVault/Databse/PhotoVaultDatabase");
		if(vaultHelper.getNotShowUpgradeInfo() == 0 && oldDB.exists()){
			//old DB exists, go to upgrader
			Intent i = new Intent(this, UiUpgrader.class);
			startActivityForResult(i, this.requestCode);
		}else{
			launchNextScreen();
		}
	}

	@Override
	public void onDestroy() {
		vaultHelper = null;
		try {
			super.onDestroy();
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
