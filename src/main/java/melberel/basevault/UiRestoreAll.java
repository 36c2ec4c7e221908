/*
 * Screen for restoring all pictures of one vault type. onCreate reads VaultType, builds
 * VaultSettings and a MediaScannerClient, and connects the finish, cancel and okay buttons to
 * listeners given this activity. The refresh, work, scan and start runnables are also built around
 * this activity, and the shared handler posts them. They can reach its fields, such as the
 * progress counters, current path and text views. The projection names the MediaStore image id and
 * file path columns.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

public class UiRestoreAll extends Activity {	
	/**
	 * These runnables are constructed with the activity before onCreate runs, so the views,
	 * settings and scanner they reach are still null until then.
	 */
	public final Runnable refreshTask = new RestoreRefreshTask(this);
	public final Runnable restoreTask = new RestoreWorkTask(this);
	public final Runnable scanTask = new RestoreScanTask(this);
	
	MediaScannerClient scanner;
	
	VaultSettings settings;
	
	int vaultType;
	
	/**
	 * Both counters start at zero for each new activity instance.
	 */
	int restoreProgress = 0;
	int restoreTotal = 0;
	
	String currentPath;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, the
	 * main thread, so runnables posted through it run there.
	 */
	public final Handler handler = new Handler();
	Runnable startTask = new RestoreStartTask(this);
	
	TextView warningView;
	TextView statusView;
	TextView questionView;
	
	Button finishButton;
	Button cancelButton;
	Button okButton;
	
	Resources resources;

	Context context = null;
	
	static final String[] projection = new String[] { 
    	MediaStore.Images.ImageColumns._ID,
    	MediaStore.Images.ImageColumns.DATA
    };
	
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

        setContentView(R.layout.restorepictures);

        context = this;
        
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
        	// vaultType stays 0 when no extras are passed.
        	this.vaultType = extras.getInt("VaultType");
        }
        
        this.settings = new VaultSettings(context, this.vaultType);
        
        resources = this.getResources();
       
        this.scanner = new MediaScannerClient(context);
        
        this.warningView = (TextView) findViewById(R.id.restorewarning);
        this.statusView = (TextView) findViewById(R.id.restorestatus);
        this.questionView = (TextView) findViewById(R.id.restorequestion);
        
        this.finishButton = (Button) findViewById(R.id.restorfinishbtn);
        this.finishButton.setOnClickListener(new RestoreFinishClickListener(this));
        
        this.cancelButton = (Button) findViewById(R.id.restorecancelbtn);
        this.cancelButton.setOnClickListener(new RestoreCancelClickListener(this));
        
        this.okButton = (Button) findViewById(R.id.restoreokbtn);
        this.okButton.setOnClickListener(new RestoreOkClickListener(this));       
    }
    
    @Override
    public void onDestroy() {
    	if (this.settings != null) {
    		this.settings = null;
    	}    	
    	// scanner is null when onCreate returned at the version check, so the disconnect call is
    	// guarded.
    	if (this.scanner != null) {
    		this.scanner.disconnect();
    	}
    	super.onDestroy();
    }
}
