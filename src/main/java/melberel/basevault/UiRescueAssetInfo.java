/*
 * Inflates the rescue layout and gives its cancel and OK buttons to click listeners that each hold
 * this activity; what either button does is decided in those listeners.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

public class UiRescueAssetInfo extends Activity {
    Context context;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.rescuepictures1);
        
        // context stays null until onCreate reaches this line.
        context = this;
        
        Button theButton = (Button) this.findViewById(R.id.rescuecancelbtn);
		theButton.setOnClickListener(new RescueCancelClick(this));

		theButton = (Button) this.findViewById(R.id.rescueokbtn);
		theButton.setOnClickListener(new RescueOkClick(this));
                
      
    }

}
