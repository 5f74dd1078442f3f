package dradeno.lock.screen.myphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import dradeno.lock.screen.myphoto.ImageCropper.CropImageActivity;

/** Drives the app's screens the way a user and the system do. */
public class Screens {

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the given one asked to open. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture file of one colour, as the gallery would hand it over. */
    public static File photo(String name, int color) throws Exception {
        return photo(name, color, Bitmap.CompressFormat.PNG);
    }

    /** The same in the given format; a JPEG, as a camera writes it, is decoded without alpha. */
    public static File photo(String name, int color, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(260, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return save(name, bitmap, format);
    }

    public static File save(String name, Bitmap bitmap) throws Exception {
        return save(name, bitmap, Bitmap.CompressFormat.PNG);
    }

    private static File save(String name, Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name + "." + format.name().toLowerCase());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** Taps the slot, answers the gallery with the photo and crops it on the crop screen. */
    public static void pickAndCrop(Activity screen, View slot, File photo) {
        slot.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        if (!cropper.isFinishing()) { // it gives up at once on a picture it cannot read
            ViewGroup content = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
            content.getChildAt(1).performClick();
        }
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    public static Bitmap bitmap(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    public static int pixel(View image, int x, int y) {
        return bitmap(image).getPixel(x, y);
    }

    /** The drawable resource a view's background came from. */
    public static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The views with ids 0 to 9 (photos and keys share a digit's id) have the size, and ten places. */
    public static void assertKeysLaidOut(ViewGroup pad, int size) {
        Set<String> places = new HashSet<>();
        for (int i = 0; i < pad.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pad.getChildAt(i).getLayoutParams();
            if (pad.getChildAt(i).getId() >= 0 && pad.getChildAt(i).getId() <= 9) {
                assertEquals(size, params.width);
                places.add(params.leftMargin + "," + params.topMargin);
            }
        }
        assertEquals(10, places.size());
    }

    public static void tapAll(View... keys) {
        for (View key : keys) {
            key.performClick();
        }
    }
}
