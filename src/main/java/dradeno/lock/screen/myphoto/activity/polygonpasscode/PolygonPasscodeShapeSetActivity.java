/*
 * Lets the user put cropped photos into ten slots, mask each photo with a chosen shape, and pick
 * that shape from a horizontal list. onCreate finds the views, then setupContent lays out ten
 * shape slots with ten pin overlays at the same bounds and restores the saved photo paths and
 * shape index from preferences. Tapping a slot opens the gallery. The picked image goes to a
 * square crop, and onActivityResult stores its path under the slot index, masks it and sets the
 * image-chosen flag. Tapping a shape in the list re-masks every saved photo and stores the shape
 * index; both that and Done are refused until the flag is set.
 */
package dradeno.lock.screen.myphoto.activity.polygonpasscode;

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

public class PolygonPasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    String selectedPath;
    BitmapMasker bitmapMasker;
    /**
     * Paths loaded from preferences at start, empty when none were ever saved; after the first
     * crop it can become the same array object as slotPaths.
     */
    String savedPaths[];
    Bitmap selectedBitmap;
    ShapeAdapter shapeAdapter;
    int screenWidth, screenHeight;
    RelativeLayout circleMainLayout;
    ImageView shapeSlots[] = new ImageView[10];
    /**
     * Slot whose tap started the current pick; it is read only when the crop result arrives, two
     * activity round trips later.
     */
    int clickedSlot = 0;

    // Slot positions for 720 px wide screens
    int marginX720[] = {547, 287, 197, 373, 110, 287, 458, 27, 204, 375};
    int marginY720[] = {823, 309, 480, 480, 651, 651, 651, 823, 823, 823};
    /**
     * One path per slot, null for a slot without a photo; this array is what gets written to
     * preferences.
     */
    public String slotPaths[] = new String[10];
    PinShapeFactory shapeBitmapFactory;
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    ImageView doneButton, editButton, backButton, backShapeButton;
    RecyclerView shapeRecycler;
    LinearLayout shapeLayout, menuLayout;
    /**
     * Index into shapeBitmaps read from preferences; the list adapter updates the preference but
     * not this field, so code that masks re-reads the preference first.
     */
    int selectedPosition;
    /**
     * Pin overlays placed at the same bounds as shapeSlots, showing the pin image for the current
     * shape.
     */
    ImageView gridSlots[] = new ImageView[10];
    // Slot positions for 540 px and 1080 px wide screens
    int marginX540[] = {410, 216, 148, 281, 83, 216, 344, 21, 153, 281};
    int marginY540[] = {617, 232, 360, 360, 488, 488, 488, 617, 617, 617};
    int marginX1080[] = {811, 431, 300, 558, 173, 431, 681, 52, 310, 560};
    int marginY1080[] = {1227, 476, 726, 726, 976, 976, 976, 1227, 1227, 1227};
    ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_pass_code_shape_set);

        activity = this;
        // Only the width is used to choose and scale the slot tables below, so slot tops also
        // scale with width.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        bitmapMasker = new BitmapMasker(activity);
        shapeBitmapFactory = new PinShapeFactory(activity);

        initViews();
        // Must run after initViews, because it fills and adds children to the views found there.
        setupContent();

    }

    private void initViews() {
        circleMainLayout = (RelativeLayout) findViewById(R.id.rel_CircleMainlayout);
        doneButton = (ImageView) findViewById(R.id.btn_PolygonPinLockShapeDone);
        editButton = (ImageView) findViewById(R.id.btn_PolygonPinLockShapeEdit);
        backButton = (ImageView) findViewById(R.id.btn_back);
        shapeRecycler = (RecyclerView) findViewById(R.id.shape_PolygonPinRecyclerview);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_PolygonPinLockShape);
        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        backgroundView = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void setupContent() {
        backgroundView.setImageBitmap(bitmapMasker.getBackgroundBitmap());

        // Defaults to 0 when no shape has been chosen; it indexes the nine-element shapeBitmaps
        // list, so it must stay within 0 to 8.
        selectedPosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);

        // Loads shape indices 0 to 8, and the empty check keeps the list from growing if this runs
        // again.
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 9; i++) {
                shapeBitmaps.add(shapeBitmapFactory.getShapeBitmap(i));
            }
        }

        if (shapeBitmaps != null) {
            // The adapter keeps this same list object, so its item count is the number of shapes
            // loaded here.
            shapeAdapter = new ShapeAdapter(this, shapeBitmaps);

            LinearLayoutManager mlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            shapeRecycler.setLayoutManager(mlayoutManager);
            shapeRecycler.setAdapter(shapeAdapter);
            shapeRecycler.setItemAnimator(new DefaultItemAnimator());
        }

        for (int i = 0; i < shapeSlots.length; i++) {
            shapeSlots[i] = new ImageView(this);
            shapeSlots[i].setImageBitmap(shapeBitmaps.get(selectedPosition));
            // Id and tag both equal the slot index; the click listener reads the id back as the
            // slot to fill.
            shapeSlots[i].setId(i);
            shapeSlots[i].setTag(i);

            // Sizes are square: 540 gets 75 px, 1080 gets 210 px, and any other width scales the
            // 720 px set (135 px). For example, slot 0 on a 720 px screen is 135x135 at left 547,
            // top 823.
            if (screenWidth != 1080 && screenWidth != 540) {
                // The 720 px values are multiplied before the integer division, so results
                // truncate: on an 800 px screen the size is 135*800/720 = 150 and slot 0's left
                // margin is 547*800/720 = 607.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                params.setMargins(marginX720[i] * screenWidth / 720, marginY720[i] * screenWidth / 720, 0, 0);
                shapeSlots[i].setLayoutParams(params);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(210, 210);
                params.setMargins(marginX1080[i], marginY1080[i], 0, 0);
                shapeSlots[i].setLayoutParams(params);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(marginX540[i], marginY540[i], 0, 0);
                shapeSlots[i].setLayoutParams(params);
            }

            circleMainLayout.addView(shapeSlots[i]);


            shapeSlots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the slot before the gallery opens, because the result callback has no
                    // other way to know which slot was tapped.
                    clickedSlot = v.getId();
                    pickImage();
                }
            });

        }

        // Runs after every slot exists, so a saved photo replaces the plain shape set above.
        loadSavedSlotImages();

        // Added after the shape slots, so each pin overlay is drawn above the shape slot with the
        // same index.
        for (int i = 0; i < gridSlots.length; i++) {
            gridSlots[i] = new ImageView(this);
            // getPinBitmaps must return at least 10 bitmaps, one per grid slot.
            gridSlots[i].setImageBitmap(shapeBitmapFactory.getPinBitmaps(selectedPosition).get(i));
            gridSlots[i].setId(i);
            gridSlots[i].setTag(i);

            if (screenWidth != 1080 && screenWidth != 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                params.setMargins(marginX720[i] * screenWidth / 720, marginY720[i] * screenWidth / 720, 0, 0);
                gridSlots[i].setLayoutParams(params);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(210, 210);
                params.setMargins(marginX1080[i], marginY1080[i], 0, 0);
                gridSlots[i].setLayoutParams(params);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(marginX540[i], marginY540[i], 0, 0);
                gridSlots[i].setLayoutParams(params);
            }


            circleMainLayout.addView(gridSlots[i]);
        }


    }

    private void loadSavedSlotImages() {
        // Returns an empty array when nothing was saved, in which case every slot keeps its plain
        // shape.
        savedPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());

        if (savedPaths.length > 0) {
            // The saved length indexes shapeSlots directly, so it must not exceed 10; the arrays
            // written by this class have length 10.
            for (int i = 0; i < savedPaths.length; i++) {
                if (savedPaths[i] == null) {
                    shapeSlots[i].setImageBitmap(shapeBitmaps.get(selectedPosition));
                } else {
                    Bitmap source = BitmapLoader.load(Uri.parse(savedPaths[i]));
                    // The photo is cut to the outline of the current shape, so the same saved path
                    // looks different after a shape change.
                    Bitmap finalBitmap = BitmapMasker.mask(source, shapeBitmapFactory.getShapeBitmap(selectedPosition));
                    shapeSlots[i].setImageBitmap(finalBitmap);
                }
            }
        }
    }

    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 1002 is matched in onActivityResult to start the crop step.
            startActivityForResult(intent, 1002);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // First stage: a gallery pick is sent to the crop screen. A cancelled pick fails the
        // RESULT_OK check and does nothing.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            try {
                startCrop(data.getData());
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        // Second stage: the crop screen returns here with its own request code. The result is read
        // before the result code is checked.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                try {
                    // Re-read because a tap in the shape list only updates the preference, and the
                    // mask below must use the shape now chosen.
                    selectedPosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);

                    final Uri resultUri = result.getUri();
                    selectedPath = FilePathUtils.resolvePath(getApplicationContext(), resultUri.getPath());

                    // Reusing the loaded array keeps paths saved in earlier sessions, and both
                    // fields then refer to one array, so later picks update savedPaths too.
                    if (savedPaths.length > 0) {
                        slotPaths = savedPaths;
                    }

                    slotPaths[clickedSlot] = selectedPath;


                    // The path is stored before decoding, so it is kept even if loading or masking
                    // below throws and the error toast is shown.
                    saveStringArray(slotPaths, "POLYGON_URI_PATH_ARRAY", getApplicationContext());


                    Bitmap source = BitmapLoader.load(Uri.parse(selectedPath));
                    selectedBitmap = BitmapMasker.mask(source, shapeBitmapFactory.getShapeBitmap(selectedPosition));
                    shapeSlots[clickedSlot].setImageBitmap(selectedBitmap);
                    // This flag unlocks both the shape list and the Done button.
                    PreferenceHelper.putBoolean(activity, "prf_is_polygon_image_selected", true);


                } catch (final Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startCrop(final Uri uri) {
        CropImage.activity(uri).
                setGuidelines(CropImageView.Guidelines.ON).
                setMultiTouchEnabled(false).
                setAspectRatio(13, 13).
                setFixAspectRatio(true).start(this);
    }

    /**
     * Stores the array as a size key plus one key per index in the "preferencename" file;
     * loadStringArray reads the same keys back.
     */
    public boolean saveStringArray(String array[], String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++)
            editor.putString(arrayName + "_" + i, array[i]);
        // commit writes synchronously and reports success, but the callers here ignore the result.
        return editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // Closes the shape picker and shows the menu again; Edit below does the reverse.
            case R.id.btn_back_shape:
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_PolygonPinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_PolygonPinLockShapeDone:
                // Moves on only after at least one photo has been cropped in; otherwise the user
                // is told to select an image.
                if (PreferenceHelper.getBoolean(activity, "prf_is_polygon_image_selected", false)) {
                    startActivity(new Intent(getApplicationContext(), PolygonPasscodeActivity.class));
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

    public String[] loadStringArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        // The stored size bounds the read, so keys left over from a longer earlier array are
        // ignored.
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(arrayName + "_" + i, null);
        return array;
    }

    public class ShapeAdapter extends RecyclerView.Adapter {

        Context context;
        /**
         * The same list as the activity's shapeBitmaps, indexed by shape position.
         */
        private ArrayList<Bitmap> bitmaps;

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shapeNormal_thumbnail);
            }
        }


        public ShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ShapeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_normal_shape, parent, false);

            return new ShapeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindShapeItem((ShapeViewHolder) holder, position);
        }

        public void bindShapeItem(final ShapeViewHolder holder, int position) {
            // Uses the holder's current adapter position rather than the bound position, and the
            // click handler does the same.
            holder.thumbnail.setImageBitmap(bitmaps.get(holder.getAdapterPosition()));

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PreferenceHelper.getBoolean(context, "prf_is_polygon_image_selected", false)) {
                        // Clicks already arrive on the UI thread, where runOnUiThread runs the
                        // block immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Resets every slot to the plain tapped shape; the loop below
                                // overwrites this for all slots whenever any paths were saved.
                                for (int i = 0; i < shapeSlots.length; i++) {
                                    shapeSlots[i].setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
                                }

                                // Reloads from preferences and replaces slotPaths with a new
                                // array, so the stored copy is the source of truth here.
                                slotPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());


                                if (slotPaths.length > 0) {
                                    for (int i = 0; i < slotPaths.length; i++) {
                                        if (slotPaths[i] != null) {
                                            Bitmap source = BitmapLoader.load(Uri.parse(slotPaths[i]));
                                            // Each saved photo is re-masked with the tapped shape;
                                            // for example, tapping position 3 re-cuts every stored
                                            // photo to shape 3.
                                            Bitmap finalBitmap = BitmapMasker.mask(source, bitmaps.get(holder.getAdapterPosition()));
                                            shapeSlots[i].setImageBitmap(finalBitmap);
                                        } else {
                                            shapeSlots[i].setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
                                        }
                                    }
                                }

                                // Must hold at least ten bitmaps, one for each pin overlay.
                                final ArrayList<Bitmap> grids = shapeBitmapFactory.getPinBitmaps(holder.getAdapterPosition());

                                for (int i = 0; i < gridSlots.length; i++) {
                                    gridSlots[i].setImageBitmap(grids.get(i));
                                }

                                // Only the preference is updated, so onActivityResult re-reads it
                                // before masking a new photo.
                                PreferenceHelper.putInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", holder.getAdapterPosition());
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
            // Nine items, matching the shapes loaded in setupContent.
            return bitmaps.size();
        }
    }
}
