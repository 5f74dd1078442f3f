/*
 * Runs the second step: the user types the passcode again and it is compared with the one the
 * first screen saved. onCreate prepares an interstitial ad, then builds the same frame, photo and
 * keypad as the first screen from the same preference keys. Key taps append to a hidden field, and
 * a TextWatcher fills the dots. At four digits, a match stores the lock flags, tries to show the
 * ad, finishes and shows a toast. A mismatch clears the entry and shakes the photo. showAd relies
 * on the ad object that loadAd creates when ads are enabled.
 */
package dradeno.lock.screen.myphoto.activity.singlepicpasscode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class SinglePicPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout pinLockLayout;

    TextView key1, key2, key3, key4, key5, key6, key7, key8, key9, key0, emptyKey;
    ImageView clearButton;

    EditText pinInput;

    public static final int PIN_LENGTH = 4;

    int screenWidth, screenHeight;
    ImageView backgroundView, pinDot1, pinDot2, pinDot3, pinDot4, photoMask;
    String photoUri;
    BitmapMasker bitmapMasker;
    Bitmap maskBitmap;
    PinShapeFactory pinShapes;
    /**
     * Assigned to this in onCreate and used as the context for the ad and both helpers, so it must
     * be set before loadAd runs.
     */
    Activity activity;
    int shapePosition;

    AdRequest adRequest;
    /**
     * Created only when the isAdVisible resource is true; showAd checks the same flag before
     * touching it.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_pic_pass_code_confirm);

        activity = this;
        // loadAd passes this request to the ad, so it is built just before that call, and the ad
        // loads while the rest of onCreate builds the screen.
        adRequest = new AdRequest.Builder()
                .build();
        loadAd();

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        bitmapMasker = new BitmapMasker(activity);
        pinShapes = new PinShapeFactory(activity);

        bindViews();
        // setupLayout writes into the views that bindViews looks up, so this order has to stay.
        setupLayout();
    }

    private void bindViews() {

        pinLockLayout = (RelativeLayout) findViewById(R.id.layout_PinLock);

        key1 = (TextView) findViewById(R.id.textView1);
        key2 = (TextView) findViewById(R.id.textView2);
        key3 = (TextView) findViewById(R.id.textView3);
        key4 = (TextView) findViewById(R.id.textView4);
        key5 = (TextView) findViewById(R.id.textView5);
        key6 = (TextView) findViewById(R.id.textView6);
        key7 = (TextView) findViewById(R.id.textView7);
        key8 = (TextView) findViewById(R.id.textView8);
        key9 = (TextView) findViewById(R.id.textView9);
        key0 = (TextView) findViewById(R.id.textView0);

        emptyKey = (TextView) findViewById(R.id.txtView_empty);
        clearButton = (ImageView) findViewById(R.id.img_Clear_pin);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
        photoMask = (ImageView) findViewById(R.id.img_photo_mask);
        pinInput = (EditText) findViewById(R.id.mAccessCode);
        backgroundView = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        // Hidden so that digits can only come from the on-screen keys.
        pinInput.setVisibility(View.GONE);


        addPinWatcher();

        clearButton.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);
        emptyKey.setOnClickListener(this);
    }

    private void setupLayout() {

        // Same key as the first screen, with default shape 0, so both screens show the same frame
        // and keys.
        shapePosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_singlepic_pinlock_shape_position",0);

        backgroundView.setImageBitmap(bitmapMasker.getBackgroundBitmap());
        // The mask bitmap is chosen by the screen width
        if (screenWidth == 1080) {
            // Only exact widths match: 1080 px uses this frame, 720 px the next one, and any other
            // width the default frame.
            maskBitmap = pinShapes.getSinglePicFrame1080(shapePosition);
        } else if (screenWidth == 720) {
            maskBitmap = pinShapes.getSinglePicFrame720(shapePosition);
        } else {
            maskBitmap = pinShapes.getSinglePicFrameDefault(shapePosition);
        }

        // The PIN area takes the frame's pixel size and is centred, so the keypad covers the
        // framed photo.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(maskBitmap.getWidth(), maskBitmap.getHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        pinLockLayout.setLayoutParams(lp);

        photoUri = PreferenceHelper.getString(getApplicationContext(), "prf_selected_single_pic_pin_uri", "");
        // The photo saved under the shared key is loaded and masked by the chosen frame, as on the
        // first screen.
        photoMask.setImageBitmap(BitmapMasker.mask(BitmapLoader.load(Uri.parse(photoUri)), maskBitmap));

        key1.setBackground(pinShapes.getKeyBackground(shapePosition));
        key2.setBackground(pinShapes.getKeyBackground(shapePosition));
        key3.setBackground(pinShapes.getKeyBackground(shapePosition));
        key4.setBackground(pinShapes.getKeyBackground(shapePosition));
        key5.setBackground(pinShapes.getKeyBackground(shapePosition));
        key6.setBackground(pinShapes.getKeyBackground(shapePosition));
        key7.setBackground(pinShapes.getKeyBackground(shapePosition));
        key8.setBackground(pinShapes.getKeyBackground(shapePosition));
        key9.setBackground(pinShapes.getKeyBackground(shapePosition));
        key0.setBackground(pinShapes.getKeyBackground(shapePosition));
        emptyKey.setBackground(pinShapes.getKeyBackground(shapePosition));
    }




    @Override
    public void onClick(View v) {
        // A digit key appends its label only while fewer than four characters are present; the
        // empty key matches no case and does nothing.
        switch (v.getId()) {
            case R.id.textView1:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key1.getText());
                }
                break;
            case R.id.textView2:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key2.getText());
                }
                break;
            case R.id.textView3:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key3.getText());
                }
                break;
            case R.id.textView4:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key4.getText());
                }
                break;
            case R.id.textView5:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key5.getText());
                }
                break;
            case R.id.textView6:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key6.getText());
                }
                break;
            case R.id.textView7:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key7.getText());
                }
                break;
            case R.id.textView8:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key8.getText());
                }
                break;
            case R.id.textView9:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key9.getText());
                }
                break;
            case R.id.textView0:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(key0.getText());
                }
                break;
            case R.id.img_Clear_pin:
                clearPin();
                break;
        }
    }

    private void addPinWatcher() {

        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any exception in the check or in the preference writes is only printed, leaving
                // the screen open.
                try {

                    // Lengths 1 to 4 fill dots 1 to 4; no dot is emptied here.
                    updatePinDots(pinInput.getText().length());

                    if (pinInput.getText().length() == PIN_LENGTH) {

                        // Reads the code that the first screen stored when its entry reached four
                        // digits.
                        String pin = PreferenceHelper.getString(getApplicationContext(), "prf_set_single_photo_pin_code", "");
                        // Whole strings are compared: with "2580" saved, typing "2580" succeeds,
                        // while "2581" goes to the mismatch branch.
                        if (pin.equalsIgnoreCase(pinInput.getText().toString())) {

                            // Marks that a pin has been set, separately from the lock-type flags
                            // that follow.
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);

                            // Enable the single photo pin lock and turn off every other lock type
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_pin_lock_single_photo", true);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_heart_shape_pin_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PreferenceHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);


                            // The ad appears only if it has finished loading; either way the
                            // screen finishes. The toast uses the application context, so it can
                            // still appear after finish.
                            showAd();
                            finish();

                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // The saved code is kept, so the user can try again after the entry is
                            // emptied and the photo shakes.
                            clearPin();
                            pinInput.setText("");
                            shakePinView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the shake animation on each call and plays it on the masked photo, not on the keypad.
     */
    public void shakePinView() {

        Animation animationShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        photoMask.startAnimation(animationShake);
    }
    /**
     * Fills only the dot for the new length; dots go back to empty only in clearPin, and sizes 0
     * or above 4 change nothing.
     */
    public void updatePinDots(int size) {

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
     * Restores all four dots to empty and empties the field, whose watcher then sees length 0.
     */
    public void clearPin() {

        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);

        pinInput.setText("");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

       // Leaving by back also tries to show the ad, but sets no lock flag.
       showAd();
        finish();
    }

    private void loadAd() {
        // When the isAdVisible resource is false, no ad object is created and the listener is
        // never attached.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // Both callbacks are empty; showAd checks isLoaded directly, and a failed load is not
            // retried.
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
     * Shows the ad only when ads are enabled and loading has finished; a call made before then
     * shows nothing and is not repeated.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
