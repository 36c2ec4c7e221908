package melberel.basevault;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Kept as the view tag so recycled views skip the findViewById lookups.
 */
public final class ViewHolder {
	public ImageView thumbnail;
	public ImageView checkIcon; // selection indicator in multi-select mode
	public ImageView videoIcon;       // shown for videos
	public TextView nameText;
	public TextView durationText;
}
