/*
 * Runs the lock screen overlay service with different stored preferences and checks what it shows
 * and when it unlocks. Each test writes preferences first, then builds a LockScreens, which starts
 * the service as the launcher would. Each test then inspects or taps the overlay that was added to
 * the window manager. Unlocking is judged by LockScreens.unlocked, which requires the overlay to
 * be gone and the service to have stopped itself.
 */
package dradeno.lock.screen.myphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import dradeno.lock.screen.myphoto.serviceUtils.NewLockscreenViewService;
import dradeno.lock.screen.myphoto.utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class LockScreenServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void allowOverlays() {
        // Granted before every test; without it the service does not add an overlay (see the
        // overlay permission test).
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void opensOnTheSlidePage() throws Exception {
        int photo = Color.rgb(200, 40, 160);
        // The keys are the raw preference names the service reads; a typo makes the setting
        // silently absent rather than failing.
        PreferenceHelper.putBoolean(app, "prf_is_set_datetime", true);
        PreferenceHelper.putString(app, "prf_set_dis_lock_name", "Ann");
        PreferenceHelper.putInt(app, "prf_set_name_color", Color.YELLOW);
        PreferenceHelper.putString(app, "prf_selected_uri", Screens.photo("me", photo).getPath());
        PreferenceHelper.putInt(app, "prf_selected_frame_position", 1);

        LockScreens lock = new LockScreens();
        // The pager opens on page 1; page 0 is the page that unlocks when swiped to.
        assertEquals(1, ((CustomViewPager) lock.find(R.id.pager)).getCurrentItem());
        TextView time = lock.find(R.id.txtview_time);
        // The time is shown as exactly two digits, a colon and two digits.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertFalse(((TextView) lock.find(R.id.txtview_date)).getText().toString().isEmpty());
        TextView name = lock.find(R.id.txt_Shimmer);
        assertEquals("Ann", name.getText().toString());
        assertEquals(Color.YELLOW, name.getCurrentTextColor());
        ImageView framed = lock.find(R.id.imageview_service_mask);
        // With frame 1 selected the framed photo bitmap is 400 pixels wide, and its point (200,
        // 260) shows the chosen photo's colour.
        assertEquals(400, ((android.graphics.drawable.BitmapDrawable) framed.getDrawable()).getBitmap().getWidth());
        assertEquals(photo, Screens.pixel(framed, 200, 260));

        // The time is cleared first, so the only way it can come back is through the service's
        // handling of the time-tick broadcast.
        time.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Screens.idle();
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void withoutTheLockFlagAStartShowsNothing() {
        // The service is started directly, without the launcher's start button, so the lock flag
        // that button sets is missing and no overlay is added.
        NewLockscreenViewService service = Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1).get();
        assertTrue(LockScreens.overlaysOf(service).isEmpty());
    }

    @Test
    public void withNoPinASwipeToTheEmptyPageUnlocks() {
        LockScreens lock = new LockScreens();
        ((CustomViewPager) lock.find(R.id.pager)).setCurrentItem(0);
        // No PIN preference is set, so being on page 0 is enough for the overlay to be removed and
        // the service to stop itself.
        assertTrue(lock.unlocked());
    }

    @Test
    public void startingAgainReplacesTheOverlay() {
        PreferenceHelper.putBoolean(app, "prf_is_set_datetime", true);
        LockScreens lock = new LockScreens();
        View first = lock.overlay();
        // A second start with id 2 must leave exactly one overlay, a new view, and one time-tick
        // receiver, so the old receiver is no longer registered.
        lock.service.startCommand(0, 2);
        assertEquals(1, lock.overlays().size());
        assertNotSame(first, lock.overlay());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
    }

    private static void type(LockScreens lock, int... keys) {
        // Clicks each view id in the order given, the way digits are typed.
        for (int key : keys) {
            lock.find(key).performClick();
        }
    }

    @Test
    public void singlePhotoPinUnlocks() throws Exception {
        PreferenceHelper.putBoolean(app, "prf_set_pin", true);
        PreferenceHelper.putBoolean(app, "prf_pin_lock_single_photo", true);
        PreferenceHelper.putString(app, "prf_set_single_photo_pin_code", "7410");
        LockScreens lock = new LockScreens();
        // The single-photo PIN panel is 600 pixels wide, and the slide layout is hidden while it
        // is shown.
        assertEquals(600, lock.find(R.id.layout_PinLock).getLayoutParams().width);
        assertEquals(View.GONE, lock.find(R.id.rel_main_layout).getVisibility());

        // The wrong code "7411" clears the last dot back to empty, starts an animation on the
        // photo mask, and leaves the screen locked.
        type(lock, R.id.textView7, R.id.textView4, R.id.textView1, R.id.textView1);
        assertEquals(R.drawable.pin_code_round_empty, Screens.backgroundRes(lock.find(R.id.singlepic_pin_code_round4)));
        assertNotNull(lock.find(R.id.img_photo_mask).getAnimation());
        assertFalse(lock.unlocked());
        type(lock, R.id.textView7, R.id.textView4, R.id.textView1, R.id.textView0);
        assertTrue(lock.unlocked());
    }

    private void setRegularPin(String style, int position) {
        PreferenceHelper.putBoolean(app, "prf_set_pin", true);
        PreferenceHelper.putBoolean(app, "prf_set_regular_pin_lock", true);
        PreferenceHelper.putString(app, "prf_set_pin_code", "1397");
        // The style word is built into both keys; for example, "shape" gives
        // "prf_is_set_shape_pin_lock" and "prf_selected_pinlock_shape_position".
        PreferenceHelper.putBoolean(app, "prf_is_set_" + style + "_pin_lock", true);
        PreferenceHelper.putInt(app, "prf_selected_pinlock_" + style + "_position", position);
    }

    @Test
    public void regularPinWithShapeKeysUnlocks() {
        // Shape style position 5 is checked to give white digit text.
        setRegularPin("shape", 5);
        LockScreens lock = new LockScreens();
        TextView one = lock.find(R.id.one_button);
        assertEquals(Color.WHITE, one.getCurrentTextColor());

        // The wrong code "1391" resets the first dot and animates the key table.
        type(lock, R.id.one_button, R.id.three_button, R.id.nine_button, R.id.one_button);
        assertEquals(R.drawable.pin_code_round_empty, Screens.backgroundRes(lock.find(R.id.pin_code_round1)));
        assertNotNull(lock.find(R.id.activity_login_pad_table_layout).getAnimation());
        // A single digit followed by delete also leaves the first dot empty.
        type(lock, R.id.one_button, R.id.login_access_code_delete);
        assertEquals(R.drawable.pin_code_round_empty, Screens.backgroundRes(lock.find(R.id.pin_code_round1)));
        type(lock, R.id.one_button, R.id.three_button, R.id.nine_button, R.id.seven_button);
        assertTrue(lock.unlocked());
    }

    @Test
    public void regularPinWithLightButtonsTurnsTheDigitsBlack() {
        // Button style position 3 is checked to give black digit text.
        setRegularPin("button", 3);
        LockScreens lock = new LockScreens();
        assertEquals(Color.BLACK, ((TextView) lock.find(R.id.zero_button)).getCurrentTextColor());
        type(lock, R.id.one_button, R.id.three_button, R.id.nine_button, R.id.seven_button);
        assertTrue(lock.unlocked());
    }

    @Test
    public void photoPinShowsThePhotosAndUnlocks() throws Exception {
        int normal = Color.rgb(10, 120, 220);
        int pressed = Color.rgb(230, 60, 30);
        PreferenceHelper.putBoolean(app, "prf_set_pin", true);
        PreferenceHelper.putBoolean(app, "prf_pin_lock_photo", true);
        PreferenceHelper.putString(app, "prf_set_photo_pin_code", "8520");
        PreferenceHelper.putString(app, "prf_selected_uri_normal_pin", Screens.photo("normal", normal).getPath());
        PreferenceHelper.putString(app, "prf_selected_uri_pressed_pin", Screens.photo("pressed", pressed).getPath());
        LockScreens lock = new LockScreens();

        ImageView eight = lock.find(R.id.eight_button_img);
        assertEquals(normal, Screens.pixel(eight, 100, 100));
        // Pressing the key shows the pressed photo, and releasing it brings the normal photo back.
        eight.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(pressed, Screens.pixel(eight, 100, 100));
        eight.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(normal, Screens.pixel(eight, 100, 100));

        // The wrong code "8522" clears the fourth dot and animates the pad; the right code "8520"
        // unlocks.
        type(lock, R.id.eight_button_img, R.id.five_button_img, R.id.two_button_img, R.id.two_button_img);
        assertEquals(R.drawable.pin_code_round_empty, Screens.backgroundRes(lock.find(R.id.photo_pin_code_round4)));
        assertNotNull(lock.find(R.id.login_pad_table_layout).getAnimation());
        type(lock, R.id.eight_button_img, R.id.five_button_img, R.id.two_button_img, R.id.zero_button_img);
        assertTrue(lock.unlocked());
    }
}
