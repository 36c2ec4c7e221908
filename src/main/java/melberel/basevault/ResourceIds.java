/*
 * Gives short names to string resource ids for the tools, settings and sharing screens. Callers
 * read these fields instead of R.string directly. For example, NoListViewClickListener shows
 * settingChangedMessage as a toast when the list view choice changes.
 */
package melberel.basevault;

/**
 * String resources of the tools, settings and sharing screens.
 */
final class ResourceIds
{
    // tools
    static final int changePasswordItem = R.string.change_password_item;
    static final int emailLogsItem = R.string.email_logs_item;
    static final int settingsItem = R.string.settings_item;
    /**
     * Each field copies one R.string id, so renaming a string resource means changing its field
     * here as well.
     */
    static final int restoreAllItem = R.string.restore_all_item;
    static final int rescueItem = R.string.rescue_item;
    static final int resetDataItem = R.string.reset_data_item;
    static final int resetDataDone = R.string.reset_data_done;
    static final int noLogFile = R.string.no_log_file;
    // settings
    static final int settingChangedMessage = R.string.setting_changed_message;
    // sharing
    static final int sendTitle = R.string.send_title;
    static final int confirmPrefix = R.string.confirm_prefix;
    static final int mediaCountSuffix = R.string.media_count_suffix;
    static final int positiveLabel = R.string.positive_label;
    static final int negativeLabel = R.string.negative_label;
    static final int progressTitle = R.string.progress_title;
    static final int progressMessage = R.string.progress_message;
    static final int transferSuccessSuffix = R.string.transfer_success_suffix;
    static final int transferFailPrefix = R.string.transfer_fail_prefix;
    static final int transferFailSuffix = R.string.transfer_fail_suffix;
}
