/*
 * Splits its area into a 3 x 3 grid of cells and maps each touch to the node whose circle contains
 * it; a StringBuilder collects the digit of each newly hit node. ACTION_DOWN clears the builder
 * and stops parents such as a ViewPager from taking the gesture, MOVE adds nodes, and UP hands the
 * string to the callback and clears it. onDraw redraws all nine nodes each time, bright when their
 * digit is in the builder, through drawNode, which subclasses override to change the shape.
 */
package dradeno.lock.screen.myphoto.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3 x 3 pattern pad. The nodes are numbered 1 to 9, row by row; when the finger lifts, the
 * callback gets the nodes passed over, in order, as a string such as "1235".
 */
public class Lock9View extends View {

    public interface PatternCallback {
        void onPattern(String result);
    }

    private PatternCallback callBack;
    private final StringBuilder pattern = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(PatternCallback callBack) {
        this.callBack = callBack;
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    /** The node under the point, 1 to 9, when the point is near its centre; 0 otherwise. */
    private int nodeAt(float x, float y) {
        // In a 300 x 300 view the cells are 100 and the radius is 33.3. A touch at (180, 150) is
        // column 1, row 1, with dx = 30, and 900 <= 1111 gives node 5. A touch at (190, 150) has
        // dx = 40, and 1600 > 1111 gives 0.
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        // Points past the right or bottom edge give 3 and are rejected here. A small negative
        // coordinate truncates to 0 and is rejected by the distance test instead.
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return 0;
        }
        float dx = x - (column + 0.5f) * cellWidth();
        float dy = y - (row + 0.5f) * cellHeight();
        float radius = nodeRadius();
        return dx * dx + dy * dy <= radius * radius ? row * 3 + column + 1 : 0;
    }

    private float nodeRadius() {
        return Math.min(cellWidth(), cellHeight()) / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                pattern.setLength(0);
                // falls through: the first node can be touched directly
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(event.getX(), event.getY());
                // Each node counts once: a node whose digit is already in the pattern is skipped,
                // so sliding back over it adds nothing. The digits are single characters, so
                // indexOf matches exactly that node.
                if (node != 0 && pattern.indexOf(String.valueOf(node)) < 0) {
                    pattern.append(node);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                // A gesture that hit no node reports nothing to the callback.
                if (callBack != null && pattern.length() > 0) {
                    callBack.onPattern(pattern.toString());
                }
                pattern.setLength(0);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int node = 1; node <= 9; node++) {
            boolean selected = pattern.indexOf(String.valueOf(node)) >= 0;
            paint.setColor(selected ? Color.WHITE : Color.argb(120, 255, 255, 255));
            // For node 5, (4 % 3 + 0.5) = 1.5 cells across and (4 / 3 + 0.5) = 1.5 cells down, the
            // centre cell.
            float cx = ((node - 1) % 3 + 0.5f) * cellWidth();
            float cy = ((node - 1) / 3 + 0.5f) * cellHeight();
            drawNode(canvas, cx, cy, nodeRadius(), paint);
        }
    }

    /**
     * The default shape is a circle with the same radius as the hit area.
     */
    protected void drawNode(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
