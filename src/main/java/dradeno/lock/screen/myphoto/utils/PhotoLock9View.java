package dradeno.lock.screen.myphoto.utils;

import android.content.Context;
import android.util.AttributeSet;

/** The pattern pad of the photo pattern lock; its nodes are those of Lock9View. */
public class PhotoLock9View extends Lock9View {

    public PhotoLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
