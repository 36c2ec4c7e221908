package melberel.basevault;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Sets a tab's label as a view of its own, coloured when its tab is the one shown. Kept in its
 * own class because setIndicator(View) exists only from SDK 4 on; callers use it on SDK 5 and up.
 */
public final class TabIndicator {
	public static void setTabIndicator(final Context context, final TabHost.TabSpec spec, final String label) {
		TextView indicator = new TextView(context);
		indicator.setText(label);
		indicator.setGravity(Gravity.CENTER);
		indicator.setTextSize(18);
		indicator.setPadding(0, 16, 0, 16);

		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(0xff1565c0));
		background.addState(new int[0], new ColorDrawable(0xffcfd8dc));
		indicator.setBackground(background);
		indicator.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { Color.WHITE, 0xff37474f }));
		spec.setIndicator(indicator);
	}
}
