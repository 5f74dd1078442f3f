/*
 * Lets the user put a cropped photo into each of ten slots laid out at fixed screen positions,
 * mask every photo with one shape, and pick that shape from a horizontal list. onCreate reads the
 * screen size and builds the helpers, then setupShapes places ten photo views with ten pin views
 * at the same spots, and loadUriImages fills the photos from paths stored in the "preferencename"
 * SharedPreferences. Tapping a slot stores its index in clickedIndex and opens the gallery; the
 * picked image goes to the cropper, and the crop result is saved at that index, masked and shown.
 * Picking from the shape list redraws all slots and pins and stores the new position, and the done
 * button moves on only when the flag prf_is_heart_image_selected, which a successful crop sets
 * here, is true.
 */
package dradeno.lock.screen.myphoto.activity.heartpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import dradeno.lock.screen.myphoto.ImageCropper.CropImage;
import dradeno.lock.screen.myphoto.ImageCropper.CropImageView;
import dradeno.lock.screen.myphoto.MitUtils.shapes.PinShapeFactory;
import dradeno.lock.screen.myphoto.R;
import dradeno.lock.screen.myphoto.utils.BitmapLoader;
import dradeno.lock.screen.myphoto.utils.BitmapMasker;
import dradeno.lock.screen.myphoto.utils.FilePathUtils;
import dradeno.lock.screen.myphoto.utils.PreferenceHelper;

