/*
 * Checks, for the heart and the polygon lock, that a stored PIN opens the lock screen and that a
 * photo stored for one digit appears on that digit's tile. Each run builds its preference keys
 * from the shape name. It finds the section, first dot and delete key by the ids in its row, then
 * taps through the Screens helpers.
 */
package dradeno.lock.screen.myphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

import dradeno.lock.screen.myphoto.utils.PreferenceHelper;

/** The heart and polygon PIN locks: photo keys laid out by hand on their section of page 0. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class ShapePinUnlockTest {

    /**
     * The {0} pattern labels each run with its row's shape name.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> locks() {
        // Row order must match the constructor: shape, key prefix of the stored photo paths,
        // section id, first dot id and delete key id.
        return Arrays.asList(new Object[][]{
                {"heart", "URI_PATH_ARRAY", R.id.rel_heart_Pinlayout, R.id.heart_pin_code_round1, R.id.heart_pin_code_delete},
                {"polygon", "POLYGON_URI_PATH_ARRAY", R.id.rel_polygon_Pinlayout, R.id.polygon_pin_code_round1, R.id.polygon_pin_code_delete},
        });
    }

    private final String shape, pathsKey;
    private final int section, firstDot, delete;

    public ShapePinUnlockTest(String shape, String pathsKey, int section, int firstDot, int delete) {
        this.shape = shape;
        this.pathsKey = pathsKey;
        this.section = section;
        this.firstDot = firstDot;
        this.delete = delete;
    }

    @Test
    public void theStoredPinUnlocks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Grants the overlay permission in Robolectric's settings before the lock screen is built.
        ShadowSettings.setCanDrawOverlays(true);
        int photo = Color.rgb(90, 30, 170);
        PreferenceHelper.putBoolean(app, "prf_set_pin", true);
        PreferenceHelper.putBoolean(app, "prf_set_" + shape + "_shape_pin_lock", true);
        PreferenceHelper.putString(app, "prf_set_" + shape + "_pin_code", "3069");
        // The path list has ten slots, but only slot 6 gets a file.
        app.getSharedPreferences("preferencename", Context.MODE_PRIVATE).edit().putInt(pathsKey + "_size", 10)
                .putString(pathsKey + "_6", Screens.photo("six", photo).getPath()).commit();
        LockScreens lock = new LockScreens();

        // the section holds its dots, field and delete key, then ten photos, then ten keys
        RelativeLayout keys = lock.find(section);
        // Child 3 + 6 is the photo tile for digit 6, so its pixel must match the stored colour.
        assertEquals(photo, Screens.pixel(keys.getChildAt(3 + 6), 100, 100));
        assertEquals(135, keys.getChildAt(13 + 6).getLayoutParams().width);

        // This enters 3, 0, 6, 6 against the stored 3069, where the key for digit d is child 13 +
        // d. The wrong fourth digit empties the dots and starts an animation on the section.
        Screens.tapAll(keys.getChildAt(13 + 3), keys.getChildAt(13), keys.getChildAt(13 + 6), keys.getChildAt(13 + 6));
        assertEquals(R.drawable.pin_code_round_empty, Screens.backgroundRes(lock.find(firstDot)));
        assertNotNull(keys.getAnimation());
        // A single digit fills the first dot, and the delete key empties it again without
        // unlocking.
        Screens.tapAll(keys.getChildAt(13 + 3));
        assertEquals(R.drawable.pin_code_round_full, Screens.backgroundRes(lock.find(firstDot)));
        lock.find(delete).performClick();
        assertEquals(R.drawable.pin_code_round_empty, Screens.backgroundRes(lock.find(firstDot)));
        assertFalse(lock.unlocked());

        Screens.tapAll(keys.getChildAt(13 + 3), keys.getChildAt(13), keys.getChildAt(13 + 6), keys.getChildAt(13 + 9));
        assertTrue(lock.unlocked());
    }

    @Test
    @Config(qualifiers = "w768dp-h1366dp-mdpi")
    public void theKeysFitOtherScreenWidths() {
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "prf_set_pin", true);
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "prf_set_" + shape + "_shape_pin_lock", true);
        ShadowSettings.setCanDrawOverlays(true);
        // At 768dp wide the expected key width is 144, against 135 at 720dp: both are 0.1875 of
        // the screen width.
        Screens.assertKeysLaidOut(new LockScreens().find(section), 144);
    }
}
