/*
 * Help menu list with three items: how to use, FAQs and online support. The first item opens
 * PasswordHelp when this screen is started from a login screen (IsLoginPage), and otherwise opens
 * UiAssetTabHelp in its short normal-help form. The other two open web pages.
 */
package melberel.basevault;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class UiHelp extends ListActivity {
	private Resources resources;
	private boolean isLoginPage;
	private int vaultType;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays false without extras, so a launch with no bundle takes the UiAssetTabHelp path.
        isLoginPage = false;
        resources = getResources();
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	isLoginPage = bundle.getBoolean("IsLoginPage");
        	vaultType = bundle.getInt("VaultType");
        }
        
        String[] items = new String[] {resources.getString(R.string.menuhowtouse),
        							   resources.getString(R.string.menufaqs),
        							   resources.getString(R.string.menuonlinesupport)};
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }



    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        // An ArrayAdapter's item id equals the row position, so id 0 is the first item in items.
        if (id == 0) {
        	if (isLoginPage == true) {
                startActivity(new Intent(this, PasswordHelp.class).putExtra("VaultType", vaultType)); 
        	} else {
               	Intent intent = new Intent(this, UiAssetTabHelp.class);
               	final Bundle bundle = new Bundle();       	
               	// With IsNormalHelp true, UiAssetTabHelp hides help1 to help6, its help7 checkbox
               	// and help8, and keeps the back button.
               	bundle.putBoolean("IsNormalHelp", true);
               	bundle.putInt("VaultType", vaultType);
               	intent.putExtras(bundle); 
               	startActivity(intent);                
            }
        } else if (id == 1) {
        	// Create an intent to launch the app's page on line        	
    		Uri uri = Uri.parse("http://www.vendor.example/photovault.html");
    		// ACTION_VIEW with an http URI is resolved by the system to an app that handles web
    		// links.
    		startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (id == 2) {
        	// Create an intent to launch the support  on line        	
    		Uri uri = Uri.parse("http://www.vendor.example/support.html");
    		startActivity(new Intent(Intent.ACTION_VIEW, uri));
    	}
    }   
}
