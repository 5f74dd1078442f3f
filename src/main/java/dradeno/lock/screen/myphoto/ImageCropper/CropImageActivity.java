/*
 * Decodes the image named by the launching intent's data URI, hands it to a CropImageView with the
 * requested ratio and guidelines, and places it above a Crop button in a vertical LinearLayout
 * built in code. The click handler asks the view for its cropped bitmap, writes it as a PNG to a
 * new temporary file in the cache directory and returns that file's URI as the RESULT_OK data,
 * where CropImage.getActivityResult reads it back. onClick relies on onCreate having set
 * cropImageView, which happens only when decoding succeeded.
 */
package dradeno.lock.screen.myphoto.ImageCropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The crop screen that CropImage starts: the picked image with its crop window, and a Crop button
 * that writes the window's part to a file in the cache and returns it. Failing that, it returns
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap image = null;
        // The try-with-resources block closes the stream; any failure to open or decode leaves
        // image null, which the next check handles.
        try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
            image = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An image that cannot be decoded ends the screen at once with the error code and no data,
        // before any view is built.
        if (image == null) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            finish();
            return;
        }

        cropImageView = new CropImageView(this);
        int ratioX = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 1);
        int ratioY = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 1);
        // With a fixed ratio the window takes ratioX : ratioY, or 1 : 1 when the extras are
        // missing. Otherwise the image's own size is passed as the ratio, so the window starts as
        // the whole image: a 1200 x 800 image gives a 1200 x 800 window.
        if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            cropImageView.setImageBitmap(image, ratioX, ratioY);
        } else {
            cropImageView.setImageBitmap(image, image.getWidth(), image.getHeight());
        }
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        if (guidelines != null) {
            cropImageView.setGuidelines(guidelines);
        }

        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the crop view all the height the button leaves over.
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(cropButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        try {
            // The quality value 100 is ignored for PNG, which is lossless.
            File file = File.createTempFile("cropped_", ".png", getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }
}
