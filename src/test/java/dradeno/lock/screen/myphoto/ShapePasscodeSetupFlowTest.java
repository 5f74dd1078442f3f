/*
 * Walks the heart and polygon passcode setups from the launcher, using the same steps for both.
 * Photos are picked and cropped into the shape slots, and a shape is chosen. The passcode is typed
 * on the entry screen and again on the confirm screen. The tests check the masked images, the
 * stored paths and preferences, and the lock flags that result. Each row of the parameters
 * supplies one setup's view ids and preference keys.
 */
package dradeno.lock.screen.myphoto;

import static dradeno.lock.screen.myphoto.Screens.backgroundRes;
import static dradeno.lock.screen.myphoto.Screens.next;
import static dradeno.lock.screen.myphoto.Screens.pickAndCrop;
import static dradeno.lock.screen.myphoto.Screens.pixel;
import static dradeno.lock.screen.myphoto.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import dradeno.lock.screen.myphoto.activity.MainActivity;
import dradeno.lock.screen.myphoto.utils.PreferenceHelper;

/** The heart and polygon passcode setups, run from the launcher. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class ShapePasscodeSetupFlowTest {

    private static final int BLUE = Color.rgb(31, 60, 200); // comes back the same from a JPEG
    private static final int GREEN = Color.rgb(20, 180, 40);
    /**
     * These are all the lock-type flags. After a successful setup only the flag of the lock being
     * set up may be true.
     */
    private static final String[] LOCK_FLAGS = {"prf_set_heart_shape_pin_lock", "prf_set_polygon_shape_pin_lock",
            "prf_set_photo_pattern_lock", "prf_set_regular_pin_lock", "prf_set_shape_pattern_lock",
            "prf_set_button_pattern_lock", "prf_pin_lock_photo", "prf_pin_lock_single_photo"};

    /**
     * The first value in each row only names the run. The remaining values follow the
     * constructor's order: launcher button, done, edit, shape list, paths key, shape key, entry
     * pad, confirm pad, entry field and lock flag.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> flows() {
        return Arrays.asList(new Object[][]{
                {"heart", R.id.btn_heart_passcode, R.id.btn_HeartPinLockShapeDone, R.id.btn_HeartPinLockShapeEdit,
                        R.id.shape_HeartPinRecyclerview, "URI_PATH_ARRAY", "prf_selected_heartpinlock_shape_position",
                        R.id.rel_heart_pin_lock, R.id.rel_heart_pin_confirm, R.id.edt_heart_pin_code, "prf_set_heart_shape_pin_lock"},
                {"polygon", R.id.btn_polygon_passcode, R.id.btn_PolygonPinLockShapeDone, R.id.btn_PolygonPinLockShapeEdit,
                        R.id.shape_PolygonPinRecyclerview, "POLYGON_URI_PATH_ARRAY", "prf_selected_polygonpinlock_shape_position",
                        R.id.rel_circle_pin_lock, R.id.rel_circle_pin_confirm, R.id.edt_circle_pin_code, "prf_set_polygon_shape_pin_lock"},
        });
    }

    private final int launcherButton, done, edit, shapeList, entryKeys, confirmKeys, entryField;
    private final String pathsKey, shapeKey, lockFlag;

    public ShapePasscodeSetupFlowTest(String name, int launcherButton, int done, int edit, int shapeList, String pathsKey,
                                      String shapeKey, int entryKeys, int confirmKeys, int entryField, String lockFlag) {
        this.launcherButton = launcherButton;
        this.done = done;
        this.edit = edit;
        this.shapeList = shapeList;
        this.pathsKey = pathsKey;
        this.shapeKey = shapeKey;
        this.entryKeys = entryKeys;
        this.confirmKeys = confirmKeys;
        this.entryField = entryField;
        this.lockFlag = lockFlag;
    }

    @Test
    public void setsThePasscodeOnTheUsersPhotos() throws Exception {
        Activity main = start(MainActivity.class, null);
        main.findViewById(launcherButton).performClick();
        Activity shapeSet = next(main);

        // Pressing done with no photo picked shows a toast, and the screen stays open.
        shapeSet.findViewById(done).performClick();
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        assertFalse(shapeSet.isFinishing());

        // slot i is the first view with id i; shape 0 is a circle, shape 2 a triangle
        File blue = Screens.photo("blue", BLUE, Bitmap.CompressFormat.JPEG);
        pickAndCrop(shapeSet, shapeSet.findViewById(0), blue);
        pickAndCrop(shapeSet, shapeSet.findViewById(1), Screens.photo("green", GREEN));
        // With shape 0, the circle, the centre (100, 100) and the point (100, 180) show the photo,
        // while the corner (3, 3) is fully transparent.
        assertEquals(BLUE, pixel(shapeSet.findViewById(0), 100, 100));
        assertEquals(BLUE, pixel(shapeSet.findViewById(0), 100, 180));
        assertEquals(0, Color.alpha(pixel(shapeSet.findViewById(0), 3, 3)));
        // Drawing the slot over red checks that the transparent corner really lets the background
        // show through.
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888); // the slot drawn over red
        drawn.eraseColor(Color.RED);
        new Canvas(drawn).drawBitmap(Screens.bitmap(shapeSet.findViewById(0)), 0, 0, null);
        assertEquals(Color.RED, drawn.getPixel(3, 3));
        assertEquals(BLUE, drawn.getPixel(100, 100));
        assertEquals(GREEN, pixel(shapeSet.findViewById(1), 100, 100));
        // The photo paths go to a separate preferences file: a size entry of 10, plus one entry
        // per index that points to a real file.
        SharedPreferences paths = shapeSet.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        assertEquals(10, paths.getInt(pathsKey + "_size", 0));
        assertTrue(new File(paths.getString(pathsKey + "_0", "")).isFile());

        // The edit button shows the shape list. Idling lets the list lay out its items so a view
        // holder can be found.
        shapeSet.findViewById(edit).performClick();
        Screens.idle();
        RecyclerView shapes = shapeSet.findViewById(shapeList);
        assertEquals(View.VISIBLE, ((View) shapes.getParent()).getVisibility());
        assertEquals(9, shapes.getAdapter().getItemCount());
        shapes.findViewHolderForAdapterPosition(2).itemView.performClick();
        // After shape 2 is chosen, the point (100, 180) falls outside the mask, and the choice is
        // stored as position 2.
        assertEquals(0, Color.alpha(pixel(shapeSet.findViewById(0), 100, 180)));
        assertEquals(2, PreferenceHelper.getInt(shapeSet, shapeKey, 0));

        // Opening the setup again reloads the stored photos and shape from preferences.
        main.findViewById(launcherButton).performClick();
        Activity reopened = next(main);
        assertEquals(BLUE, pixel(reopened.findViewById(0), 100, 100));
        assertEquals(0, Color.alpha(pixel(reopened.findViewById(0), 100, 180)));
        assertEquals(GREEN, pixel(reopened.findViewById(1), 100, 100));

        // Done now finishes the setup screen and opens the entry screen.
        reopened.findViewById(done).performClick();
        assertTrue(reopened.isFinishing());
        Activity entry = next(reopened);
        RelativeLayout keys = entry.findViewById(entryKeys);
        assertEquals(BLUE, pixel(keys.getChildAt(0), 100, 100)); // photo under key 0
        // Children 11 to 14 of the pad are tapped in that order to enter the code.
        Screens.tapAll(keys.getChildAt(11), keys.getChildAt(12), keys.getChildAt(13), keys.getChildAt(14));
        assertTrue(entry.isFinishing());
        Activity confirm = next(entry);

        // A second copy of the confirm screen is started and cancelled. It finishes without
        // setting "prf_set_pin", and the original confirm screen is still usable.
        Activity cancelled = Screens.start(confirm.getClass(), confirm.getIntent());
        cancelled.findViewById(R.id.txt_Cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertFalse(PreferenceHelper.getBoolean(confirm, "prf_set_pin", false));

        RelativeLayout confirmPad = confirm.findViewById(confirmKeys);
        // Tapping the same keys in reverse order does not match, so a toast is shown and both the
        // dots and the text field are cleared.
        Screens.tapAll(confirmPad.getChildAt(14), confirmPad.getChildAt(13), confirmPad.getChildAt(12), confirmPad.getChildAt(11));
        assertEquals("Passcode not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.pin_code_round_empty, backgroundRes(confirm.findViewById(R.id.pin_code_round1)));
        assertEquals("", ((EditText) confirm.findViewById(entryField)).getText().toString());
        // Two taps fill the second dot; Clear empties it again without closing the screen.
        Screens.tapAll(confirmPad.getChildAt(19), confirmPad.getChildAt(18));
        assertEquals(R.drawable.pin_code_round_full, backgroundRes(confirm.findViewById(R.id.pin_code_round2)));
        confirm.findViewById(R.id.txt_Clear).performClick();
        assertEquals(R.drawable.pin_code_round_empty, backgroundRes(confirm.findViewById(R.id.pin_code_round2)));
        assertFalse(confirm.isFinishing());

        // Runs any work posted to the main looper before the matching code is entered.
        Screens.idle();
        Screens.tapAll(confirmPad.getChildAt(11), confirmPad.getChildAt(12), confirmPad.getChildAt(13), confirmPad.getChildAt(14));
        // Entering the same four keys as on the entry screen saves the passcode and closes the
        // screen.
        assertEquals("Set Passcode Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertTrue(PreferenceHelper.getBoolean(confirm, "prf_set_pin", false));
        for (String flag : LOCK_FLAGS) {
            // The default passed in is the opposite of the expected value. A missing flag
            // therefore fails the check instead of passing: the chosen flag must be stored as true
            // and every other flag as false.
            assertEquals(flag, flag.equals(lockFlag), PreferenceHelper.getBoolean(confirm, flag, !flag.equals(lockFlag)));
        }
    }

    @Test
    @Config(qualifiers = "w768dp-h1366dp-mdpi")
    public void theKeysFitOtherScreenWidths() throws Exception {
        Activity shapeSet = start(MainActivity.class, null);
        shapeSet.findViewById(launcherButton).performClick();
        shapeSet = next(shapeSet);
        pickAndCrop(shapeSet, shapeSet.findViewById(0), Screens.photo("green", GREEN));
        Screens.assertKeysLaidOut((ViewGroup) shapeSet.findViewById(0).getParent(), 144);
        shapeSet.findViewById(done).performClick();
        Activity entry = next(shapeSet);
        RelativeLayout keys = entry.findViewById(entryKeys);
        Screens.assertKeysLaidOut(keys, 144);
        Screens.tapAll(keys.getChildAt(11), keys.getChildAt(12), keys.getChildAt(13), keys.getChildAt(14));
        Screens.assertKeysLaidOut((ViewGroup) next(entry).findViewById(confirmKeys), 144);
    }

    @Test
    public void theShapeStaysUntilAPhotoIsChosen() throws Exception {
        Activity shapeSet = start(MainActivity.class, null);
        shapeSet.findViewById(launcherButton).performClick();
        shapeSet = next(shapeSet);
        shapeSet.findViewById(edit).performClick();
        Screens.idle();
        RecyclerView shapes = shapeSet.findViewById(shapeList);
        // Picking a shape before any photo shows a toast, and the stored shape position stays at
        // 0.
        shapes.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceHelper.getInt(shapeSet, shapeKey, 0));
    }

    @Test
    public void aPictureThatCannotBeReadIsReported() throws Exception {
        Activity shapeSet = start(MainActivity.class, null);
        shapeSet.findViewById(launcherButton).performClick();
        shapeSet = next(shapeSet);
        // A text file stands in for a gallery pick that cannot be decoded.
        File notAPicture = new File(shapeSet.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(notAPicture.toPath(), "not a picture".getBytes());

        // The cropper finishes at once with this file. The setup shows an error toast and stores
        // no photo paths.
        pickAndCrop(shapeSet, shapeSet.findViewById(0), notAPicture);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shapeSet.getSharedPreferences("preferencename", Context.MODE_PRIVATE).getInt(pathsKey + "_size", 0));
    }
}
