package dradeno.lock.screen.myphoto.MitUtils.shapes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;

import dradeno.lock.screen.myphoto.R;

/**
 * The art of the passcode screens, by shape position: the nine photo masks (0 to 8), the ten key
 * faces, the key backgrounds and the frames.
 */
public class PinShapeFactory {

    private static final int[] SHAPES = {R.drawable.shape_0, R.drawable.shape_1, R.drawable.shape_2,
            R.drawable.shape_3, R.drawable.shape_4, R.drawable.shape_5, R.drawable.shape_6,
            R.drawable.shape_7, R.drawable.shape_8};

    private static final int[] KEY_FACES = {R.drawable.key_face_0, R.drawable.key_face_1,
            R.drawable.key_face_2, R.drawable.key_face_3, R.drawable.key_face_4, R.drawable.key_face_5,
            R.drawable.key_face_6, R.drawable.key_face_7, R.drawable.key_face_8, R.drawable.key_face_9};

    // Slide page photo frames, in pixels, by frame position.
    private static final int[] FRAME_WIDTHS = {400, 400, 480, 320};
    private static final int[] FRAME_HEIGHTS = {400, 520, 360, 320};

    private final Context context;
    private ArrayList<Bitmap> keyFaces;

    public PinShapeFactory(Context context) {
        this.context = context;
    }

    private Bitmap decode(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The photo mask of a shape: opaque inside the shape, transparent outside. */
    public Bitmap getShapeBitmap(int position) {
        return decode(SHAPES[position]);
    }

    /** Ten key faces, face i showing digit i; the placeholder faces are the same for every shape. */
    public ArrayList<Bitmap> getPinBitmaps(int position) {
        // decoded once: the screens ask for the list once per key
        if (keyFaces == null) {
            keyFaces = new ArrayList<>();
            for (int face : KEY_FACES) {
                keyFaces.add(decode(face));
            }
        }
        return keyFaces;
    }

    /** The shape, faint, behind a key; stronger while the key is pressed. */
    public Drawable getKeyBackground(int position) {
        Bitmap shape = getShapeBitmap(position);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shapeDrawable(shape, 220));
        background.addState(new int[]{}, shapeDrawable(shape, 90));
        return background;
    }

    private Drawable shapeDrawable(Bitmap shape, int alpha) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), shape);
        drawable.setAlpha(alpha);
        return drawable;
    }

    /** The single-photo keypad frame: the shape at the size that suits the screen width. */
    public Bitmap getSinglePicFrame1080(int position) {
        return frame(position, 900);
    }

    public Bitmap getSinglePicFrame720(int position) {
        return frame(position, 600);
    }

    public Bitmap getSinglePicFrameDefault(int position) {
        return frame(position, 400);
    }

    private Bitmap frame(int position, int size) {
        return Bitmap.createScaledBitmap(getShapeBitmap(position), size, size, true);
    }

    /** Regular PIN key backgrounds, positions 0 to 16: round keys for the shape style. */
    public Drawable getShapeBackground(int position) {
        return keyBackground(position, GradientDrawable.OVAL);
    }

    /** Regular PIN key backgrounds, positions 0 to 16: square keys for the button style. */
    public Drawable getButtonBackground(int position) {
        return keyBackground(position, GradientDrawable.RECTANGLE);
    }

    private Drawable keyBackground(int position, int shape) {
        TypedArray colors = context.getResources().obtainTypedArray(R.array.pin_key_colors);
        int color = colors.getColor(position, 0);
        colors.recycle();
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, keyShape(shape, color, 255));
        background.addState(new int[]{}, keyShape(shape, color, 150));
        return background;
    }

    private Drawable keyShape(int shape, int color, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setAlpha(alpha);
        return drawable;
    }

    public int getFrameWidth(int position) {
        return FRAME_WIDTHS[position];
    }

    public int getFrameHeight(int position) {
        return FRAME_HEIGHTS[position];
    }
}
