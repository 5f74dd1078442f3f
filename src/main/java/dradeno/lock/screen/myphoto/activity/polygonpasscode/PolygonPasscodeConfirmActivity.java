/*
 * Second step of setting the polygon passcode: shows the same shaped keypad over masked photos and
 * asks for the four digits again. The first entry arrives as the CirclePin intent extra. On a
 * match, preference flags switch the app to the polygon pin lock and turn the other lock types
 * off; otherwise the entry is wiped for another try. An interstitial ad starts loading in onCreate
 * and is shown, if ready, on success, Cancel or back. onCreate must read the screen size and build
 * the helpers before setupLayout positions and fills the views.
 */
package dradeno.lock.screen.myphoto.activity.polygonpasscode;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dradeno.lock.screen.myphoto.MitUtils.shapes.PinShapeFactory;
import dradeno.lock.screen.myphoto.R;
import dradeno.lock.screen.myphoto.utils.BitmapLoader;
import dradeno.lock.screen.myphoto.utils.BitmapMasker;
import dradeno.lock.screen.myphoto.utils.PreferenceHelper;

public class PolygonPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String LOG_TAG_PREFIX = "CirclePinLockActivity_";
    /**
     * Digits needed before the entry is compared with the first one. Further key presses are
     * ignored.
     */
    public static final int PASSCODE_LENGTH = 4;


    RelativeLayout pinLayout;
    int screenWidth, screenHeight;
    EditText passcodeField;
    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    /**
     * First entry, taken from the CirclePin extra in setupLayout and compared with each full
     * four-digit entry.
     */
    String savedPasscode;
    int shapePosition;

    ImageView backgroundImage;
    BitmapMasker backgroundHelper;
    PinShapeFactory shapeProvider;

    /**
     * Context passed to the interstitial in loadAd.
     */
    Activity activity;
    /**
     * Built once in onCreate and reused by loadAd.
     */
    AdRequest adRequest;
    /**
     * Created only when the isAdVisible resource is true, so every use is guarded by that same
     * flag.
     */
    InterstitialAd interstitialAd;

    /**
     * Slot i and key i share the position tables, so each photo sits directly behind its digit
     * key.
     */
    ImageView[] slotViews = new ImageView[10];
    ImageView[] keypadViews = new ImageView[10];

    /**
     * Positions for a 720 px wide screen. They are scaled by width/720 for any width other than
     * 540 or 1080, which use their own tables below.
     */
    int[] layoutX720 = {547, 287, 197, 373, 110, 287, 458, 27, 204, 375};
    int[] layoutY720 = {823, 309, 480, 480, 651, 651, 651, 823, 823, 823};

    int[] layoutX540 = {410, 216, 148, 281, 83, 216, 344, 21, 153, 281};
    int[] layoutY540 = {617, 232, 360, 360, 488, 488, 488, 617, 617, 617};

    int[] layoutX1080 = {811, 431, 300, 558, 173, 431, 681, 52, 310, 560};
    int[] layoutY1080 = {1227, 476, 726, 726, 976, 976, 976, 1227, 1227, 1227};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode_confirm);
        activity = this;
        // The request is built and the ad load started before the views are set up, giving the ad
        // time to load before any showAd call.
        adRequest = new AdRequest.Builder().build();
        loadAd();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundHelper = new BitmapMasker(this);
        shapeProvider = new PinShapeFactory(this);
        bindViews();
        // setupLayout needs the bound views, the helpers and the screen width, so it runs last.
        setupLayout();

    }

    /**
     * Looks up the XML views, hides the buffer field and routes Clear and Cancel clicks to this
     * activity's onClick.
     */
    private void bindViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_confirm);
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
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // Reads the same shape preference as the first screen, defaulting to 0.
        shapePosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);

        // getStringExtra returns null if the activity was started without the CirclePin extra.
        savedPasscode = getIntent().getStringExtra("CirclePin");

        // photo slots placed behind the keypad shapes

        for(int i = 0; i < slotViews.length; i++){
            slotViews[i] = new ImageView(this);
            slotViews[i].setId(i);
            slotViews[i].setTag(i);

            // Widths of exactly 1080 and 540 px get 210 and 75 px squares; any other width scales
            // the 720 px set, 135 px squares, to the screen.
            if(screenWidth!=1080 && screenWidth!=540) {
                // Example at 1440 px wide: 270 px squares, with slot 0 at left 1094 and top 1646.
                // Both axes scale by width.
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

            // Slots go in first so the keys added later draw above them.
            pinLayout.addView(slotViews[i]);
        }

        // Entry i fills slot i. Null entries clear the slot, and all others are masked to the
        // current shape.
        String[] allPhoto = loadStringArray("POLYGON_URI_PATH_ARRAY",getApplicationContext());
        Bitmap bit;
        if(allPhoto.length>0) {
            for (int i = 0; i < allPhoto.length; i++) {
                if(allPhoto[i]==null){
                    slotViews[i].setImageBitmap(null);
                }else {
                    bit = BitmapLoader.load(Uri.parse(allPhoto[i]));
                    bit = BitmapMasker.mask(bit, shapeProvider.getShapeBitmap(shapePosition));
                    slotViews[i].setImageBitmap(bit);
                }
            }
        }


        for(int i = 0; i < keypadViews.length; i++){
            keypadViews[i] = new ImageView(this);
            // Key i shows image i from the shape's key list. Its id i selects the digit in the
            // listener below.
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

                    // Each id appends its own digit, but only while fewer than four digits are
                    // typed.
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
                    }
                    // The dots follow the buffer length after every press, before the full-length
                    // check below.
                    updateDots(passcodeField.getText().length());

                    if(passcodeField.getText().length() == PASSCODE_LENGTH){
                        // The comparison ignores case, which for strings of digits acts as an
                        // exact match. savedPasscode must be non-null when this line runs.
                        if(savedPasscode.equalsIgnoreCase(passcodeField.getText().toString())){
                            // On a match the polygon pin lock and prf_set_pin are turned on, and
                            // every other lock type and photo option listed here is turned off.
                            // Among these flags, only the polygon pin lock stays on.
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", true);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_heart_shape_pin_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_pin_lock_single_photo", false);
                            // The ad is shown, if loaded, before the screen closes. The toast uses
                            // the application context, so it still appears after finish.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(),"Set Passcode Successfully",Toast.LENGTH_SHORT).show();
                        }else{
                            // On a mismatch both the dots and the buffer are reset. The user
                            // retries against the same first entry, with no count of attempts
                            // kept.
                            clearPasscode();
                            passcodeField.setText("");
                            Toast.makeText(getApplicationContext(),"Passcode not matched. Try again",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same reader as the first screen: id_size gives the count and id_i each entry, with null
     * where an entry is missing and an empty array when no size is stored.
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
     * Fills only the dot for the current count. Earlier dots stay filled from earlier presses, and
     * only clearPasscode empties them.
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
     * Resets the four dots and the buffer together, so a retry starts from an empty entry.
     */
    public void clearPasscode(){
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeField.setText("");
    }

    /**
     * Cancel shows the ad if loaded and leaves without saving. Clear just resets the entry.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.txt_Cancel:
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPasscode();
                break;
        }
    }

    /**
     * Back also offers the ad before the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }


    /**
     * Starts loading one interstitial, only when the isAdVisible resource is true. The ad unit id
     * comes from string resources, and the listener callbacks take no action.
     */
    private void loadAd() {
        if(getResources().getBoolean(R.bool.isAdVisible)){
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }
            });
        }
    }

    /**
     * Shows the interstitial only if ads are enabled and loading has finished. The flag is checked
     * first because interstitialAd exists only when loadAd ran with that flag true. If the ad is
     * not yet loaded, nothing is shown and the caller carries on.
     */
    public void showAd() {
        if(getResources().getBoolean(R.bool.isAdVisible)){
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
