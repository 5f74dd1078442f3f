/*
 * Runs the first step of setting a four-digit passcode drawn over one masked photo. onCreate reads
 * the screen size and builds the helpers, then bindViews looks up the views and wires the keypad,
 * and setupLayout styles them from the saved shape position and photo URI; bindViews must run
 * first because setupLayout writes into the views it finds. Keypad taps append digits to a hidden
 * text field, and a TextWatcher on that field fills the dots after each change. Once four digits
 * are present the watcher saves them to preferences, opens SinglePicPasscodeConfirmActivity and
 * finishes this screen.
 */
package dradeno.lock.screen.myphoto.activity.singlepicpasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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

public class SinglePicPasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout pinLockLayout;

    TextView key1, key2, key3, key4, key5, key6, key7, key8, key9, key0, emptyKey;
    ImageView clearButton;

    /**
     * Hidden field that holds the digits typed so far; its length is what onClick checks before
     * appending and what the watcher reacts to.
     */
    EditText pinInput;

    /**
     * Digit count of a passcode: onClick stops appending at this length and the watcher saves the
     * code once the length reaches it.
     */
    public static final int PIN_LENGTH = 4;

    int screenWidth, screenHeight;
    ImageView backgroundView, pinDot1, pinDot2, pinDot3, pinDot4, photoMask;
    String photoUri;
    BitmapMasker bitmapMasker;
    Bitmap maskBitmap;
    PinShapeFactory pinShapes;
    /**
     * Shape index read from preferences in setupLayout; it picks both the photo frame and the
     * background of every key.
     */
    int shapePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the layout is shown in a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_pic_pass_code);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // The width in pixels decides in setupLayout which frame size is loaded.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        bitmapMasker = new BitmapMasker(this);
        pinShapes = new PinShapeFactory(this);

        // setupLayout uses the view fields that bindViews assigns, so this order has to stay.
        bindViews();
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

        // Hidden so that digits can only come from the on-screen keys through onClick.
        pinInput.setVisibility(View.GONE);

        // The watcher is attached before any key gets a listener, so every append from the first
        // tap on is seen.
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

        // Falls back to shape 0 when nothing was saved; the confirm screen reads the same key, so
        // both screens show the same shape.
        shapePosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_singlepic_pinlock_shape_position", 0);

        backgroundView.setImageBitmap(bitmapMasker.getBackgroundBitmap());
        // The mask bitmap is chosen by the screen width
        if (screenWidth == 1080) {
            // Only exact widths match: a 1080 px wide screen gets this frame, while a 1440 px or
            // 768 px wide screen falls through to the default frame.
            maskBitmap = pinShapes.getSinglePicFrame1080(shapePosition);
        } else if (screenWidth == 720) {
            maskBitmap = pinShapes.getSinglePicFrame720(shapePosition);
        } else {
            maskBitmap = pinShapes.getSinglePicFrameDefault(shapePosition);
        }

        // The PIN area takes the frame's own pixel size and is centred in its parent, so the
        // keypad covers the same area as the framed photo.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(maskBitmap.getWidth(), maskBitmap.getHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        pinLockLayout.setLayoutParams(lp);


        photoUri = PreferenceHelper.getString(getApplicationContext(), "prf_selected_single_pic_pin_uri", "");
        // The saved photo is loaded from its URI and passed with the frame to BitmapMasker.mask,
        // and the result is shown above the background.
        photoMask.setImageBitmap(BitmapMasker.mask(BitmapLoader.load(Uri.parse(photoUri)), maskBitmap));

        // Every key, including the empty one, asks for its background with the same shape
        // position.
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
        // A digit key appends its own label while fewer than PIN_LENGTH characters are present;
        // for example, after "123" one tap makes "1234" and any further tap is dropped. The empty
        // key has a listener but matches no case, so tapping it changes nothing.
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
                // Clearing empties the field too, which reaches the watcher with length 0 and
                // fills no dot.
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

                // Any exception while saving or starting the next screen is only printed, and this
                // screen stays open with the typed digits.
                try {

                    // Only the length drives the dots: lengths 1 to 4 fill dots 1 to 4.
                    updatePinDots(pinInput.getText().length());

                    // At exactly four digits the code is stored under the key the confirm screen
                    // reads. Finishing here removes this screen, so going back from the confirm
                    // screen does not return to it.
                    if (pinInput.getText().length() == PIN_LENGTH) {

                        PreferenceHelper.putString(getApplicationContext(), "prf_set_single_photo_pin_code", pinInput.getText().toString());

                        Intent landingIntent = new Intent(getApplicationContext(), SinglePicPasscodeConfirmActivity.class);
                        startActivity(landingIntent);
                        finish();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills only the dot for the new length and never empties one; dots go back to empty only
     * through clearPin, which resets all four at once. A size of 0 or above 4 changes nothing.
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
     * Restores all four dots to empty and empties the field, so entry starts again at the first
     * digit.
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
        // Leaving here saves nothing; a code is stored only when four digits are reached.
        super.onBackPressed();

        finish();
    }

}
