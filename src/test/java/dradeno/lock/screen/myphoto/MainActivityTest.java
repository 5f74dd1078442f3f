/*
 * Checks the launcher's main screen. Each of the three setup buttons should open its own setup
 * activity. The start button should start the lock screen service and set the lock flag.
 */
package dradeno.lock.screen.myphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradeno.lock.screen.myphoto.activity.MainActivity;
import dradeno.lock.screen.myphoto.activity.heartpasscode.HeartPasscodeShapeSetActivity;
import dradeno.lock.screen.myphoto.activity.polygonpasscode.PolygonPasscodeShapeSetActivity;
import dradeno.lock.screen.myphoto.activity.singlepicpasscode.SinglePicPasscodeActivity;
import dradeno.lock.screen.myphoto.serviceUtils.NewLockscreenViewService;
import dradeno.lock.screen.myphoto.utils.LockStateHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensEachSetupAndStartsTheLock() {
        // setup() runs the activity through create, start and resume, so its buttons are wired
        // before they are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btn_heart_passcode).performClick();
        // getNextStartedActivity takes intents off the queue in order, so each assertion sees the
        // screen opened by the click just before it.
        assertEquals(HeartPasscodeShapeSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_polygon_passcode).performClick();
        assertEquals(PolygonPasscodeShapeSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_single_pic_passcode).performClick();
        assertEquals(SinglePicPasscodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.btn_start_lock).performClick();
        // The start button starts a service rather than an activity, so its intent is taken from
        // the application's service queue.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewLockscreenViewService.class.getName(), service.getComponent().getClassName());
        // The helper is initialised with a context before the flag is read; the flag must be set
        // by the time the service has been started.
        LockStateHelper.init(main);
        assertTrue(LockStateHelper.getFlag("ISLOCK"));
    }
}
