package dradeno.lock.screen.myphoto.ImageCropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry point of the app's small cropper: build a request for an image, start CropImageActivity
 * for result 203, and read the cropped file back from the result intent.
 */
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_GUIDELINES = "guidelines";
    static final String EXTRA_ASPECT_RATIO_X = "aspect_ratio_x";
    static final String EXTRA_ASPECT_RATIO_Y = "aspect_ratio_y";
    static final String EXTRA_FIX_ASPECT_RATIO = "fix_aspect_ratio";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result carried by the crop screen's result intent; null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static class ActivityBuilder {

        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri) {
            intent.setData(uri);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        /** The window is only moved, never pinched, so there is no multi-touch to switch on. */
        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_ASPECT_RATIO_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_RATIO_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image file. */
        public Uri getUri() {
            return uri;
        }
    }
}
