package dradeno.lock.screen.myphoto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Loads the photos the user chose. They are stored as plain file paths, so the URI's path is the
 * file to decode.
 */
public class BitmapLoader {

    /** Returns null when the URI has no path or the file is missing or not an image. */
    public static Bitmap load(Uri uri) {
        String path = uri.getPath();
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
