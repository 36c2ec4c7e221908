/*
 * Runs the whole rescue on one click. It reads the vault type, then walks the data folder against
 * the database. The database is closed before any scan starts. The media scanner is then given
 * each moved path in turn. The toast reports how many files were moved, and the screen closes.
 */
package melberel.basevault;

import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves every ".pss" file of the vault's data folder that the database no longer lists into the
 * rescued folder, without the ".pss", and has the media scanner list it.
 */
final class RescueOkClick implements View.OnClickListener
{
    final UiRescueAssetInfo rescue;

    RescueOkClick(UiRescueAssetInfo rescue)
    {
        this.rescue = rescue;
    }

    public final void onClick(View v)
    {
        // The VaultType extra picks whose settings and database are used; a missing extra gives 0.
        int vaultType = rescue.getIntent().getIntExtra("VaultType", 0);
        VaultSettings vault = new VaultSettings(rescue.context, vaultType);
        MediaDatabase database = new MediaDatabase(rescue.context, vaultType).open();
        ArrayList<String> rescued = new ArrayList<String>();

        // listFiles gives null for a missing or unreadable folder; nothing is moved then and the
        // toast shows 0.
        File[] files = new File(vault.getDataDir()).listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                String name = file.getName();
                if (file.isFile() && name.endsWith(".pss") && !database.hasNewPath(file.getPath()))
                {
                    File rescuedDir = new File(vault.getRescuedDir());
                    rescuedDir.mkdirs();
                    // Cuts the last four characters, so "a.jpg.pss" becomes "a.jpg".
                    File dest = new File(rescuedDir, name.substring(0, name.length() - 4));
                    // A failed rename leaves the file in the data folder, and it is not counted.
                    if (file.renameTo(dest))
                    {
                        rescued.add(dest.getPath());
                    }
                }
            }
        }
        database.close();

        if (!rescued.isEmpty())
        {
            MediaScannerClient scanner = new MediaScannerClient(rescue.context);
            // Each scan is polled every 100 ms before the next starts, since the scanner holds one
            // completion flag; an interrupt skips the rest but still disconnects.
            try
            {
                for (String path : rescued)
                {
                    scanner.scanFile(path, null);
                    while (!scanner.isScanComplete())
                    {
                        Thread.sleep(100);
                    }
                }
            }
            catch (InterruptedException e)
            {
            }
            scanner.disconnect();
        }
        Toast.makeText(rescue.context,
                       rescue.getResources().getString(R.string.rescued_count, rescued.size()),
                       5000).show();
        rescue.finish();
    }
}
