package dradeno.lock.screen.myphoto.utils;

import android.content.Context;

import java.io.File;

/**
 * Turns the path of a freshly cropped image into the path to store. The cropper writes into the
 * cache, which the system may clear, so the file is moved into the app's own files first.
 */
public class FilePathUtils {

    public static String resolvePath(Context context, String path) {
        File cropped = new File(path);
        File kept = new File(context.getFilesDir(), cropped.getName());
        return cropped.renameTo(kept) ? kept.getAbsolutePath() : cropped.getAbsolutePath();
    }
}
