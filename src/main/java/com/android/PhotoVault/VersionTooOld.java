/*
 * Shows the version-too-old screen, which the other activities open when their version check
 * fails, and hands its okay button to VersionOkayClickListener.
 */
package com.android.PhotoVault;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class VersionTooOld extends Activity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.versiontoooldview);
        
        ((Button) findViewById(R.id.versiontoooldokaybtn)).setOnClickListener(new VersionOkayClickListener(this));
        
    }
}
