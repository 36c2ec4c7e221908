/*
 * A tap builds a fresh single-line field holding the current name and shows it in a rename dialog
 * whose positive button is this same object; that second onClick reads the field back and updates
 * the listener, the item and the cell only when renameAsset reports success, so a failed rename
 * leaves all three unchanged.
 */
package melberel.basevault;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A tap on a vault picture's name in list view: a dialog renames it through
 * MediaDatabase.renameAsset, and on success the cell and the item keep the new name.
 */
final class AssetNameClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final UiAssetTab tab;
	/**
	 * Not final: after a successful rename it holds the new name, so the next tap starts from it
	 * and renameAsset receives it as the old name.
	 */
	String currentName;
	final int assetId;
	final TextView nameText;
	final AssetItem item;
	private EditText input;

	AssetNameClickListener(final UiAssetTab hostTab, final String name, final int id, final TextView text,
			final AssetItem picItem) {
		tab = hostTab;
		currentName = name;
		assetId = id;
		nameText = text;
		item = picItem;
	}

	@Override
	public final void onClick(final View ignored) {
		input = new EditText(tab);
		input.setText(currentName);
		input.setSingleLine(true);

		AlertDialog.Builder dialog = new AlertDialog.Builder(tab);
		dialog.setTitle(tab.resources.getString(R.string.rename_title));
		dialog.setView(input);
		dialog.setPositiveButton(tab.resources.getString(R.string.rename_button), this);
		dialog.setNegativeButton(tab.resources.getString(R.string.rename_cancel), null);
		dialog.show();
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		String newName = input.getText().toString();
		if (tab.assetDatabase.renameAsset(currentName, assetId, newName)) {
			currentName = newName;
			item.assetName = newName;
			nameText.setText(newName);
		}
	}
}
