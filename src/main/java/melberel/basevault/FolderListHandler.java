/*
 * Runs on the message FolderLoadTask sends after reading the folder names; it wraps the list's
 * folders in a new FolderRecords, which serves as both the list's adapter and its tap listener.
 */
package melberel.basevault;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the loaded folders on the main thread and closes the progress dialog.
 */
final class FolderListHandler extends Handler
{
    final UiFolderList folderList;

    FolderListHandler(UiFolderList folderList)
    {
        this.folderList = folderList;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        folderList.folderRecords = new FolderRecords(folderList, folderList.folders);
        folderList.setListAdapter(folderList.folderRecords);
        folderList.getListView().setOnItemClickListener(folderList.folderRecords);
        // The dismiss happens only while the progress dialog is still showing.
        if (folderList.progressDialog.isShowing())
        {
            folderList.progressDialog.dismiss();
        }
    }
}
