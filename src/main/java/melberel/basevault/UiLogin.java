/*
 * Text-field login screen that also creates and changes the password. onCreate skips straight past
 * the login when a password is stored, the startup mode is 2 and no special mode was asked for.
 * Otherwise it shows the layout in one of two modes: create mode (new and confirm fields) when no
 * password is stored, and enter mode in all other cases. submitPassword acts on the mode held in
 * isSettingPassword. Changing a password takes two steps on one screen: the old password is
 * checked first, then the fields switch to create mode.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class UiLogin extends Activity {

    /**
     * isChangingPassword comes from the IsChangingPassword extra. isChangingPassword2 is set only
     * by submitPassword once the old password has been entered correctly. After that it keeps the
     * create step from opening the help or tab screen.
     */
    private boolean isChangingPassword = false;
    private boolean isChangingPassword2 = false;
    private boolean isEnteringPassword = false;
    private boolean isEnteringPasswordToHide = false;
    private int vaultType;

    /**
     * Chosen in onCreate from whether a password is stored, and switched to true by the change
     * flow.
     */
    private boolean isSettingPassword; // If true we are creating new password

    private EditText enterPasswordField;
	private EditText createPasswordField;
	private EditText confirmPasswordField;
	private TextView passwordStatus;
	
	private Resources resources;
    /**
     * Both hold VaultSettings.getStartupMode(), read in onCreate. A 0 in either sends a successful
     * login or a new password to UiSettings with StartAssetTabView instead of the vault screens.
     */
    private int passwordState = 0;
    private int storageType = 0;
	
	private VaultSettings prefs;
    
    private String savedPassword = null;
    
    /**
     * In create mode, both fields must be non-empty and equal; otherwise passwordStatus shows why
     * and nothing is stored. For example, "abc" and "abd" show the mismatch message. In enter
     * mode, a wrong password shows the message on the status line and in a toast, and the screen
     * stays open.
     */
    public final void submitPassword() {
        if(isSettingPassword == true) {
        	Editable createPasswordEditable = createPasswordField.getText();
        	Editable confirmPasswordEditable = confirmPasswordField.getText();
        	String createNewPassword = createPasswordEditable.toString();
        	String confirmNewPassword = confirmPasswordEditable.toString();
   
        	
        	if (createNewPassword.length() == 0 || confirmNewPassword.length() == 0) {
    			passwordStatus.setVisibility(View.VISIBLE);
    			passwordStatus.setText(resources.getString(R.string.errorpasswordmissing));    				
        	} else if(!createNewPassword.equals(confirmNewPassword)){
        		passwordStatus.setVisibility(View.VISIBLE);
    			passwordStatus.setText(resources.getString(R.string.errorpasswordmismatch));    			
        	} else {
        		passwordStatus.setVisibility(View.GONE);
        		// The passwordcreated status text is set, but finish() follows in the same call,
        		// so the screen closes right after.
        		prefs.setPassword(createNewPassword);
        		passwordStatus.setVisibility(View.VISIBLE);
    			passwordStatus.setText(resources.getString(R.string.passwordcreated));
        		
        		// After saving, startup mode 0 goes to UiSettings. A first-time creation goes to
        		// help or the tab screen. The second step of a change only closes, which returns
        		// to the screen below this one.
        		if (passwordState == 0 || storageType == 0) {
        			Bundle startBundle = new Bundle();
       		        startBundle.putBoolean("StartAssetTabView", true);
       		        startBundle.putInt("VaultType", vaultType);
        		    Intent i = new Intent(UiLogin.this, UiSettings.class);
        		    i.putExtras(startBundle);
        		    startActivity(i); 
        		} else if (isChangingPassword2 == false) {
                	//If first time, then goto help pages
                	if (prefs.getDoNotShowHelp() == 0) {
                	    startActivity(new Intent(this, UiAssetTabHelp.class).putExtra("VaultType", vaultType)); 
                	} else {
                		startActivity(new Intent(this, UiAssetTab.class).putExtra("VaultType", vaultType));        
                	}        		    
        		}

        		this.finish();
        	}
        } else {
        	if (prefs.isPassword(enterPasswordField.getText().toString())) {
        		if (isChangingPassword == false) { 
        			// With a startup mode set, the entry modes only set a result code for finish()
        			// to return: 501 for IsEnteringPassword, 502 for IsEnteringPasswordToHide,
        			// checked in that order. A plain login opens help while getDoNotShowHelp() is
        			// 0, and the tab screen after that.
        			if (passwordState != 0 && storageType != 0) {
        				// normal case of seeing if password already exists
                        if (isEnteringPassword == true) {
                            setResult(501);
                        } else if (isEnteringPasswordToHide == true) {
                            setResult(502);
                        } else {
                        	//If first time, then goto help pages
                        	if (prefs.getDoNotShowHelp() == 0) {
                        	    startActivity(new Intent(this, UiAssetTabHelp.class).putExtra("VaultType", vaultType)); 
                        	} else {
                        		startActivity(new Intent(this, UiAssetTab.class).putExtra("VaultType", vaultType));        
                        	}
                        }
        			} else {
        				// this case is we could not find the password at all or the
        				// storage type is not set
        				Bundle startBundle = new Bundle();
          		        startBundle.putBoolean("StartAssetTabView", true);
          		        startBundle.putInt("VaultType", vaultType);
        	        	Intent i = new Intent(UiLogin.this, UiSettings.class);
        	        	i.putExtras(startBundle);
        	        	startActivity(i);        				
        			}
                } else {
                	// We are still going though process of changing password
                	// but we have already entered it correctly once and now
                	// we need to ask for the new one and then re-set it
                	isChangingPassword2 = true;
                	// The first step of a change has passed. This same activity switches to create
                	// mode and returns without finish(), so the next submitPassword call takes the
                	// create branch with isChangingPassword2 true.
                	isSettingPassword = true;
                	enterPasswordField.setVisibility(View.GONE);
                	createPasswordField.setVisibility(View.VISIBLE);
                	confirmPasswordField.setVisibility(View.VISIBLE);
                	return;
                }
        		// Reached by every successful path that is not a change step. It closes the login
        		// after a result code is set or a screen is started.
        		this.finish();       		                                
            } else {
        		passwordStatus.setVisibility(View.VISIBLE);
        		passwordStatus.setText(resources.getString(R.string.wrongpasswordmsg));
        		Toast toast = Toast.makeText(this, resources.getString(R.string.wrongpasswordmsg), Toast.LENGTH_LONG);
        		toast.show();        		
            }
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
            resources = getResources();
                   
            final Bundle bundle = getIntent().getExtras();
            // Without extras every mode flag stays false and vaultType stays 0, which gives the
            // plain startup login.
            if (bundle != null) {
        	    isChangingPassword = bundle.getBoolean("IsChangingPassword");

                isEnteringPassword = bundle.getBoolean("IsEnteringPassword");
                isEnteringPasswordToHide = bundle.getBoolean("IsEnteringPasswordToHide");
                vaultType = bundle.getInt("VaultType");
            } 
            // Built only after vaultType is read, so the settings are built for that vault type.
            prefs = new VaultSettings(this, vaultType);
            
                     
            savedPassword = prefs.getPassword();
            passwordState = prefs.getStartupMode();
            storageType = prefs.getStartupMode();            		        

            // check if password has been established
        	if (isChangingPassword == false && isChangingPassword2 == false && 
        			savedPassword != null && 
        			passwordState == 2 &&  
        			isEnteringPassword == false && isEnteringPasswordToHide == false) {
        		if (storageType == 0) {
       		        Bundle startBundle = new Bundle();
       		        startBundle.putBoolean("StartAssetTabView", true);
       		        startBundle.putBoolean("StartAssetTabViewInPublic", true);
       		        startBundle.putInt("VaultType", vaultType);
        		    Intent i = new Intent(UiLogin.this, UiSettings.class);
        		    i.putExtras(startBundle);
        		    startActivity(i);        		    
        		} else {
        			// Same help gate as a login: help while getDoNotShowHelp() is 0, otherwise the
        			// tab screen with MODE 2.
        			if (prefs.getDoNotShowHelp() == 0) {
                	    startActivity(new Intent(this, UiAssetTabHelp.class).putExtra("VaultType", vaultType)); 
                	} else {
                    	// This is the case where we have the storage type and password recorded,
                		// we can just go right in
                        Bundle bundleStart = new Bundle();
                        bundleStart.putInt("MODE", 2);
                        bundleStart.putInt("VaultType", vaultType);
                    	startActivity(new Intent(this, UiAssetTab.class).putExtras(bundleStart)); 
                	}
        		}
                // finish() comes after startActivity on every bypass outcome, so this screen is
                // not left on the back stack.
                finish();
        	} else {        
        		// Reached when any mode flag is set, no password is stored or the startup mode is
        		// not 2. In those cases the layout is needed for input.
        		isSettingPassword = false;
        		
               	setContentView(R.layout.password); 
                
        		ImageView pssappsIcon = (ImageView) this.findViewById(R.id.pssapps);
        		pssappsIcon.setOnClickListener(new LoginPssAppsClick(this));
            
        		// Set the button to enter the password
        		ImageButton theButton = (ImageButton) this.findViewById(R.id.enterbtn);
        		theButton.setOnClickListener(new LoginEnterClick(this));
            
        		enterPasswordField = (EditText) this.findViewById(R.id.enterpassword);
            
            	enterPasswordField.setOnKeyListener(new LoginPasswordFieldKey(this));

        		passwordStatus = (TextView) this.findViewById(R.id.passwordstatus);
        		createPasswordField = (EditText) this.findViewById(R.id.createpassword);
        		createPasswordField.setOnKeyListener(new LoginCreatePasswordKey(this)); 

        		confirmPasswordField = (EditText) this.findViewById(R.id.confirmpassword);
        		confirmPasswordField.setOnKeyListener(new LoginConfirmPasswordKey(this)); 
        		
            
        		// A missing stored password forces create mode whatever the extras say, so a first
        		// run always begins by setting a password.
        		if(savedPassword == null) {
            		enterPasswordField.setVisibility(View.GONE);
            		createPasswordField.setVisibility(View.VISIBLE);
            		confirmPasswordField.setVisibility(View.VISIBLE);
            		isSettingPassword = true;
            	} else {
            		if(isChangingPassword2 == true) {
            			// The old password was entered correctly, so prompt for a new one
            			enterPasswordField.setVisibility(View.GONE);
                		createPasswordField.setVisibility(View.VISIBLE);
                		confirmPasswordField.setVisibility(View.VISIBLE);
                		isSettingPassword = true;
            		} else {
                		enterPasswordField.setVisibility(View.VISIBLE);
                		createPasswordField.setVisibility(View.GONE);
                		confirmPasswordField.setVisibility(View.GONE);
                		isSettingPassword = false;
            		}
            	}    
        	}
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
        // Same menu as the keypad login. Tools and help receive IsLoginPage, which UiHelp uses to
        // offer PasswordHelp first. Quit only closes this screen.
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
