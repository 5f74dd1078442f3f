/*
 * Reuses all of Lock9View's hit testing and colouring and replaces only the shape drawn for each
 * node.
 */
package dradeno.lock.screen.myphoto.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/** The pattern pad drawn with square buttons for nodes. */
public class Button9LockView extends Lock9View {

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawNode(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        // A square with sides twice the radius, centred on the node, with corners rounded by a
        // third of the radius, so it fills the bounding box of the circular hit area.
        canvas.drawRoundRect(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), radius / 3, radius / 3, paint);
    }
}
