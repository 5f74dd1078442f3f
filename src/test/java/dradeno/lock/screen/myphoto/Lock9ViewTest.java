/*
 * Checks how the pattern pad turns touches into a node string. Touches go straight to a 300 x 300
 * pad, and the strings it reports to its callback are collected.
 */
package dradeno.lock.screen.myphoto;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dradeno.lock.screen.myphoto.utils.Lock9View;

@RunWith(RobolectricTestRunner.class)
public class Lock9ViewTest {

    /**
     * Collects each string the pad reports, in order, so a test can check both the content and how
     * many patterns were reported.
     */
    private final List<String> patterns = new ArrayList<>();

    private Lock9View pad() {
        // Adding the pad to a parent and laying it out gives it a size, so touch coordinates map
        // onto its nodes.
        Lock9View pad = new Lock9View(RuntimeEnvironment.getApplication(), null);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(pad);
        pad.layout(0, 0, 300, 300);
        pad.setCallBack(new Lock9View.PatternCallback() {
            @Override
            public void onPattern(String result) {
                patterns.add(result);
            }
        });
        return pad;
    }

    private static void touch(Lock9View pad, int action, float x, float y) {
        // Timestamps are zero and the event is dispatched at once, with no looper involved.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aNodeCountsOnceAndTheGapsBetweenNodesNotAtAll() {
        Lock9View pad = pad();
        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        // Moving around inside the first node does not add it a second time.
        touch(pad, MotionEvent.ACTION_MOVE, 55, 45);
        // At (50, 100) the finger is on the line between the top and middle rows, which is not on
        // any node, so nothing is added.
        touch(pad, MotionEvent.ACTION_MOVE, 50, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 150, 150);
        touch(pad, MotionEvent.ACTION_MOVE, 50, 50);
        // Going back to node 1 adds nothing, and lifting over node 9 does not add it either, so
        // the string is just "15".
        touch(pad, MotionEvent.ACTION_UP, 250, 250);
        assertEquals("15", patterns.get(0));

        // A press and lift at (100, 100), on the corner between nodes, selects nothing. The test
        // expects no second pattern to be reported.
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(1, patterns.size());
    }
}