public class HeartPasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    RelativeLayout mainLayout;
    int screenWidth, screenHeight;
    String imagePath;
    Bitmap mergedBitmap;
    ImageView doneButton, editButton, backButton, backShapeButton;
    RecyclerView shapeRecycler;
    /**
     * The ten tappable photo slots. Each view's index is also its id and tag, and the same index
     * selects its coordinates and its entry in the saved path array.
     */
    ImageView[] uriImageViews = new ImageView[10];
    /**
     * Pin images placed at the slot positions. They are added to mainLayout after the photo slots,
     * so RelativeLayout draws them on top.
     */
    ImageView[] shapeImageViews = new ImageView[10];
    /**
     * The array loadUriImages last read. Its length is the saved size, which is 0 before anything
     * has been saved.
     */
    String[] uriPaths;
    ShapeAdapter shapeAdapter;
    /**
     * The slot tapped last, read when the crop result comes back.
     */
    int clickedIndex = 0;
    LinearLayout shapeLayout, menuLayout;
    ImageView backgroundView;
    /**
     * Starts as ten nulls, so the first save has room for any slot. Once paths have been loaded,
     * it is replaced by the loaded array.
     */
    public String[] savedUriPaths = new String[10];
    /**
     * Position in the shape list, read from preferences with a default of 0.
     */
    int selectedShape;
    BitmapMasker bitmapMasker;
    PinShapeFactory shapeProvider;
    /**
     * Nine shape thumbnails from getShapeBitmap(0) to getShapeBitmap(8). They feed both the list
     * and the plain slot images.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    // 720px wide screens
    int x720[] = {288, 439, 549, 520, 405, 288, 170, 56, 27, 139};
    /**
     * Top margins, paired by index with x720. There is one entry per slot, ten in all.
     */
    int y720[] = {391, 330, 439, 594, 705, 807, 705, 594, 439, 330};

    // 540px wide screens
    int x540[] = {215, 330, 415, 392, 304, 215, 125, 39, 16, 100};
    /**
     * Top margins for 540 px screens, paired by index with x540.
     */
    int y540[] = {290, 243, 327, 444, 529, 607, 529, 444, 327, 243};

    // 1080px wide screens
    int x1080[] = {431, 658, 823, 779, 606, 431, 254, 84, 40, 205};
    /**
     * Top margins for 1080 px screens, paired by index with x1080.
     */
    int y1080[] = {586, 495, 659, 890, 1057, 1210, 1057, 890, 659, 495};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the layout fills the whole display.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_heart_pass_code_shape_set);
        activity = this;

        // widthPixels chooses between the three coordinate sets in setupShapes.
        final DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        bitmapMasker = new BitmapMasker(activity);
        shapeProvider = new PinShapeFactory(activity);

        // initViews has to run first because setupShapes uses mainLayout and backgroundView.
        initViews();
        setupShapes();

    }

    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.rel_Mainlayout);
        doneButton = (ImageView) findViewById(R.id.btn_HeartPinLockShapeDone);
        editButton = (ImageView) findViewById(R.id.btn_HeartPinLockShapeEdit);
        shapeRecycler = (RecyclerView) findViewById(R.id.shape_HeartPinRecyclerview);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_HeartPinLockShape);
        backShapeButton = (ImageView) findViewById(R.id.btn_back_HeartPinShape);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backgroundView = (ImageView) findViewById(R.id.img_HeartPinLock_Background);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void setupShapes() {

        backgroundView.setImageBitmap(bitmapMasker.getBackgroundBitmap());
        // The stored position indexes shapeBitmaps, so it must lie between 0 and 8.
        selectedShape = PreferenceHelper.getInt(getApplicationContext(),"prf_selected_heartpinlock_shape_position",0);

        // The guard keeps a second call from adding another nine bitmaps.
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 9; i++) {
                shapeBitmaps.add(shapeProvider.getShapeBitmap(i));
            }
        }

        // shapeBitmaps is set where the field is declared, so this block always runs.
        if (shapeBitmaps != null) {
            shapeAdapter = new ShapeAdapter(this, shapeBitmaps);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            shapeRecycler.setLayoutManager(linearLayoutManager);
            shapeRecycler.setAdapter(shapeAdapter);
            shapeRecycler.setItemAnimator(new DefaultItemAnimator());
        }

        for (int i = 0; i < uriImageViews.length; i++) {
            uriImageViews[i] = new ImageView(this);
            uriImageViews[i].setImageBitmap(shapeBitmaps.get(selectedShape));
            uriImageViews[i].setId(i);
            uriImageViews[i].setTag(i);
            // Widths of exactly 1080 and 540 px have their own size and margins here. Any other
            // width scales the 720 px set to the screen.
            if (screenWidth != 1080 && screenWidth != 540) {
                // The size and both margins are multiplied before dividing, to keep integer
                // precision. For example, a 1440 px width gives a size of 135*1440/720 = 270, and
                // slot 0 margins of 288*1440/720 = 576 and 391*1440/720 = 782. A 720 px width
                // leaves the table values unchanged.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                layoutParams.setMargins(x720[i] * screenWidth / 720, y720[i] * screenWidth / 720, 0, 0);
                uriImageViews[i].setLayoutParams(layoutParams);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(x1080[i], y1080[i], 0, 0);
                uriImageViews[i].setLayoutParams(layoutParams);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(x540[i], y540[i], 0, 0);
                uriImageViews[i].setLayoutParams(layoutParams);
            }

            mainLayout.addView(uriImageViews[i]);

            uriImageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id was set to the slot index above, so this records which slot to fill
                    // after cropping.
                    clickedIndex = v.getId();
                    pickImage();
                }
            });
        }
        // This runs only after all ten slot views exist, because loadUriImages indexes
        // uriImageViews directly.
        loadUriImages();

        for (int i = 0; i < shapeImageViews.length; i++) {
            shapeImageViews[i] = new ImageView(this);
            // The pin list for the selected shape must hold at least ten bitmaps, one per index.
            shapeImageViews[i].setImageBitmap(shapeProvider.getPinBitmaps(selectedShape).get(i));
            shapeImageViews[i].setId(i);
            shapeImageViews[i].setTag(i);
            // The pins use the same branch rule and tables as the photo slots, so each pin lines
            // up with its slot.
            if (screenWidth != 1080 && screenWidth != 540) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                layoutParams.setMargins(x720[i] * screenWidth / 720, y720[i] * screenWidth / 720, 0, 0);
                shapeImageViews[i].setLayoutParams(layoutParams);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(x1080[i], y1080[i], 0, 0);
                shapeImageViews[i].setLayoutParams(layoutParams);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(x540[i], y540[i], 0, 0);
                shapeImageViews[i].setLayoutParams(layoutParams);
            }
            mainLayout.addView(shapeImageViews[i]);
        }
    }

    private void loadUriImages() {
        // Returns an array of the saved size, or an empty array if nothing was ever saved.
        uriPaths = loadPaths("URI_PATH_ARRAY", getApplicationContext());
        // With an empty array, every slot keeps the plain shape image it got in setupShapes.
        if (uriPaths.length > 0) {
            for (int i = 0; i < uriPaths.length; i++) {
                // A null entry is a slot that was never filled, so it shows the plain shape.
                if (uriPaths[i] == null) {
                    uriImageViews[i].setImageBitmap(shapeBitmaps.get(selectedShape));
                } else {
                    Bitmap croppedBitmap = BitmapLoader.load(Uri.parse(uriPaths[i]));
                    // The loaded photo is masked with the current shape before it is shown.
                    uriImageViews[i].setImageBitmap(BitmapMasker.mask(croppedBitmap, shapeProvider.getShapeBitmap(selectedShape)));
                }
            }
        }
    }

    //Picking the image
    private void pickImage() {
        try {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("image/*");
            // Request code 1002 is the one onActivityResult checks to start cropping.
            startActivityForResult(pickPhoto, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A failed pick is only logged and a failed crop result is reported; either way the slot
        // keeps its current image.
        if ((resultCode == RESULT_OK) && (requestCode == 1002)) {
            try {
                // The picked Uri goes straight to the cropper. Nothing is stored until the crop
                // succeeds.
                Uri mphotoUri = data.getData();
                startCrop(mphotoUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // The shape position is read again, since the shape list may have changed it
                    // while the picker was open.
                    selectedShape = PreferenceHelper.getInt(getApplicationContext(),"prf_selected_heartpinlock_shape_position",0);
                    Uri resultUri = result.getUri();
                    imagePath = FilePathUtils.resolvePath(getApplicationContext(), resultUri.getPath());
                    // When paths were loaded, savedUriPaths becomes the same array object as
                    // uriPaths, so the write below changes both. On the first save uriPaths is
                    // empty, so the ten-null array is used, and slot 3 alone would be set, with a
                    // size of 10 saved.
                    if (uriPaths.length > 0) {
                        savedUriPaths = uriPaths;
                    }
                    savedUriPaths[clickedIndex] = imagePath;
                    // Every entry is saved, nulls included, so empty slots keep their positions.
                    savePaths(savedUriPaths, "URI_PATH_ARRAY", getApplicationContext());

                    Bitmap croppedBitmap = BitmapLoader.load(Uri.parse(imagePath));
                    mergedBitmap = BitmapMasker.mask(croppedBitmap, shapeProvider.getShapeBitmap(selectedShape));
                    uriImageViews[clickedIndex].setImageBitmap(mergedBitmap);
                    // This flag enables the done button and shape switching.
                    PreferenceHelper.putBoolean(activity, "prf_is_heart_image_selected", true);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startCrop(Uri mphotoUri) {
        // The fixed 13:13 ratio gives a square crop, which matches the square slot views.
        CropImage.activity(mphotoUri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false).setAspectRatio(13, 13)
                .setFixAspectRatio(true).start(this);
    }

    /* Save image paths to shared preferences */
    public boolean savePaths(String[] paths, String arrayName, Context context) {
        // The same preferences file that loadPaths reads.
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The size is stored under arrayName_size and each entry under arrayName_i. loadPaths uses
        // the size to know how many keys to read.
        editor.putInt(arrayName + "_size", paths.length);
        for (int i = 0; i < paths.length; i++) {
            editor.putString(arrayName + "_" + i, paths[i]);
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the four views wired in initViews reach this switch. The slot views have their own
        // listeners.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_back_HeartPinShape:
                // The shape-list panel and the menu swap visibility: back shows the menu, edit
                // shows the list.
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_HeartPinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_HeartPinLockShapeDone:
                // Going on to HeartPasscodeActivity requires at least one successful crop.
                boolean is_heart_image_selected = PreferenceHelper.getBoolean(activity, "prf_is_heart_image_selected", false);
                if (is_heart_image_selected) {
                    startActivity(new Intent(getApplicationContext(), HeartPasscodeActivity.class));
                    finish();
                } else {
                    Toast.makeText(activity, "Please select image", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /* Load image paths from shared preferences */
    public String[] loadPaths(String arrayName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        // A missing size key reads as 0, which gives an empty array.
        int size = prefs.getInt(arrayName + "_size", 0);
        String[] paths = new String[size];
        for (int i = 0; i < size; i++) {
            // A missing entry reads as null, and callers treat null as an empty slot.
            paths[i] = prefs.getString(arrayName + "_" + i, null);
        }
        return paths;
    }


    /**
     * Shows the nine shape thumbnails. A tap redraws the slots and pins in the outer activity and
     * stores the chosen position.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        Context context;
        private ArrayList<Bitmap> bitmaps;

        public ShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;

        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_normal_shape, parent, false);
            return new ShapeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, int position) {
            // The thumbnail comes from the holder's current adapter position.
            holder.shapeThumbnail.setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
            holder.shapeThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shapes can only change after an image has been cropped. Otherwise the user
                    // is asked to select one.
                    boolean is_heart_image_selected = PreferenceHelper.getBoolean(context, "prf_is_heart_image_selected", false);
                    if (is_heart_image_selected) {
                        // The click arrives on the main thread, so runOnUiThread runs this block
                        // at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Every slot first gets the plain shape, and slots with a saved
                                // path are then overwritten below.
                                for (int i = 0; i < uriImageViews.length; i++) {
                                    uriImageViews[i].setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
                                }

                                // This replaces savedUriPaths with the loaded array, so a later
                                // crop writes into the current saved set.
                                savedUriPaths = loadPaths("URI_PATH_ARRAY", getApplicationContext());

                                if (savedUriPaths.length > 0) {
                                    for (int i = 0; i < savedUriPaths.length; i++) {
                                        if (savedUriPaths[i] == null) {
                                            uriImageViews[i].setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
                                        } else {
                                            Bitmap croppedBitmap = BitmapLoader.load(Uri.parse(savedUriPaths[i]));
                                            // The mask is the list's thumbnail, which comes from
                                            // getShapeBitmap for the same position that
                                            // loadUriImages uses.
                                            mergedBitmap = BitmapMasker.mask(croppedBitmap, bitmaps.get(holder.getAdapterPosition()));
                                            uriImageViews[i].setImageBitmap(mergedBitmap);
                                        }
                                    }
                                }

                                // The pin set for the new position replaces all ten pin images.
                                ArrayList<Bitmap> pinBitmaps = shapeProvider.getPinBitmaps(holder.getAdapterPosition());
                                for (int i = 0; i < shapeImageViews.length; i++) {
                                    shapeImageViews[i].setImageBitmap(pinBitmaps.get(i));
                                }

                                // The position is stored so that setupShapes and later crop
                                // results use the new shape.
                                PreferenceHelper.putInt(getApplicationContext(),"prf_selected_heartpinlock_shape_position",holder.getAdapterPosition());
                            }
                        });
                    } else {
                        Toast.makeText(context, "Please select image", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView shapeThumbnail;

            public ShapeViewHolder(View itemView) {
                super(itemView);
                // Binds the thumbnail view of the raw_normal_shape item layout.
                shapeThumbnail = (ImageView) itemView.findViewById(R.id.shapeNormal_thumbnail);
            }
        }
    }
}
