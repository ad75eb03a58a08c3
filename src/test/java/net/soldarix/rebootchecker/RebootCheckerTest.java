/*
 * Checks RebootChecker's answers around a simulated boot. bootCompleted broadcasts BOOT_COMPLETED
 * through the application context and idles the main looper, so the receiver has run before
 * anything is asserted. Support is then expected to depend on where the app is installed and on
 * whether its package exists.
 */
package net.soldarix.rebootchecker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

// Only the first test calls getHasRebootedSinceLastCheck: the static flag it sets lasts across tests.
@RunWith(RobolectricTestRunner.class)
public class RebootCheckerTest {
    private Context context;

    @Before
    public void startUnityActivity() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        context = UnityPlayer.currentActivity.getApplicationContext();
    }

    private void bootCompleted() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rebootIsReportedOnceAndNotAfterACheckInThisProcess() {
        // No boot broadcast has been seen yet, so support must read false.
        assertFalse(RebootChecker.supportsRebootCheck());
        bootCompleted();
        assertTrue(RebootChecker.supportsRebootCheck());
        assertTrue(RebootChecker.getHasRebootedSinceLastCheck());
        // A reboot is reported once, and the first check clears it.
        assertFalse(RebootChecker.getHasRebootedSinceLastCheck());
        bootCompleted();
        // A second boot broadcast in the same process must not set the flag again.
        assertFalse(RebootChecker.getHasRebootedSinceLastCheck());
    }

    @Test
    public void noSupportOnExternalStorageOrWithoutThePackage() {
        // Support has to be true first, so that changing the flags below can be shown to turn it
        // off.
        bootCompleted();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        ApplicationInfo info = packageManager.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        // With the app on external storage, support reads false, and clearing the flag restores
        // it.
        info.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        assertFalse(RebootChecker.supportsRebootCheck());
        info.flags &= ~ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        assertTrue(RebootChecker.supportsRebootCheck());
        packageManager.removePackage(context.getPackageName());
        assertFalse(RebootChecker.supportsRebootCheck());
    }
}
