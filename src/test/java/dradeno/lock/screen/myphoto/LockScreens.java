/*
 * Starts the lock screen the way the launcher does and gives tests access to its overlay. The
 * constructor opens the main screen and clicks the start button. It then takes the service intent
 * that the click recorded and runs that service with start id 1. The other methods look up the
 * overlay each time they are called, so they always see the window manager's current views.
 */
package dradeno.lock.screen.myphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import dradeno.lock.screen.myphoto.activity.MainActivity;
import dradeno.lock.screen.myphoto.serviceUtils.NewLockscreenViewService;

/** Starts the lock screen service the way the launcher does and looks at its overlay. */
public class LockScreens {

    /**
     * Kept public so a test can send another start command to the same service.
     */
    public final ServiceController<NewLockscreenViewService> service;

    public LockScreens() {
        // The intent is taken from the app's started-service queue, so the click must come before
        // the call that reads the queue.
        Activity main = Screens.start(MainActivity.class, null);
        main.findViewById(R.id.btn_start_lock).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Start id 1 is the id that unlocked() later expects from stopSelf.
        service = Robolectric.buildService(NewLockscreenViewService.class, start).create().startCommand(0, 1);
        // Runs the work posted to the main looper so the overlay is in place before the
        // constructor returns.
        Screens.idle();
    }

    /** The lock overlays in the window manager (activities' windows are there too). */
    public List<View> overlays() {
        return overlaysOf(service.get());
    }

    /**
     * Static so that a service built without this class can be inspected too.
     */
    public static List<View> overlaysOf(Context service) {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // A view counts as a lock overlay only if it contains the pager, which leaves out the
            // windows of activities.
            if (view.findViewById(R.id.pager) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    public View overlay() {
        // Throws IndexOutOfBoundsException when no overlay is present, for example after an
        // unlock.
        return overlays().get(0);
    }

    public <T extends View> T find(int id) {
        return overlay().findViewById(id);
    }

    /** The overlay is gone and the service stopped itself with its start id. */
    public boolean unlocked() {
        // Both conditions are needed: the overlay must be removed, and the service must have
        // stopped itself with start id 1.
        return overlays().isEmpty() && shadowOf(service.get()).getStopSelfId() == 1;
    }
}
