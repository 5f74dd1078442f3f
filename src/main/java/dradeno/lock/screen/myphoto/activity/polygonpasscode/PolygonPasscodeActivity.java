/*
 * Shows a full-screen ten-key keypad drawn in the user's chosen polygon shape, with stored photos
 * masked to that shape behind the keys, and collects the first entry of a four-digit passcode.
 * onCreate reads the screen size, builds the helpers, binds the XML views and only then lays out
 * views in code, because setupLayout needs the width, the helpers and the bound views. Digits
 * build up in a hidden EditText, and the four dot views mirror its length. Once four digits are
 * in, the code is saved to preferences and passed to PolygonPasscodeConfirmActivity, and this
 * screen closes.
 */
package dradeno.lock.screen.myphoto.activity.polygonpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dradeno.lock.screen.myphoto.MitUtils.shapes.PinShapeFactory;
import dradeno.lock.screen.myphoto.R;
import dradeno.lock.screen.myphoto.utils.BitmapLoader;
import dradeno.lock.screen.myphoto.utils.BitmapMasker;
import dradeno.lock.screen.myphoto.utils.PreferenceHelper;

public class PolygonPasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Number of digits the keypad accepts. Key presses are ignored once the hidden field holds
     * this many, and reaching it starts the hand-off to the confirm screen.
     */
    public static final int PASSCODE_LENGTH = 4;
    private static final String LOG_TAG_PREFIX = "CirclePinLockActivity_";

    /**
     * Container that receives the twenty ImageViews created in setupLayout. Each one is placed by
     * its left and top margins inside it.
     */
    RelativeLayout pinLayout;
    int screenWidth, screenHeight;
    /**
     * Hidden buffer for the digits typed so far. bindViews sets it GONE, so only its text length
     * and content matter.
     */
    EditText passcodeField;
    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    /**
     * Index of the chosen shape, read from preferences in setupLayout. It is passed to every
     * PinShapeFactory call so the keys, key backgrounds and photo masks all match.
     */
    int shapePosition;

    ImageView backgroundImage;
    BitmapMasker backgroundHelper;
    PinShapeFactory shapeProvider;

    /**
     * Index i in both arrays is digit i. Slot views hold the photos and keypad views hold the key
     * images, and both use the same position tables.
     */
    ImageView[] slotViews = new ImageView[10];
    ImageView[] keypadViews = new ImageView[10];

    /**
     * Left and top pixel positions of the ten slots on a 720 px wide screen, indexed by digit. Any
     * width other than 540 or 1080 scales these by width/720.
     */
    int[] layoutX720 = {547, 287, 197, 373, 110, 287, 458, 27, 204, 375};
    int[] layoutY720 = {823, 309, 480, 480, 651, 651, 651, 823, 823, 823};

    /**
     * Fixed positions used only when the screen is exactly 540 px wide.
     */
    int[] layoutX540 = {410, 216, 148, 281, 83, 216, 344, 21, 153, 281};
    int[] layoutY540 = {617, 232, 360, 360, 488, 488, 488, 617, 617, 617};

    /**
     * Fixed positions used only when the screen is exactly 1080 px wide.
     */
    int[] layoutX1080 = {811, 431, 300, 558, 173, 431, 681, 52, 310, 560};
    int[] layoutY1080 = {1227, 476, 726, 726, 976, 976, 976, 1227, 1227, 1227};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_pass_code);
        // The raw pixel width decides which position table setupLayout uses, so it must be read
        // before setupLayout runs.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundHelper = new BitmapMasker(this);
        shapeProvider = new PinShapeFactory(this);
        // bindViews must come first, since setupLayout writes into pinLayout and backgroundImage,
        // which stay null until bound.
        bindViews();
        setupLayout();

    }

    /**
     * Looks up the XML views and routes Clear and Cancel clicks to this activity's onClick. The
     * passcode field stays in the layout but is hidden.
     */
    private void bindViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_lock);
        passcodeField = (EditText) findViewById(R.id.edt_circle_pin_code);
        passcodeField.setVisibility(View.GONE);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        backgroundImage = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pinDot1 =  (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 =  (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 =  (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 =  (ImageView) findViewById(R.id.pin_code_round4);
    }

    private void setupLayout() {
        // The background bitmap comes from BitmapMasker. The shape index falls back to 0 when no
        // shape preference is stored.
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        shapePosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);

        // photo slots placed behind the keypad shapes

        for(int i = 0; i < slotViews.length; i++){
            // Both the id and the tag carry the digit index of the slot.
            slotViews[i] = new ImageView(this);
            slotViews[i].setId(i);
            slotViews[i].setTag(i);

            // Widths of exactly 1080 and 540 px get 210 and 75 px squares at their own positions;
            // any other width scales the 720 px set, 135 px squares, to the screen.
            if(screenWidth!=1080 && screenWidth!=540) {
                // Worked example on a 1440 px wide screen: the side is 135*1440/720 = 270 px, and
                // slot 0 sits at left 547*2 = 1094 and top 823*2 = 1646. The top offset is scaled
                // by width too, so the grid keeps its proportions whatever the screen height.
                // Multiplying before dividing keeps the integer rounding to a single step.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                layoutParams.setMargins(layoutX720[i] * screenWidth / 720, layoutY720[i] * screenWidth / 720, 0, 0);
                slotViews[i].setLayoutParams(layoutParams);
            }

            if(screenWidth==1080) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(layoutX1080[i], layoutY1080[i], 0, 0);
                slotViews[i].setLayoutParams(layoutParams);
            }
            if(screenWidth==540){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(layoutX540[i], layoutY540[i], 0, 0);
                slotViews[i].setLayoutParams(layoutParams);
            }

            // Slots are added before keys, so the keys added later draw on top of the photos.
            pinLayout.addView(slotViews[i]);
        }
        // Photo URIs are stored as a size entry plus one string per index. Entry i lands in slot
        // i, so the stored array is expected to hold at most ten entries.
        String[] allPhoto = loadStringArray("POLYGON_URI_PATH_ARRAY",getApplicationContext());

        if(allPhoto.length>0) {
            for (int i = 0; i < allPhoto.length; i++) {

                // A null entry leaves the slot empty. Any other entry is loaded from its URI and
                // cut to the current shape with the mask bitmap.
                if(allPhoto[i]==null){
                    slotViews[i].setImageResource(0);
                }else {
                    Bitmap bit = BitmapLoader.load(Uri.parse(allPhoto[i]));
                    bit = BitmapMasker.mask(bit, shapeProvider.getShapeBitmap(shapePosition));
                    slotViews[i].setImageBitmap(bit);
                }
            }
        }
        for(int i = 0; i < keypadViews.length; i++){
            // Key i shows bitmap i of the shape's key list, so that list needs at least ten
            // entries. The id i set below is what the click listener switches on to pick the
            // digit.
            keypadViews[i] = new ImageView(this);
            keypadViews[i].setImageBitmap(shapeProvider.getPinBitmaps(shapePosition).get(i));
            keypadViews[i].setBackground(shapeProvider.getKeyBackground(shapePosition));
            keypadViews[i].setId(i);
            keypadViews[i].setTag(i);
            keypadViews[i].setClickable(true);
            if(screenWidth!=1080 && screenWidth!=540) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                layoutParams.setMargins(layoutX720[i] * screenWidth / 720, layoutY720[i] * screenWidth / 720, 0, 0);
                keypadViews[i].setLayoutParams(layoutParams);
            }

            if(screenWidth==1080) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(layoutX1080[i], layoutY1080[i], 0, 0);
                keypadViews[i].setLayoutParams(layoutParams);
            }
            if(screenWidth==540){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(layoutX540[i], layoutY540[i], 0, 0);
                keypadViews[i].setLayoutParams(layoutParams);
            }

            pinLayout.addView(keypadViews[i]);
            keypadViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The view id equals the digit, so each case appends its own digit while the
                    // field holds fewer than four characters. Extra presses past four are dropped.
                    switch (v.getId()){
                        case 0:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("0");
                            }
                            break;
                        case 1:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("1");
                            }
                            break;
                        case 2:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("2");
                            }
                            break;
                        case 3:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("3");
                            }
                            break;
                        case 4:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("4");
                            }
                            break;
                        case 5:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("5");
                            }
                            break;
                        case 6:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("6");
                            }
                            break;
                        case 7:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("7");
                            }
                            break;
                        case 8:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("8");
                            }
                            break;
                        case 9:
                            if(passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("9");
                            }
                            break;
                        case R.id.txt_Cancel:
                            finish();
                            break;
                        case R.id.txt_Clear:
                            clearPasscode();
                            break;
                    }
                    // The dots are updated to the current length after every press, including
                    // presses that were ignored.
                    updateDots(passcodeField.getText().length());

                    // At four digits the entry is stored under prf_set_polygon_pin_code and also
                    // sent as the CirclePin extra, which the confirm screen compares against.
                    // finish then removes this screen from the back stack.
                    if(passcodeField.getText().length() == PASSCODE_LENGTH){
                        PreferenceHelper.putString(getApplicationContext(), "prf_set_polygon_pin_code", passcodeField.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PolygonPasscodeConfirmActivity.class);
                        intent.putExtra("CirclePin", passcodeField.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Reads an array saved as id_size plus id_0, id_1 and so on from the preferences file named
     * preferencename. A missing size yields an empty array, and a missing entry yields null. For
     * example, a size of 2 reads POLYGON_URI_PATH_ARRAY_0 and POLYGON_URI_PATH_ARRAY_1.
     */
    public String[] loadStringArray(String id,Context context)
    {

        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(id +"_size",0);

        String array[] = new String[size];
        for(int i=0; i< size; i++)
            array[i] = prefs.getString(id+"_"+i,null);

        return array;

    }

    /**
     * Fills only the dot for the given count and relies on earlier calls to have filled the lower
     * ones; typing three digits fills dot 1, then 2, then 3. Counts of 0 or above 4 change
     * nothing, so emptying the dots takes clearPasscode.
     */
    public void updateDots(int count){


        if(count == 1){
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(count == 2){
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(count == 3){
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        }else if(count == 4){
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }

    }

    /**
     * Resets all four dots and the hidden field together, so the dots and the buffer length stay
     * in step.
     */
    public void clearPasscode(){
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeField.setText("");
    }

    /**
     * Handles the Clear and Cancel text buttons wired in bindViews. Cancel closes the screen
     * without saving anything.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.txt_Cancel:
                finish();
                break;
            case R.id.txt_Clear:
                clearPasscode();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
