/*
 * Follows the case where the app has no overlay permission. The service should add nothing and
 * open the permission screen. That screen should send the user to the system overlay settings for
 * this package. Once a result comes back with the permission granted, the overlay should be added
 * on its normal page.
 */
package dradeno.lock.screen.myphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import dradeno.lock.screen.myphoto.activity.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionTest {

    @Test
    public void theOverlayIsAddedOnceThePermissionIsAnswered() {
        // Overlay drawing is denied before the lock starts, so the service has to ask for
        // permission instead of adding its view.
        ShadowSettings.setCanDrawOverlays(false);
        LockScreens lock = new LockScreens();
        assertTrue(lock.overlays().isEmpty());

        // The service itself, not the main screen, starts the permission screen.
        Intent asked = shadowOf(lock.service.get()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        Activity permission = Screens.start(PermissionActivity.class, asked);
        ShadowActivity.IntentForResult system = shadowOf(permission).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.intent.getAction());
        // The settings screen is scoped to this app through a "package:" URI naming the app's
        // package.
        assertEquals("package:dradeno.lock.screen.myphoto", system.intent.getDataString());

        // The permission is granted before the result is delivered, because the app checks the
        // permission again when the result arrives.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(permission).receiveResult(system.intent, Activity.RESULT_OK, null);
        Screens.idle();
        assertTrue(permission.isFinishing());
        // After the result there is exactly one overlay, and it opens on page 1 as it does when
        // permission was already granted.
        assertEquals(1, lock.overlays().size());
        assertEquals(1, ((CustomViewPager) lock.find(R.id.pager)).getCurrentItem());
    }
}
