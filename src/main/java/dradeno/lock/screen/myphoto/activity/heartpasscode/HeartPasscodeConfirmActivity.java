/*
 * Runs the second step of setting the heart-shape pin: the same ten-key shaped layout collects
 * four digits again and checks them against the pin the first step wrote to preferences. On a
 * match it turns on the pin and heart-shape lock flags, turns off the other lock-type flags it
 * names, and closes; on a mismatch it empties the entry and asks again. When the isAdVisible
 * resource is true, an interstitial ad is requested in onCreate and shown, if already loaded, when
 * the screen closes through a match, Cancel or Back. As in the first step, findViews must run
 * before setupButtons, because the keys and their handlers use the views it assigns.
 */
package dradeno.lock.screen.myphoto.activity.heartpasscode;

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

import dradeno.lock.screen.myphoto.R;
import dradeno.lock.screen.myphoto.MitUtils.shapes.PinShapeFactory;
import dradeno.lock.screen.myphoto.utils.BitmapLoader;
import dradeno.lock.screen.myphoto.utils.BitmapMasker;
import dradeno.lock.screen.myphoto.utils.PreferenceHelper;

public class HeartPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Digits to collect; reaching this length triggers the comparison with the stored pin.
     */
    public static final int PIN_LENGTH = 4;

    RelativeLayout pinLayout;

    int screenWidth, screenHeight;
    String pinCode;
    /**
     * Invisible buffer of typed digits; its length drives the dots and the check.
     */
    EditText pinInput;
    TextView clearView, cancelView;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    ImageView photoButtons[] = new ImageView[10];
    ImageView backgroundView;
    BitmapMasker backgroundProvider;
    PinShapeFactory shapeProvider;
    int shapePosition;
    /**
     * Digit i's key has view id i and shares size and margins with photoButtons[i].
     */
    ImageView numberButtons[] = new ImageView[10];
    /**
     * Per-digit left and top margins; the values match the first step, so the keys sit in the same
     * places on both screens.
     */
    int posX720[] = {288, 439, 549, 520, 405, 288, 170, 56, 27, 139};
    int posY720[] = {391, 330, 439, 594, 705, 807, 705, 594, 439, 330};
    int posX1080[] = {431, 658, 823, 779, 606, 431, 254, 84, 40, 205};
    int posY1080[] = {586, 495, 659, 890, 1057, 1210, 1057, 890, 659, 495};
    int posX540[] = {215, 330, 415, 392, 304, 215, 125, 39, 16, 100};
    int posY540[] = {290, 243, 327, 444, 529, 607, 529, 444, 327, 243};

    Activity activity;
    /**
     * Created only when isAdVisible is true and stays null otherwise; showAd checks the same flag
     * before using it.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_heart_pass_code_confirm);
        activity = this;

        // The request is built before setupAd, which reads this field to load the ad.
        adRequest = new AdRequest.Builder().build();
        setupAd();
        // The pixel width picks the coordinate table; the height is read but not used for layout.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        backgroundProvider = new BitmapMasker(activity);
        shapeProvider = new PinShapeFactory(activity);
        findViews();
        setupButtons();
    }


    private void findViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_heart_pin_confirm);
        pinInput = (EditText) findViewById(R.id.edt_heart_pin_code);
        pinInput.setVisibility(View.GONE);
        clearView = (TextView) findViewById(R.id.txt_Clear);
        cancelView = (TextView) findViewById(R.id.txt_Cancel);


        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);

        backgroundView = (ImageView) findViewById(R.id.img_HeartPinLock_Background);


        clearView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void setupButtons() {

        backgroundView.setImageBitmap(backgroundProvider.getBackgroundBitmap());
        // Same preference key and default as the first step, so the shape and key images match
        // what the user just saw.
        shapePosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_heartpinlock_shape_position", 0);

        // Stored in the field but not used for the match below.
        pinCode = getIntent().getStringExtra("Pin");

        for (int i = 0; i < photoButtons.length; i++) {
            photoButtons[i] = new ImageView(this);
            photoButtons[i].setId(i);
            photoButtons[i].setTag(i);

            // Widths of exactly 540 and 1080 px have their own sizes and margins; any other width
            // scales the 720 px set to the screen.
            if (screenWidth != 1080 && screenWidth != 540) {
                // Scaling uses integer division by 720. Width 480 gives 135*480/720 = 90 px keys
                // with digit 0 at 192, 260 (391*480/720 = 260.7 truncated); width 1440 doubles
                // every 720 value, putting digit 5 at 576, 1614.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                params.setMargins(posX720[i] * screenWidth / 720, posY720[i] * screenWidth / 720, 0, 0);
                photoButtons[i].setLayoutParams(params);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
                params.setMargins(posX1080[i], posY1080[i], 0, 0);
                photoButtons[i].setLayoutParams(params);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(posX540[i], posY540[i], 0, 0);
                photoButtons[i].setLayoutParams(params);
            }
            pinLayout.addView(photoButtons[i]);
        }


        // Same photo list as the first step; zero entries leave every photo button empty, and a
        // null entry clears that slot.
        String photoUriArray[] = loadStringArray("URI_PATH_ARRAY", getApplicationContext());

        if (photoUriArray.length > 0) {
            for (int i = 0; i < photoUriArray.length; i++) {
                if (photoUriArray[i] == null) {
                    photoButtons[i].setImageBitmap(null);
                } else {
                    // Each URI is loaded and cut to the current shape before being placed under
                    // the key with the same index.
                    Bitmap photo = BitmapLoader.load(Uri.parse(photoUriArray[i]));
                    photo = BitmapMasker.mask(photo, shapeProvider.getShapeBitmap(shapePosition));
                    photoButtons[i].setImageBitmap(photo);
                }
            }
        }


        //setup numbers
        for (int i = 0; i < numberButtons.length; i++) {
            numberButtons[i] = new ImageView(this);
            // Entry i of the shape's digit list becomes key i's image, so the list needs at least
            // ten entries.
            numberButtons[i].setImageBitmap(shapeProvider.getPinBitmaps(shapePosition).get(i));

            numberButtons[i].setBackground(shapeProvider.getKeyBackground(shapePosition));
            numberButtons[i].setId(i);
            numberButtons[i].setTag(i);
            numberButtons[i].setClickable(true);

            if (screenWidth != 1080 && screenWidth != 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                params.setMargins(posX720[i] * screenWidth / 720, posY720[i] * screenWidth / 720, 0, 0);
                numberButtons[i].setLayoutParams(params);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
                params.setMargins(posX1080[i], posY1080[i], 0, 0);
                numberButtons[i].setLayoutParams(params);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(posX540[i], posY540[i], 0, 0);
                numberButtons[i].setLayoutParams(params);
            }

            pinLayout.addView(numberButtons[i]);

            numberButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The view id equals the digit; the guard stops a fifth character if a key is
                    // tapped again while the check runs.
                    switch (v.getId()) {

                        case 0:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("0");
                            }
                            break;
                        case 1:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("1");
                            }
                            break;
                        case 2:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("2");
                            }
                            break;
                        case 3:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("3");
                            }
                            break;
                        case 4:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("4");
                            }
                            break;
                        case 5:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("5");
                            }
                            break;
                        case 6:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("6");
                            }
                            break;
                        case 7:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("7");
                            }
                            break;
                        case 8:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("8");
                            }
                            break;
                        case 9:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("9");
                            }
                            break;
                    }

                    // Only the dot for the new length is filled; earlier dots stay filled until
                    // clearPin, so this call must follow every append.
                    updateDots(pinInput.getText().length());

                    if (pinInput.getText().length() == PIN_LENGTH) {
                        // Compares against the value the first step stored, not the "Pin" extra; a
                        // missing preference reads as "" and so never matches four digits.
                        String storedPin = PreferenceHelper.getString(getApplicationContext(), "prf_set_heart_pin_code", "");
                        // equalsIgnoreCase acts as plain equality here, since only digit
                        // characters are ever appended.
                        if (storedPin.equalsIgnoreCase(pinInput.getText().toString())) {
                            // Marks a pin lock as set with the heart-shape variant; the following
                            // writes switch off each other lock type named here, so this one
                            // becomes the active choice.
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_heart_shape_pin_lock", true);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_pin_lock_single_photo", false);
                            // showAd runs before finish, so a loaded interstitial opens as this
                            // screen closes; if the ad has not loaded, the screen simply closes.
                            showAd();
                            finish();
                            // The toast uses the application context, so it still shows after
                            // finish has been called.
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // A mismatch resets the dots and buffer so all four digits are typed
                            // again; the pin stored by the first step stays for the next attempt.
                            HeartPasscodeConfirmActivity.this.clearPin();
                            pinInput.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the photo URI list from a size entry plus indexed entries in the "preferencename"
     * file; with no size saved the array has length 0, and setupButtons then leaves every photo
     * empty.
     */
    public String[] loadStringArray(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Fills the dot numbered by the current length (1 to 4); other values change nothing.
     */
    public void updateDots(int size) {
        if (size == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }

    }

    /**
     * Empties all four dots and the buffer so the next tap fills dot 1 again.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Clear:
                this.clearPin();
                break;
            case R.id.txt_Cancel:
                // Cancel leaves the lock flags untouched, while the pin written by the first step
                // remains in preferences.
                pinInput.setText("");
                showAd();
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes without changing the lock flags and, like Cancel, gives a loaded ad the
        // chance to show.
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Starts loading the interstitial as soon as the screen opens, so it may be ready when the
     * user finishes. The listener callbacks do nothing, so a failed load only means showAd skips
     * the ad.
     */
    private void setupAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }
            });
        }
    }

    /**
     * Shows the ad only if the resource flag is on and loading has finished; the flag check keeps
     * the null ad from being touched when ads are off, and isLoaded skips an ad that is not ready.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
