/*
 * Holds constants shared by the vault code: a list of candidate external-storage mount paths and a
 * shared date-time formatter. Callers that scan the array meet its entries in the order listed, so
 * the nested /mnt/sdcard/extStorages paths come before plain /mnt/sdcard and /sdcard.
 */
package melberel.basevault;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Only static fields are declared here. final fixes the array reference, but callers can still
 * reassign its elements.
 */
public final class VaultConstants
{
    // Constants shared across all Vault Apps
    public final static String[] storagePaths = {
                                                 "/mnt/sdcard/extStorages/SdCard",
                                                 "/mnt/sdcard/extStorages",
                                                 "/mnt/extSdCard",
                                                 "/mnt/ext_card/",
                                                 "/mnt/emmc",
                                                 "/mnt/external1",
                                                 "/Removable/MicroSD",
                                                 "/mnt/sdcard2",
                                                 "/mnt/sdcard-ext",
                                                 "/mnt/external_sd",
                                                 "/mnt/sdcard/_ExternalSD",
                                                 "/data/Removable/MicroSD",
                                                 "/sdcard2",
                                                 "/mnt/sdcard2",
                                                 "/sd",
                                                 "/external_sd",
                                                 "/external",
                                                 "/mnt/sdcard",
                                                 "/sdcard",
                                                 "/emmc",
                                                 "/ext_sd",
                                                 "/sdcard-disk0"
                                                };
    /**
     * "HH" is the 24-hour field, so 1 AM and 1 PM format differently.
     * SimpleDateFormat is not thread-safe, so this shared instance needs single-threaded use.
     */
    public final static DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss ");
}
