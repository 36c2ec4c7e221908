/*
 * Keypad login screen. The digit buttons and the field's key listener feed one password field, and
 * checkPassword tests the typed text with VaultSettings.isPassword. onCreate reads the mode extras
 * before it builds the views, because checkPassword later picks its outcome from them: a result
 * code in the two entry modes, otherwise the help screen or the main tab screen. The options menu
 * opens tools or help, passing IsLoginPage, or quits.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

public class UiClassicLogin extends Activity {
    
    /**
     * Live Editable taken from passwordField in onCreate, so edits made through it change the
     * field at once. checkPassword and deleteLastDigit both read it, so neither may run before
     * onCreate sets it.
     */
    Editable passwordText;
    EditText passwordField;
    
    private String savedPassword = null;
	private Resources resources;
	private Context context;    
    private VaultSettings prefs;
    /**
     * Set from the IsEnteringPassword and IsEnteringPasswordToHide extras. When either is true, a
     * right password only sets a result code and closes, instead of opening the vault screens.
     */
    private boolean enteringPassword = false;
    private boolean enteringPasswordToHide = false;
    private int vaultType;
    
    /**
     * On a match the flags are checked in order, so IsEnteringPassword wins when both are set. A
     * wrong password shows a toast and keeps the screen open for another try. Any exception is
     * only logged, and the screen stays open because finish() is skipped.
     */
    public final void checkPassword() {
    	String password = passwordText.toString();
    	
        try{
        	if(prefs.isPassword(password)) {
        		if (enteringPassword == true) {
        			setResult(501);
        		} else if (enteringPasswordToHide == true) {
        			setResult(502);
        		} else {
                	//If first time, then goto help pages
                	if (prefs.getDoNotShowHelp() == 0) {
                	    // Without IsNormalHelp, UiAssetTabHelp keeps all of its help items,
                	    // including its help7 checkbox.
                	    startActivity(new Intent(context, UiAssetTabHelp.class).putExtra("VaultType", vaultType)); 
                	} else {
                		startActivity(new Intent(this, UiAssetTab.class).putExtra("VaultType", vaultType));        
                	}
        		}
                // One finish() serves all three outcomes: it returns the result code set above, or
                // it closes the login behind the screen just started.
                finish();
        	} else {
        		Toast toast = Toast.makeText(this, resources.getString(R.string.wrongpasswordmsg), Toast.LENGTH_LONG);
        		toast.show();                            
        	}
        } catch (Throwable e) {
        	new AppLogger(prefs.getVaultName()).log("OnCreate, EnterBtnClicked throws exception");
        }
    }
	
    /**
     * Removes the last character, if any. For "4821", length 4 gives delete(3, 4) and leaves
     * "482"; an empty field is left as it is.
     */
    public final void deleteLastDigit() {    	
		int digit;
		digit = passwordText.toString().length();
        if (digit > 0) {
        	passwordText.delete(digit-1, digit);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppState.getInstance().isVersionSupported() == false) {
        	Intent intent = new Intent(this, UiVersionTooOld.class);
        	startActivity(intent);
        	finish();
        } else {
            context = this;
            resources = getResources();

            //Check if we are coming here only to input password
    		final Bundle bundle = getIntent().getExtras();
    		// Without extras both flags stay false and vaultType keeps 0, so the screen acts as a
    		// plain login for vault type 0.
    		if (bundle != null) { 
    			enteringPassword = bundle.getBoolean("IsEnteringPassword");
    			enteringPasswordToHide = bundle.getBoolean("IsEnteringPasswordToHide");
    			vaultType = bundle.getInt("VaultType");
    		}
    		prefs = new VaultSettings(context, vaultType);
    		       		
    		setContentView(R.layout.classicpassword); 
    		ImageView pssappsIcon = (ImageView) this.findViewById(R.id.pssapps);
    		pssappsIcon.setOnClickListener(new ClassicLoginPssAppsClick(this));
    		
    		savedPassword = prefs.getPassword();
    		if (savedPassword == null) {
                Toast toast = Toast.makeText(this, resources.getString(R.string.errorpasswordcorrupted), 5000);
                toast.show();
                finish();    			
    		}
  
            passwordField = (EditText) this.findViewById(R.id.enterpassword);
            passwordField.setVisibility(View.VISIBLE);
            passwordField.setOnClickListener(new ClassicLoginPasswordFieldClick(this));
            passwordField.setOnKeyListener(new ClassicLoginPasswordFieldKey(this));
            passwordText = passwordField.getEditableText();
        
    		// Each keypad button gets its own listener object bound to this activity.
    		ImageButton theButton = (ImageButton) this.findViewById(R.id.clearbtn);
    		theButton.setOnClickListener(new ClassicLoginClearClick(this));
        	
    		theButton = (ImageButton) this.findViewById(R.id.num0);
            theButton.setOnClickListener(new ClassicLoginNum0Click(this));
            
            
            theButton = (ImageButton) this.findViewById(R.id.enterbtn);
    		theButton.setOnClickListener(new ClassicLoginEnterClick(this));
    		
    		theButton = (ImageButton) this.findViewById(R.id.num1);
    		theButton.setOnClickListener(new ClassicLoginNum1Click(this));

    		theButton = (ImageButton) this.findViewById(R.id.num2);
    		theButton.setBackgroundColor(Color.TRANSPARENT);
    		theButton.setOnClickListener(new ClassicLoginNum2Click(this));
            
    		theButton = (ImageButton) this.findViewById(R.id.num3);
    		theButton.setOnClickListener(new ClassicLoginNum3Click(this));
    		
    		theButton = (ImageButton) this.findViewById(R.id.num4);
    		theButton.setOnClickListener(new ClassicLoginNum4Click(this));
    		
    		theButton = (ImageButton) this.findViewById(R.id.num5);
    		theButton.setOnClickListener(new ClassicLoginNum5Click(this));
    		
    		theButton = (ImageButton) this.findViewById(R.id.num6);
    		theButton.setOnClickListener(new ClassicLoginNum6Click(this));
    		
    		theButton = (ImageButton) this.findViewById(R.id.num7);
    		theButton.setOnClickListener(new ClassicLoginNum7Click(this));
    		
    		theButton = (ImageButton) this.findViewById(R.id.num8);
    		theButton.setOnClickListener(new ClassicLoginNum8Click(this));
    		
    		theButton = (ImageButton) this.findViewById(R.id.num9);
    		theButton.setOnClickListener(new ClassicLoginNum9Click(this));   		
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Ids 1 to 3 are the cases onMenuItemSelected switches on. The order argument shows them
        // as tools, help, quit.
        menu.add(0, 1, 1, resources.getString(R.string.menutools));
        menu.add(0, 2, 2, resources.getString(R.string.menuhelp));
        menu.add(0, 3, 3, resources.getString(R.string.menuquit));
        
        return true;
    }
    
    @Override
    public void onDestroy() {
        if (prefs != null)
            prefs = null;       
        
        super.onDestroy(); 
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Tools and help both receive IsLoginPage true and the vault type, and UiHelp then offers
        // PasswordHelp as its first item. Quit only closes this screen, and ids not handled go to
        // the superclass.
        switch (item.getItemId()) {
        case 1:
        	Bundle myBundle = new Bundle();
        	myBundle.putBoolean("IsLoginPage", true);        	
        	myBundle.putInt("VaultType", vaultType);
        	Intent intent = new Intent(this, UiTools.class);
        	intent.putExtras(myBundle);
        	startActivity(intent);
        	return true;
        case 2:
        	Bundle bundle = new Bundle();
        	bundle.putBoolean("IsLoginPage", true);        	
        	bundle.putInt("VaultType", vaultType);
        	Intent helpIntent = new Intent(this, UiHelp.class);
        	helpIntent.putExtras(bundle);
        	startActivity(helpIntent);
        	return true;

        case 3:
            finish();
            return true;

        }
        return super.onMenuItemSelected(featureId, item);
    }

}
