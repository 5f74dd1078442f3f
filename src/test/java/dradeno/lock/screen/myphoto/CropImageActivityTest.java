/*
 * Tests the image crop screen end to end. A 260 x 300 picture is sent to the cropper through the
 * CropImage builder, and the crop window is dragged with touch events. The cropped result is then
 * read back from the file the screen returns. The checks are that a fixed 13:13 window gives a
 * square as wide as the picture and cannot be dragged off it.
 */
package dradeno.lock.screen.myphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import dradeno.lock.screen.myphoto.ImageCropper.CropImage;
import dradeno.lock.screen.myphoto.ImageCropper.CropImageActivity;
import dradeno.lock.screen.myphoto.ImageCropper.CropImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    /** Crops a 260 x 300 picture, green in its top 40 rows, after dragging the window by dy. */
    private static Bitmap crop(float dy) throws Exception {
        // The picture is 40 rows taller than wide, so a square window as wide as the picture has
        // 40 rows of vertical room to move.
        Bitmap picture = Bitmap.createBitmap(260, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Rows 0 to 39 are green and everything below is red, so the top-left pixel of the result
        // shows where the window's top edge ended up.
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 260; x++) {
                picture.setPixel(x, y, Color.GREEN);
            }
        }
        File file = Screens.save("banded", picture);
        Activity main = Screens.start(Activity.class, null);
        // A fixed 13:13 ratio forces a square window, whatever the picture's size.
        CropImage.activity(Uri.fromFile(file)).setAspectRatio(13, 13).setFixAspectRatio(true).start(main);
        // The cropper is started with the exact intent the builder recorded on the plain activity,
        // as the system would deliver it.
        CropImageActivity cropper = Screens.start(CropImageActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        // Runs the work posted to the main looper so the picture is loaded before the window is
        // touched.
        Screens.idle();
        // The first child of the content frame holds the crop view at index 0 and, at index 1, the
        // view whose click saves the crop.
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        CropImageView window = (CropImageView) layout.getChildAt(0);
        // Pressing at (100, 100), moving by dy and lifting at the same point drags the window by
        // dy pixels.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100 + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        layout.getChildAt(1).performClick();
        // The crop screen reports its output as a file URI, so the path is decoded straight from
        // disk.
        return BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getData().getPath());
    }

    @Test
    public void theWindowKeepsItsRatioAndStaysOnThePicture() throws Exception {
        // With no drag the window stays centred: its top is at (300 - 260) / 2 = 20, and row 20 is
        // still in the green band.
        Bitmap centred = crop(0);
        assertEquals(260, centred.getWidth());
        assertEquals(260, centred.getHeight());
        assertEquals(Color.GREEN, centred.getPixel(0, 0));

        // A 5000 pixel drag is clamped at the bottom edge, giving rows 40 to 299: the height stays
        // 260 and both the first and last rows are red.
        Bitmap dragged = crop(5000);
        assertEquals(260, dragged.getHeight());
        assertEquals(Color.RED, dragged.getPixel(0, 0));
        assertEquals(Color.RED, dragged.getPixel(0, 259));
    }
}
