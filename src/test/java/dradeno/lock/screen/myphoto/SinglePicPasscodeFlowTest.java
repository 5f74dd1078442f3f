/*
 * Drives the single-photo passcode from the main menu through entry and confirmation, then checks
 * which lock flags end up stored. A second test checks that a stored photo is drawn clipped to the
 * passcode frame. Screens.start opens an activity, Screens.next picks up the one it launched, and
 * type clicks key views in the given order.
 */
package dradeno.lock.screen.myphoto;

import static dradeno.lock.screen.myphoto.Screens.backgroundRes;
import static dradeno.lock.screen.myphoto.Screens.next;
import static dradeno.lock.screen.myphoto.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import dradeno.lock.screen.myphoto.activity.MainActivity;
import dradeno.lock.screen.myphoto.activity.singlepicpasscode.SinglePicPasscodeActivity;
import dradeno.lock.screen.myphoto.utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class SinglePicPasscodeFlowTest {

    /**
     * Clicks each view id in turn, as a user tapping keys would.
     */
    private static void type(Activity screen, int... keys) {
        for (int key : keys) {
            screen.findViewById(key).performClick();
        }
    }

    @Test
    public void setsTheSinglePhotoPasscode() throws Exception {
        Activity main = start(MainActivity.class, null);
        main.findViewById(R.id.btn_single_pic_passcode).performClick();
        Activity entry = next(main);

        // With no photo stored, the keypad is a centred 600 by 600 square and the mask holds a
        // bitmap drawable with no bitmap.
        RelativeLayout.LayoutParams keypad = (RelativeLayout.LayoutParams) entry.findViewById(R.id.layout_PinLock).getLayoutParams();
        assertEquals(600, keypad.width);
        assertEquals(600, keypad.height);
        assertEquals(RelativeLayout.TRUE, keypad.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertNull(((BitmapDrawable) ((ImageView) entry.findViewById(R.id.img_photo_mask)).getDrawable()).getBitmap());

        // txtView_empty adds no digit, so these five taps store 1234 before the confirm screen
        // opens.
        type(entry, R.id.txtView_empty, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4);
        assertEquals("1234", PreferenceHelper.getString(entry, "prf_set_single_photo_pin_code", ""));
        Activity confirm = next(entry);

        // Entering 4321 against 1234 leaves the fourth dot empty and animates the photo mask.
        type(confirm, R.id.textView4, R.id.textView3, R.id.textView2, R.id.textView1);
        assertEquals(R.drawable.pin_code_round_empty, backgroundRes(confirm.findViewById(R.id.pin_code_round4)));
        assertNotNull(confirm.findViewById(R.id.img_photo_mask).getAnimation());
        // Clear after one digit resets both the dots and the code field, and the screen stays
        // open.
        type(confirm, R.id.textView1, R.id.img_Clear_pin);
        assertEquals(R.drawable.pin_code_round_empty, backgroundRes(confirm.findViewById(R.id.pin_code_round1)));
        assertEquals("", ((EditText) confirm.findViewById(R.id.mAccessCode)).getText().toString());
        assertFalse(confirm.isFinishing());

        // A matching 1234 shows the success toast, closes the screen and sets the single-photo
        // flag.
        type(confirm, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4);
        assertEquals("Set Passcode Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertTrue(PreferenceHelper.getBoolean(confirm, "prf_set_pin", false));
        assertTrue(PreferenceHelper.getBoolean(confirm, "prf_pin_lock_single_photo", false));
        // Reading each flag with true as the fallback means every listed lock type must come back
        // false.
        for (String other : new String[]{"prf_pin_lock_photo", "prf_set_regular_pin_lock", "prf_set_photo_pattern_lock",
                "prf_set_heart_shape_pin_lock", "prf_set_polygon_shape_pin_lock", "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock"}) {
            assertFalse(other, PreferenceHelper.getBoolean(confirm, other, true));
        }
    }

    @Test
    public void showsAStoredPhotoCutToTheFrame() throws Exception {
        int orange = Color.rgb(240, 140, 20);
        PreferenceHelper.putString(main(), "prf_selected_single_pic_pin_uri", Screens.photo("orange", orange).getPath());
        Activity entry = start(SinglePicPasscodeActivity.class, null);
        ImageView photo = entry.findViewById(R.id.img_photo_mask);
        // The inner pixel shows the orange photo, while the corner pixel at (5, 5) is fully
        // transparent, so the photo is cut to the frame's shape.
        assertEquals(orange, Screens.pixel(photo, 300, 300));
        assertEquals(0, Color.alpha(Screens.pixel(photo, 5, 5)));
    }

    /**
     * Starts MainActivity only to supply a Context for the preference write.
     */
    private static Activity main() {
        return start(MainActivity.class, null);
    }
}
