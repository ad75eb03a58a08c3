package net.soldarix.rebootchecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public final class RebootChecker extends BroadcastReceiver {
    static final String LOG_TAG = "SoldaRix-RC";

    // If the broadcast is received, and this is set to false, then we assume that the reboot took place
    // before the opening of the app. If it's true, then this may be the reboot broadcast being sent while
    // the app is open.
    private static boolean _hasBeenChecked = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "Received reboot broadcast");
        RebootCheckerStorage storage = new RebootCheckerStorage(context);
        // Recording that a broadcast ever arrived is what makes supportsRebootCheck return true,
        // so this runs even when no reboot is flagged.
        storage.setSupportsRebootCheck();
        // The flag is static, so it resets with each new process; only a broadcast before the
        // first check in a process counts as a reboot.
        if(!_hasBeenChecked) {
            storage.setHasRebooted(true);
        }
        storage.save(context);
    }

    public static boolean getHasRebootedSinceLastCheck() {
        // Set before reading so a broadcast arriving later in this process is not reported.
        _hasBeenChecked = true;
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        RebootCheckerStorage storage = new RebootCheckerStorage(context);
        boolean hasRebooted = storage.getHasRebooted();
        // Reading clears the flag, so each reboot is reported once.
        storage.setHasRebooted(false);
        storage.save(context);
        return hasRebooted;
    }

    public static boolean supportsRebootCheck() {
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            // Apps installed on external storage do not get the reboot broadcast.
            boolean onExternalStorage = ((context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE);
            return !onExternalStorage && (new RebootCheckerStorage(context)).getSupportsRebootCheck();
        } catch (PackageManager.NameNotFoundException ex) {
            Log.d(LOG_TAG, "Package name could not be found: " + ex.getMessage());
            // An unknown package is treated as unsupported.
            return false;
        }
    }
}
