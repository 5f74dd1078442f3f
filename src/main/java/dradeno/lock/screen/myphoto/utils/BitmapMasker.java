package dradeno.lock.screen.myphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import dradeno.lock.screen.myphoto.R;

/**
 * Cuts photos to the passcode shapes and gives the screens their background.
 */
public class BitmapMasker {

    private final Context context;

    public BitmapMasker(Context context) {
        this.context = context;
    }

    public Bitmap getBackgroundBitmap() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_background);
    }

    /**
     * The photo fitted to the shape's size and kept only where the shape is opaque. A null photo
     * (nothing chosen, or a file that is gone) gives null.
     */
    public static Bitmap mask(Bitmap photo, Bitmap shape) {
        if (photo == null) {
            return null;
        }
        Bitmap result = fit(photo, shape.getWidth(), shape.getHeight()).copy(Bitmap.Config.ARGB_8888, true);
        result.setHasAlpha(true); // a JPEG's copy is marked opaque, which would draw the cut-away corners
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawBitmap(shape, 0, 0, paint);
        return result;
    }

    /** The photo fitted to width x height; a null photo gives null. */
    public static Bitmap fit(Bitmap photo, int width, int height) {
        return photo == null ? null : Bitmap.createScaledBitmap(photo, width, height, true);
    }
}
