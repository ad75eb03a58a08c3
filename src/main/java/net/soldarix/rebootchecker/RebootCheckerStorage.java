/*
 * Holds two flags that are read once from the app's private preferences file when the object is
 * built. The setters change only these in-memory copies, and nothing reaches disk until save
 * writes both keys back, so a caller must call save after any set for the change to outlive the
 * process.
 */
package net.soldarix.rebootchecker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reboot check's state, kept in the app's SharedPreferences so that it outlives the process
 * that a reboot ends.
 */
final class RebootCheckerStorage {
    private static final String PREFS_NAME = "SoldaRix-RC";
    private static final String KEY_SUPPORTS_REBOOT_CHECK = "supportsRebootCheck";
    private static final String KEY_HAS_REBOOTED = "hasRebooted";

    private boolean _supportsRebootCheck;
    private boolean _hasRebooted;

    RebootCheckerStorage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false, so on a first run neither support nor a reboot is
        // reported.
        _supportsRebootCheck = prefs.getBoolean(KEY_SUPPORTS_REBOOT_CHECK, false);
        _hasRebooted = prefs.getBoolean(KEY_HAS_REBOOTED, false);
    }

    void setSupportsRebootCheck() {
        _supportsRebootCheck = true;
    }

    boolean getSupportsRebootCheck() {
        return _supportsRebootCheck;
    }

    void setHasRebooted(boolean hasRebooted) {
        _hasRebooted = hasRebooted;
    }

    boolean getHasRebooted() {
        return _hasRebooted;
    }

    void save(Context context) {
        // commit writes synchronously, so both flags are on disk by the time save returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SUPPORTS_REBOOT_CHECK, _supportsRebootCheck)
                .putBoolean(KEY_HAS_REBOOTED, _hasRebooted)
                .commit();
    }
}
