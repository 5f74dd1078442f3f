/*
 * Runs the same pattern unlock test against the shape, button and photo pattern locks. Before each
 * run, the preferences are set to turn on that style's pattern lock with the stored pattern
 * "1478". The test then starts the lock and draws on that style's pad.
 */
package dradeno.lock.screen.myphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import dradeno.lock.screen.myphoto.utils.PreferenceHelper;

/** The shape, button and photo pattern locks. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class PatternUnlockTest {

    /**
     * Each row holds the style word used in the preference keys, the id of that style's pad, and
     * the id of its message view.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> locks() {
        return Arrays.asList(new Object[][]{
                {"shape", R.id.lock_9_view, R.id.txtViewShapeWPattern},
                {"button", R.id.buttonlock_9_view, R.id.txtViewButtonWPattern},
                {"photo", R.id.Photolock_9_view, R.id.txtViewPhotoWPattern},
        });
    }

    private final String style;
    private final int pad, message;

    public PatternUnlockTest(String style, int pad, int message) {
        this.style = style;
        this.pad = pad;
        this.message = message;
    }

    @Before
    public void setPattern() {
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "prf_set_pin", true);
        // The style word is built into both keys; for example, "photo" gives
        // "prf_set_photo_pattern_lock" and "prf_photo_pattern_style".
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "prf_set_" + style + "_pattern_lock", true);
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "prf_" + style + "_pattern_style", "1478");
    }

    /** Draws through the nodes, numbered 1 to 9 row by row, and lifts the finger. */
    private static void draw(View pad, int... nodes) {
        // The first node gets ACTION_DOWN and each later node gets ACTION_MOVE, so the whole
        // pattern is one continuous stroke.
        int action = MotionEvent.ACTION_DOWN;
        float x = 0, y = 0;
        for (int node : nodes) {
            // Each touch lands on the centre of a cell. For node 8 on a 300-pixel pad, x = (7 % 3
            // + 0.5) * 100 = 150 and y = (7 / 3 + 0.5) * 100 = 250.
            x = ((node - 1) % 3 + 0.5f) * pad.getWidth() / 3;
            y = ((node - 1) / 3 + 0.5f) * pad.getHeight() / 3;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // The finger is lifted where the last node was touched, which ends the pattern.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theStoredPatternUnlocks() {
        LockScreens lock = new LockScreens();
        View pad = lock.find(this.pad);
        TextView wrong = lock.find(message);

        // "1479" differs from the stored "1478" in its last node, so the message view shows the
        // error text.
        draw(pad, 1, 4, 7, 9);
        assertEquals("Wrong Pattern", wrong.getText().toString());
        // Moving the looper clock on by two seconds clears the error text, and the screen is still
        // locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", wrong.getText().toString());
        assertFalse(lock.unlocked());

        // The stored pattern unlocks on the same pad, right after a failed try.
        draw(pad, 1, 4, 7, 8);
        assertTrue(lock.unlocked());
    }
}
