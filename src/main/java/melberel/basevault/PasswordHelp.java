/*
 * Shows the password help screen and hands its back button to a PasswordHelpBackClick built with
 * this activity.
 */
package melberel.basevault;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class PasswordHelp extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.passwordhelpview);
        
        // This lookup must follow setContentView, because the button exists only once the layout
        // is inflated.
        Button theButton = (Button) this.findViewById(R.id.helpbackbtn);
        theButton.setOnClickListener(new PasswordHelpBackClick(this));
       
    }
}
