/*
 * Shows a help screen with numbered help views, a back button and a don't-show-again check box,
 * each button wired to a listener that receives this activity. Extras choose the vault type passed
 * to VaultSettings and whether the screen was opened as normal help. In that case every numbered
 * help view and the check box are hidden. An unsupported version redirects to UiVersionTooOld
 * before any view is set.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class UiAssetTabHelp extends Activity {	
	boolean launchedFromTab;
	int vaultType;
	
	VaultSettings settings;

	Context context;
	
	CheckBox dontShowHelpBox;
	
	
        /** Called when the activity is first created. */
        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            
            if (!AppState.getInstance().isVersionSupported()) {
            	Intent versionActivity = new Intent(this, UiVersionTooOld.class);
    			this.startActivity(versionActivity);
    			this.finish();
    			return;
            }

            setContentView(R.layout.tabhelpview);
            
            // launchedFromTab stays false and vaultType stays 0 when no extras are passed.
            // settings is built after the extras are read, so it receives the passed vault type.
            this.launchedFromTab = false;
            
            context = this;
            
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
            	this.launchedFromTab = extras.getBoolean("IsNormalHelp");
            	this.vaultType = extras.getInt("VaultType");
            }
            settings = new VaultSettings(this, vaultType);

			Button backButton = (Button)findViewById(R.id.tabhelpbackbtn);
			backButton.setOnClickListener(new HelpClickListener(this));
        	
			dontShowHelpBox = (CheckBox)findViewById(R.id.help7);
			dontShowHelpBox.setOnClickListener(new DontShowHelpClickListener(this));
			
			// help7 is the check box, so hiding it together with help1 to help6 and help8 removes
			// every numbered help view.
			if (this.launchedFromTab) {
				findViewById(R.id.help1).setVisibility(View.GONE);
				findViewById(R.id.help2).setVisibility(View.GONE);
				findViewById(R.id.help3).setVisibility(View.GONE);
				findViewById(R.id.help4).setVisibility(View.GONE);
				findViewById(R.id.help5).setVisibility(View.GONE);
				findViewById(R.id.help6).setVisibility(View.GONE);
				
				dontShowHelpBox.setVisibility(View.GONE);
				findViewById(R.id.help8).setVisibility(View.GONE);
			} 
            
        }
        
        @Override
        public void onDestroy() {
        	// settings is null when onCreate returned at the version check.
        	if (this.settings != null) {
        		this.settings = null;
        	}    	
        	super.onDestroy();
        }
}
