/*
 * Holds the bitmap and a window rectangle in image-pixel coordinates. setImageBitmap sizes and
 * centres the window, and onTouchEvent moves it by the finger's travel converted from view pixels.
 * onDraw maps image pixels to the view with one uniform scale, so the window lines up with the
 * picture. getCroppedImage cuts the bitmap at the window rounded to whole pixels. setImageBitmap
 * must run before any touch or crop, because both read bitmap without a null check; onDraw draws
 * nothing until it is set.
 */
package dradeno.lock.screen.myphoto.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image with a crop window over it. The window keeps its aspect ratio and is as large as
 * the image allows; a drag moves it. getCroppedImage returns the part of the image inside it.
 */
public class CropImageView extends View {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    private Bitmap bitmap;
    private final RectF window = new RectF(); // in image pixels
    private Guidelines guidelines = Guidelines.OFF;
    private boolean touching;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    /** Shows the image with a window of ratioX : ratioY, centred. */
    public void setImageBitmap(Bitmap image, int ratioX, int ratioY) {
        bitmap = image;
        // The width is the smaller of the image width and the width the full image height allows
        // at the ratio. A 1000 x 600 image at 1 : 1 gives min(1000, 600) = 600, a 600 x 600
        // window, offset by 200 across and 0 down.
        float width = Math.min(image.getWidth(), image.getHeight() * ratioX / (float) ratioY);
        float height = width * ratioY / ratioX;
        window.set(0, 0, width, height);
        window.offset((image.getWidth() - width) / 2, (image.getHeight() - height) / 2);
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(bitmap, Math.round(window.left), Math.round(window.top),
                Math.round(window.width()), Math.round(window.height()));
    }

    /**
     * This is the factor that fits the image inside the view: a 1080 x 1500 view and a 1000 x 600
     * image give min(1.08, 2.5) = 1.08.
     */
    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dividing the finger's travel in view pixels by the scale gives image pixels, so
                // the window follows the finger at any zoom. lastX and lastY hold the previous
                // event's position.
                float dx = (event.getX() - lastX) / scale();
                float dy = (event.getY() - lastY) / scale();
                // kept inside the image
                dx = Math.max(-window.left, Math.min(dx, bitmap.getWidth() - window.right));
                dy = Math.max(-window.top, Math.min(dy, bitmap.getHeight() - window.bottom));
                // With window.left at 10, a drag of dx = -30 is clamped to max(-10, -30) = -10, so
                // the window stops at the image's left edge.
                window.offset(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        // These are recorded for every event, so ACTION_DOWN sets the starting point that the
        // first MOVE measures from.
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        // Centres the scaled image in the view; everything drawn after this is in image pixels.
        canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Dividing by the scale keeps the outline 3 view pixels thick after canvas.scale.
        paint.setStrokeWidth(3 / scale);
        canvas.drawRect(window, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            // i = 1 and 2 place lines at one and two thirds of the window, forming a 3 x 3 grid.
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, paint);
                canvas.drawLine(window.left, y, window.right, y, paint);
            }
        }
    }
}
