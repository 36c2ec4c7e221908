package melberel.basevault;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The folder names shown in the folder list; a tap returns the tapped folder.
 */
final class FolderRecords extends ArrayAdapter<String> implements AdapterView.OnItemClickListener
{
    final UiFolderList folderList;

    FolderRecords(UiFolderList folderList, List<String> folders)
    {
        super(folderList, android.R.layout.simple_list_item_1, folders);
        this.folderList = folderList;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        folderList.selectFolder(getItem(position));
    }
}
