package melberel.basevault;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/**
 * A tap on a picture cell. In multi-select it ticks or unticks the picture. Otherwise a video
 * opens with ACTION_VIEW, and a picture opens UiViewImage on that side's pictures at the tapped
 * one, with its slideshow running when the always-show-slideshow setting is 1.
 */
final class AssetClickListener implements View.OnClickListener {
	final UiAssetTab tab;
	final String filePath;
	final boolean isPublic;
	final int position;
	final boolean isVideo;

	AssetClickListener(final UiAssetTab hostTab, final String path, final boolean publicSide, final int pos,
			final boolean video) {
		tab = hostTab;
		filePath = path;
		isPublic = publicSide;
		position = pos;
		isVideo = video;
	}

	@Override
	public final void onClick(final View ignored) {
		AssetAdapter adapter = isPublic ? tab.pubAdapter : tab.privAdapter;

		if (isPublic ? tab.pubMultiSelect : tab.privMultiSelect) {
			AssetItem item = (AssetItem) adapter.items.get(position);
			item.selected = !item.selected;
			adapter.notifyDataSetChanged();
			return;
		}

		if (isVideo) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
			tab.startActivity(intent);
			return;
		}

		// The viewer gets the side's pictures only; videos are left out of the list.
		ArrayList<String> pictures = new ArrayList<String>();
		int current = 0;
		for (Object obj : adapter.items) {
			AssetItem item = (AssetItem) obj;
			if (!item.isVideo) {
				if (item.filePath.equals(filePath)) {
					current = pictures.size();
				}
				pictures.add(item.filePath);
			}
		}

		Bundle bundle = new Bundle();
		bundle.putInt("CurrentPosition", current);
		bundle.putStringArray("ImageFileList", pictures.toArray(new String[pictures.size()]));
		bundle.putBoolean("IsPublic", isPublic);
		bundle.putInt("VaultType", tab.vaultType);
		if (tab.vaultSettings.getAlwaysShowSlideShow() == 1) {
			bundle.putBoolean("slideshow", true);
		}

		Intent intent = new Intent(tab, UiViewImage.class);
		intent.putExtras(bundle);
		tab.startActivity(intent);
	}
}
