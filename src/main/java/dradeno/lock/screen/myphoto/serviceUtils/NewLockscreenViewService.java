/*
 * Shows a full-screen lock view as a window drawn over other apps, and takes it away again when
 * the user unlocks. Each start command checks a shared lock flag and throws away any earlier
 * window. It then builds new window parameters and inflates a two-page pager: a passcode or empty
 * page next to a slide page. The pager is added to the window manager, after asking for overlay
 * permission on Android M and later when it is missing. Once the view is attached, the screen
 * width is read and the pages are styled from stored preferences. They are wired to one of three
 * pattern locks or five PIN pads, whose success paths call removeLockView, which detaches the
 * window and stops the service.
 */
package dradeno.lock.screen.myphoto.serviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.a.b.r;

import dradeno.lock.screen.myphoto.CustomViewPager;
import dradeno.lock.screen.myphoto.MitUtils.shapes.PinShapeFactory;
import dradeno.lock.screen.myphoto.R;
import dradeno.lock.screen.myphoto.activity.PermissionActivity;
import dradeno.lock.screen.myphoto.receiver.TimeDateReceiver;
import dradeno.lock.screen.myphoto.utils.BitmapLoader;
import dradeno.lock.screen.myphoto.utils.BitmapMasker;
import dradeno.lock.screen.myphoto.utils.Button9LockView;
import dradeno.lock.screen.myphoto.utils.DateTimeUpdater;
import dradeno.lock.screen.myphoto.utils.FontFamilies;
import dradeno.lock.screen.myphoto.utils.LockSettingsManager;
import dradeno.lock.screen.myphoto.utils.LockStateHelper;
import dradeno.lock.screen.myphoto.utils.Lock9View;
import dradeno.lock.screen.myphoto.utils.PhotoLock9View;
import dradeno.lock.screen.myphoto.utils.PreferenceHelper;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Service that owns the lock window and every view on it. It keeps each page view in a field so
 * the per-lock setup methods, the shared click handler and the dot helpers can all reach them.
 * Keys wired with setOnClickListener(this) arrive in onClick further down, while the polygon and
 * heart pads use their own anonymous listeners. It is started, never bound, and each start with
 * the lock flag set rebuilds the whole view tree from nothing.
 */
public class NewLockscreenViewService extends Service implements View.OnClickListener {

    /**
     * Set to the service itself in onCreate and used afterwards as the context for the settings
     * singleton, the window manager and the display metrics.
     */
    private Context appContext = null;
    private LayoutInflater inflater = null;//recreated
    private View lockView = null;//recreated


    /**
     * Fetched in configureWindowParams and set back to null both when a new start replaces the
     * window and inside removeLockView; a null value is how the rest of the class tells that no
     * window is held at the moment.
     */
    private WindowManager windowManager;
    /**
     * Rebuilt on every lock start; addLockViewToWindow refuses to add the view while this is null,
     * so it must be built before the view is shown.
     */
    private WindowManager.LayoutParams windowParams;

    /**
     * Minute-tick receiver bound to the current clock and date views; timeReceiverRegistered
     * records whether it has to be unregistered before a rebuild of the slide page or in
     * onDestroy, since unregistering a receiver that was never registered throws.
     */
    private TimeDateReceiver timeReceiver;
    private boolean timeReceiverRegistered;
    /**
     * Cached from LockSettingsManager each time configureWindowParams runs; it picks the window
     * type and is also one of the two conditions for the translucent status flag on Lollipop and
     * later.
     */
    private boolean useSystemOverlay = false;
    private boolean secureFlagAllowed = false;

    /**
     * Id of the most recent onStartCommand call; removeLockView hands it to stopSelf(int), which
     * stops the service only when no newer start has arrived since that id was issued.
     */
    private int lastStartId = 0;

    private MessageHandler messageHandler = null;//recreated


    /**
     * The layouts
     */
    private RelativeLayout mainLayout = null;
    /**
     * Each lock type has its own container on the passcode page. Every setup method hides all
     * containers except its own, and mainLayout is the one the regular PIN setup leaves alone, so
     * it holds the plain digit pad.
     */
    private RelativeLayout patternLayout = null;
    private RelativeLayout buttonPatternLayout = null;
    private RelativeLayout photoPatternLayout = null;
    private RelativeLayout singlePicLayout = null;
    private RelativeLayout photoPinLayout = null;
    private RelativeLayout heartPinLayout = null;
    private RelativeLayout polygonPinLayout = null;
    /**
     * Number of digits in every pin variant.
     */
    public static final int PIN_LENGTH = 4;
    /**
     * Holds the two pager pages added in inflateLockViews: index 0 is either the passcode page or
     * the empty page, and index 1 is always the slide page.
     */
    LockPagerAdapter lockPagerAdapter;



    /**
     * Inflated with a null root in inflateLockViews and handed to the pager adapter, so their
     * sub-views must be looked up on these page roots and not on lockView.
     */
    RelativeLayout slideUnlockPage;
    RelativeLayout passcodePage;
    RelativeLayout emptyPage;
    ImageView backgroundImage;


    private CustomViewPager viewPager;
    /**
     * Gives the background bitmap through an instance call, while fitting and masking of user
     * photos go through its static helpers fit and mask.
     */
    BitmapMasker bitmapMasker;
    TextView timeText, dateText;

    /**
     * Lock options read from preferences in loadLockPreferences; every setup method checks only
     * its own flag, and all default to false when nothing is stored.
     */
    boolean pinLockEnabled;
    boolean slideLockEnabled;
    boolean lockEnabled;
    boolean dateTimeEnabled;
    boolean regularPinLock;

    //Slide Page Views
    ShimmerFrameLayout shimmerLayout;
    TextView shimmerText;
    ImageView lockBackImage;
    ImageView serviceMask;

    //shape and button

    private PinShapeFactory shapeFactory;
    private TextView pinButton1Text, pinButton2Text, pinButton3Text, pinButton4Text, pinButton5Text, pinButton6Text, pinButton7Text, pinButton8Text, pinButton9Text, pinButton0Text;


    TextView buttonPatternMessage, shapePatternMessage, photoPatternMessage;
    Button9LockView buttonPatternView;
    Lock9View shapePatternView;
    PhotoLock9View photoPatternView;

    /**
     * Display size in pixels, set by readScreenMetrics just before the page views are bound. The
     * single-picture, polygon and heart setups read screenWidth to choose frame bitmaps, key sizes
     * and key margins.
     */
    int screenWidth;
    int screenHeight;
    boolean buttonPatternLock;
    boolean shapePatternLock;
    boolean photoPatternLock;
    /**
     * Shared by the three pattern setups, each of which assigns both fields; their callbacks read
     * the fields at the moment they run, so the values are whatever the last pattern setup to run
     * left behind.
     */
    Handler handler;
    Runnable clearPatternErrorRunnable;

    //pin and button pin

    EditText pinInput;
    /**
     * Regular PIN key table, shaken on a wrong code; the four dots below show how many digits the
     * hidden pinInput holds, filled one at a time by updatePinDots.
     */
    TableLayout pinPad;
    TextView pinDeleteButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;

    //single pic pin
    boolean singlePicPinLock;
    /**
     * Hidden field that holds the single-picture PIN typed so far; the digit keys append to it in
     * onClick and its text watcher does the check.
     */
    EditText singlePicPinInput;
    TextView singlePicDigit1, singlePicDigit2, singlePicDigit3, singlePicDigit4, singlePicDigit5, singlePicDigit6, singlePicDigit7, singlePicDigit8, singlePicDigit9, singlePicDigit0, singlePicEmptyText;
    RelativeLayout singlePicPinLayout;
    ImageView singlePicPinDot1;
    ImageView singlePicPinDot2;
    ImageView singlePicPinDot3;
    ImageView singlePicPinDot4;
    ImageView clearPinButton;
    ImageView singlePicPinMask;
    /**
     * Boxed Boolean filled from preferences in setupSinglePicPinLock and unboxed in the if that
     * decides whether the chosen photo is masked into the frame.
     */
    Boolean singlePicPinEnabled;
    String singlePicPinUri;
    int singlePicShapePosition;
    /**
     * Frame bitmap for the single-picture pad, chosen by exact screen width; its pixel width and
     * height also become the size of the pad layout, and it is the mask the user photo is cut to.
     */
    Bitmap singlePicPinFrame;

    //Photo Pin Lock
    boolean photoPinLock;
    /**
     * Hidden field for the photo PIN; photo keys append fixed digits to it in onClick, and the
     * block after that switch checks it.
     */
    EditText photoPinInput;
    ImageView photoPinDot1, photoPinDot2, photoPinDot3, photoPinDot4;
    private ImageView pinButton1Img, pinButton2Img, pinButton3Img, pinButton4Img, pinButton5Img, pinButton6Img, pinButton7Img, pinButton8Img, pinButton9Img, pinButton0Img;
    TextView clearTextButton;
    TableLayout loginPad;
    /**
     * Shape indexes read from preferences; pressedPinBitmap and normalPinBitmap are the two user
     * photos cut to those shapes, and the key touch listeners swap between them on finger down and
     * up.
     */
    int pressedPinPosition;
    int normalPinPosition;
    Bitmap pressedPinBitmap;
    Bitmap normalPinBitmap;

    //polygon shape pin
    boolean polygonShapePinLock;
    EditText polygonPinInput;
    TextView polygonPinDelete;
    ImageView polygonPinDot1, polygonPinDot2, polygonPinDot3, polygonPinDot4;
    /**
     * Ten views each, indexed by digit: the image views show the user photos, and the button views
     * placed at the same margins on top of them carry the digit art and the click listeners.
     */
    ImageView[] polygonPinImages = new ImageView[10];
    ImageView[] polygonPinButtons = new ImageView[10];

    //heart shape pin
    boolean heartShapePinLock;
    EditText heartPinInput;
    TextView heartPinDelete;
    ImageView heartPinDot1, heartPinDot2, heartPinDot3, heartPinDot4;
    ImageView[] heartPinImages = new ImageView[10];
    ImageView[] heartPinButtons = new ImageView[10];


    /**
     * Top-left margins in pixels for the polygon keys, indexed by digit, in the 720 pixel wide
     * set. Screens that are neither 1080 nor 540 wide scale both the x and the y values by
     * screenWidth / 720.
     */
    int[] polygonMarginX720 = {547, 287, 197, 373, 110, 287, 458, 27, 204, 375};
    int[] polygonMarginY720 = {823, 309, 480, 480, 651, 651, 651, 823, 823, 823};

    /**
     * Used unscaled only when the screen is exactly 1080 pixels wide, together with 210 pixel
     * square keys.
     */
    int[] polygonMarginX1080 = {811, 431, 300, 558, 173, 431, 681, 52, 310, 560};
    int[] polygonMarginY1080 = {1227, 476, 726, 726, 976, 976, 976, 1227, 1227, 1227};

    /**
     * Used unscaled only when the screen is exactly 540 pixels wide, together with 75 pixel square
     * keys.
     */
    int[] polygonMarginX540 = {410, 216, 148, 281, 83, 216, 344, 21, 153, 281};
    int[] polygonMarginY540 = {617, 232, 360, 360, 488, 488, 488, 617, 617, 617};

    /**
     * Heart pad margins on the same scheme as the polygon tables: the 720 set is scaled for other
     * widths, while the 1080 set goes with 200 pixel keys and the 540 set with 75 pixel keys.
     */
    int[] heartMarginX720 = {288, 439, 549, 520, 405, 288, 170, 56, 27, 139};
    int[] heartMarginY720 = {391, 330, 439, 594, 705, 807, 705, 594, 439, 330};
    int[] heartMarginX1080 = {431, 658, 823, 779, 606, 431, 254, 84, 40, 205};
    int[] heartMarginY1080 = {586, 495, 659, 890, 1057, 1210, 1057, 890, 659, 495};
    int[] heartMarginX540 = {215, 330, 415, 392, 304, 215, 125, 39, 16, 100};
    int[] heartMarginY540 = {290, 243, 327, 444, 529, 607, 529, 444, 327, 243};


    /**
     * Returns null, so clients cannot bind to this service and it is driven only through start
     * commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per service instance, before any start command, so the shape factory and bitmap
     * masker made here outlive every later rebuild of the lock view.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        appContext = NewLockscreenViewService.this;
        // Initialised before any start command because onStartCommand reads the lock flag through
        // this helper.
        LockStateHelper.init(appContext);
        shapeFactory = new PinShapeFactory(this);
        bitmapMasker = new BitmapMasker(this);

    }

    /**
     * Every start records its id, and when the lock flag is set it rebuilds the window from
     * scratch. START_NOT_STICKY tells the system not to recreate the service by itself after
     * killing it, so only a new start command brings the lock back.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        messageHandler = new MessageHandler();
        lastStartId = startId;

        // Without the lock flag, any window already on screen is left exactly as it is.
        if (isLockRequested()) {

            // An earlier lock window is removed and every cached piece is nulled, so
            // configureWindowParams fetches a fresh window manager and inflateLockViews inflates
            // new views instead of keeping the old ones with their old listeners.
            if (windowManager != null) {

                if (lockView != null) {

                    windowManager.removeView(lockView);
                }

                windowManager = null;
                windowParams = null;
                inflater = null;
                lockView = null;
            }

            // Order matters here: params and window manager first, then the views, then showing
            // them, because addLockViewToWindow does nothing when any of the three is still null.
            configureWindowParams();
            inflateLockViews();
            showLockViewWithPermission();
        }
        return START_NOT_STICKY;
    }

    /**
     * Builds full-screen translucent window params. With the system-overlay setting the window
     * type is TYPE_SYSTEM_ERROR; otherwise it is TYPE_PHONE, with constructor flags that ask to
     * show over the keyguard and dismiss it. The window manager is fetched at the end only when
     * none is cached.
     */
    private void configureWindowParams() {
        useSystemOverlay = LockSettingsManager.getInstance(appContext).isSystemOverlay();

        if (useSystemOverlay) {

            windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {

            windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        // These lines assign the whole flags field instead of adding bits, so the flags passed to
        // the constructor above are replaced and the window keeps only the single flag picked
        // here. From Lollipop on, FLAG_TRANSLUCENT_STATUS is chosen only when both
        // useSystemOverlay and secureFlagAllowed hold; otherwise the window draws the system bar
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (useSystemOverlay && secureFlagAllowed) {
                windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                windowParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }


        // Kept if it is already present; a rebuild from onStartCommand nulls it first, so a fresh
        // one is fetched in that case.
        if (windowManager == null) {

            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Inflates the pager host and all three candidate pages, chooses which two go into the pager,
     * and adds the page listener. The whole block is skipped while lockView exists, so calling
     * this again without clearing lockView keeps the old views and listeners.
     */
    private void inflateLockViews() {

        if (inflater == null) {

            //inflate a lock View
            inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (lockView == null) {

            lockView = inflater.inflate(R.layout.fragment_parentlockview, null);
            viewPager = (CustomViewPager) lockView.findViewById(R.id.pager);
            lockPagerAdapter = new LockPagerAdapter();
            slideUnlockPage = (RelativeLayout) inflater.inflate(R.layout.fragment_slideunlockscreen, null);
            passcodePage = (RelativeLayout) inflater.inflate(R.layout.fragment_passcodescreen, null);
            emptyPage = (RelativeLayout) inflater.inflate(R.layout.fragment_nullview, null);
            backgroundImage = (ImageView) lockView.findViewById(R.id.imgview_main_background);


            // Preferences must be loaded before the page choice below, which depends on
            // pinLockEnabled, and before bindPageViews, which runs later from addLockViewToWindow
            // and reads every lock flag.
            loadLockPreferences();
            //set the background in both branches

            if (lockEnabled) {
                backgroundImage.setImageBitmap(bitmapMasker.getBackgroundBitmap());

            } else {
                backgroundImage.setImageBitmap(bitmapMasker.getBackgroundBitmap());

            }

            //configure pages according to setting

            if (pinLockEnabled) {
                // With a lock code set, the passcode page sits at index 0, to the left of the
                // slide page; every pattern and PIN pad lives on that page.
                lockPagerAdapter.addPage(passcodePage, 0);
                lockPagerAdapter.addPage(slideUnlockPage, 1);

            } else {
                // Without a lock code the empty page takes index 0, and reaching it unlocks
                // through the page listener added below.
                lockPagerAdapter.addPage(emptyPage, 0);
                lockPagerAdapter.addPage(slideUnlockPage, 1);

            }


            viewPager.setAdapter(lockPagerAdapter);
            // The pager opens on the slide page at index 1, so the user swipes toward index 0 to
            // reach the passcode page or the empty page.
            viewPager.setCurrentItem(1);
            viewPager.setPageTransformer(true, new r());
            lockPagerAdapter.notifyDataSetChanged();


            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Only the empty page unlocks by swiping. With pinLockEnabled, landing on
                    // index 0 just shows the passcode page, and unlocking waits for a correct code
                    // or pattern.
                    if (!pinLockEnabled && viewPager.getCurrentItem() == 0) {
                        removeLockView();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Reads every lock option with a default of false, so when nothing is stored the pager shows
     * the empty page and none of the lock setups does anything.
     */
    private void loadLockPreferences() {
        pinLockEnabled = PreferenceHelper.getBoolean(getApplicationContext(), "prf_set_pin", false);
        lockEnabled = PreferenceHelper.getBoolean(getApplicationContext(), "prf_is_set_lock", false);
        slideLockEnabled = PreferenceHelper.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        dateTimeEnabled = PreferenceHelper.getBoolean(getApplicationContext(), "prf_is_set_datetime", false);
        regularPinLock = PreferenceHelper.getBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
        shapePatternLock = PreferenceHelper.getBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
        buttonPatternLock = PreferenceHelper.getBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
        photoPatternLock = PreferenceHelper.getBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
        singlePicPinLock = PreferenceHelper.getBoolean(getApplicationContext(), "prf_pin_lock_single_photo", false);
        photoPinLock = PreferenceHelper.getBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
        heartShapePinLock = PreferenceHelper.getBoolean(getApplicationContext(), "prf_set_heart_shape_pin_lock", false);
        polygonShapePinLock = PreferenceHelper.getBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
    }

    /**
     * Reads the ISLOCK flag kept by LockStateHelper, which onCreate initialised; false means this
     * start command should leave the screen alone.
     */
    private boolean isLockRequested() {
        return LockStateHelper.getFlag("ISLOCK");
    }

    /**
     * Before Android M, or when overlay permission is already granted, the view is added at once.
     * Otherwise PermissionActivity is started, and the view is added on the main thread when the
     * permission observable emits. The emitted Boolean is not inspected, so any emission leads to
     * an add attempt.
     */
    private void showLockViewWithPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(appContext)) {

                Intent permissionIntent = new Intent(appContext, PermissionActivity.class);
                // A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is required
                // to start an activity from here.
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionIntent);

                LockSettingsManager.getInstance(appContext).requestOverlayPermission()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {

                                addLockViewToWindow();
                            }
                        });
            } else {

                addLockViewToWindow();
            }
        } else {

            addLockViewToWindow();
        }
    }


    /**
     * Adds lockView with the current params and only then reads the screen metrics, which in turn
     * binds and configures all page views. The lock setups therefore run after the view is in the
     * window and already know screenWidth. The three null guards make a delayed permission
     * callback a no-op once the view has been torn down.
     */
    private void addLockViewToWindow() {

        if (windowManager != null && lockView != null && windowParams != null) {

            // The listener returns false, so it never consumes a touch and the view's normal touch
            // handling still runs.
            lockView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    return false;
                }
            });

            windowManager.addView(lockView, windowParams);
            readScreenMetrics();
        }
    }


    /**
     * Detaches the lock window, drops the view and the window manager, and asks the service to
     * stop for the last start id. Returns true only when a view was actually attached and removed;
     * a second call returns false because lockView is already null.
     */
    private boolean removeLockView() {

        // The two null checks come first so isLockViewAttached is never called on a null view.
        if (windowManager != null && lockView != null && isLockViewAttached()) {

            windowManager.removeView(lockView);
            lockView = null;
            windowManager = null;
            stopSelf(lastStartId);
            return true;
        }

        return false;
    }


    /**
     * View.isAttachedToWindow exists from API 19 (KitKat), which the annotation declares; callers
     * check lockView for null before calling this.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isLockViewAttached() {
        return lockView.isAttachedToWindow();
    }

    /**
     * Takes width and height in pixels from the resources' DisplayMetrics; the exact width then
     * decides which size table the single-picture, polygon and heart pads use.
     */
    private void readScreenMetrics() {

        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Binding happens here, after the window add, instead of at inflate time, so screenWidth
        // is already set when the setups read it.
        bindPageViews();
    }

    //set Text and fonts and set datetime or shimmer reveal for textview
    private void bindPageViews() {

        // Slide-page views are found on the slide page root, not on lockView, because that page
        // was inflated on its own.
        if (slideUnlockPage != null) {

            timeText = (TextView) slideUnlockPage.findViewById(R.id.txtview_time);
            dateText = (TextView) slideUnlockPage.findViewById(R.id.txtview_date);

            serviceMask = (ImageView) slideUnlockPage.findViewById(R.id.imageview_service_mask);

            shimmerLayout = (ShimmerFrameLayout) slideUnlockPage.findViewById(R.id.shimmerFrameLayout);
            shimmerText = (TextView) slideUnlockPage.findViewById(R.id.txt_Shimmer);
            lockBackImage = (ImageView) slideUnlockPage.findViewById(R.id.img_back_lock);

            applyDateAndNameStyles();
        }

        // All lock-type views live on the passcode page and are bound and set up even when the
        // empty page took its place in the pager; they are then simply never shown.
        if (passcodePage != null) {

            mainLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_main_layout);
            patternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_PatternLock);
            buttonPatternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_ButtonPatternLock);
            photoPatternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_PhotoPatternLock);
            singlePicLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_singlePic_Layout);
            photoPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_photoPinLock);
            heartPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_heart_Pinlayout);
            polygonPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_polygon_Pinlayout);

            //set as per their layout for pattern message
            shapePatternMessage = (TextView) passcodePage.findViewById(R.id.txtViewShapeWPattern);
            shapePatternView = (Lock9View) passcodePage.findViewById(R.id.lock_9_view);
            buttonPatternMessage = (TextView) passcodePage.findViewById(R.id.txtViewButtonWPattern);
            buttonPatternView = (Button9LockView) passcodePage.findViewById(R.id.buttonlock_9_view);
            photoPatternMessage = (TextView) passcodePage.findViewById(R.id.txtViewPhotoWPattern);
            photoPatternView = (PhotoLock9View) passcodePage.findViewById(R.id.Photolock_9_view);


            pinInput = (EditText) passcodePage.findViewById(R.id.edt_pass);
            // The regular PIN field stays hidden; digits reach it only through the pad keys
            // handled in onClick.
            pinInput.setVisibility(View.GONE);
            //getting view ids
            pinPad = (TableLayout) passcodePage.findViewById(R.id.activity_login_pad_table_layout);
            pinDeleteButton = (TextView) passcodePage.findViewById(R.id.login_access_code_delete);

            pinDot1 = (ImageView) passcodePage.findViewById(R.id.pin_code_round1);
            pinDot2 = (ImageView) passcodePage.findViewById(R.id.pin_code_round2);
            pinDot3 = (ImageView) passcodePage.findViewById(R.id.pin_code_round3);
            pinDot4 = (ImageView) passcodePage.findViewById(R.id.pin_code_round4);

            pinButton1Text = (TextView) passcodePage.findViewById(R.id.one_button);
            pinButton2Text = (TextView) passcodePage.findViewById(R.id.two_button);
            pinButton3Text = (TextView) passcodePage.findViewById(R.id.three_button);
            pinButton4Text = (TextView) passcodePage.findViewById(R.id.four_button);
            pinButton5Text = (TextView) passcodePage.findViewById(R.id.five_button);
            pinButton6Text = (TextView) passcodePage.findViewById(R.id.six_button);
            pinButton7Text = (TextView) passcodePage.findViewById(R.id.seven_button);
            pinButton8Text = (TextView) passcodePage.findViewById(R.id.eight_button);
            pinButton9Text = (TextView) passcodePage.findViewById(R.id.nine_button);
            pinButton0Text = (TextView) passcodePage.findViewById(R.id.zero_button);

            //get id for single pic pin lock
            singlePicPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.layout_PinLock);
            singlePicDigit1 = (TextView) passcodePage.findViewById(R.id.textView1);
            singlePicDigit2 = (TextView) passcodePage.findViewById(R.id.textView2);
            singlePicDigit3 = (TextView) passcodePage.findViewById(R.id.textView3);
            singlePicDigit4 = (TextView) passcodePage.findViewById(R.id.textView4);
            singlePicDigit5 = (TextView) passcodePage.findViewById(R.id.textView5);
            singlePicDigit6 = (TextView) passcodePage.findViewById(R.id.textView6);
            singlePicDigit7 = (TextView) passcodePage.findViewById(R.id.textView7);
            singlePicDigit8 = (TextView) passcodePage.findViewById(R.id.textView8);
            singlePicDigit9 = (TextView) passcodePage.findViewById(R.id.textView9);
            singlePicDigit0 = (TextView) passcodePage.findViewById(R.id.textView0);
            singlePicEmptyText = (TextView) passcodePage.findViewById(R.id.txtView_empty);
            clearPinButton = (ImageView) passcodePage.findViewById(R.id.img_Clear_pin);
            singlePicPinDot1 = (ImageView) passcodePage.findViewById(R.id.singlepic_pin_code_round1);
            singlePicPinDot2 = (ImageView) passcodePage.findViewById(R.id.singlepic_pin_code_round2);
            singlePicPinDot3 = (ImageView) passcodePage.findViewById(R.id.singlepic_pin_code_round3);
            singlePicPinDot4 = (ImageView) passcodePage.findViewById(R.id.singlepic_pin_code_round4);
            singlePicPinMask = (ImageView) passcodePage.findViewById(R.id.img_photo_mask);
            singlePicPinInput = (EditText) passcodePage.findViewById(R.id.mAccessCode);
            //get id's for photo pin lock
            photoPinInput = (EditText) passcodePage.findViewById(R.id.edt_PhotoPinPass);
            loginPad = (TableLayout) passcodePage.findViewById(R.id.login_pad_table_layout);
            clearTextButton = (TextView) passcodePage.findViewById(R.id.txt_Clear);
            pinButton1Img = (ImageView) passcodePage.findViewById(R.id.one_button_img);
            pinButton2Img = (ImageView) passcodePage.findViewById(R.id.two_button_img);
            pinButton3Img = (ImageView) passcodePage.findViewById(R.id.three_button_img);
            pinButton4Img = (ImageView) passcodePage.findViewById(R.id.four_button_img);
            pinButton5Img = (ImageView) passcodePage.findViewById(R.id.five_button_img);
            pinButton6Img = (ImageView) passcodePage.findViewById(R.id.six_button_img);
            pinButton7Img = (ImageView) passcodePage.findViewById(R.id.seven_button_img);
            pinButton8Img = (ImageView) passcodePage.findViewById(R.id.eight_button_img);
            pinButton9Img = (ImageView) passcodePage.findViewById(R.id.nine_button_img);
            pinButton0Img = (ImageView) passcodePage.findViewById(R.id.zero_button_img);
            photoPinDot1 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round1);
            photoPinDot2 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round2);
            photoPinDot3 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round3);
            photoPinDot4 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round4);
            //get id's for polygon shape pin lock
            polygonPinInput = (EditText) passcodePage.findViewById(R.id.edt_polygon_shape_pin_lock);
            polygonPinDelete = (TextView) passcodePage.findViewById(R.id.polygon_pin_code_delete);
            polygonPinDot1 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round1);
            polygonPinDot2 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round2);
            polygonPinDot3 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round3);
            polygonPinDot4 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round4);

            //get id's for heart shape pin lock
            heartPinInput = (EditText) passcodePage.findViewById(R.id.edt_heart_shape_pin_lock);
            heartPinDelete = (TextView) passcodePage.findViewById(R.id.heart_pin_code_delete);
            heartPinDot1 = (ImageView) passcodePage.findViewById(R.id.heart_pin_code_round1);
            heartPinDot2 = (ImageView) passcodePage.findViewById(R.id.heart_pin_code_round2);
            heartPinDot3 = (ImageView) passcodePage.findViewById(R.id.heart_pin_code_round3);
            heartPinDot4 = (ImageView) passcodePage.findViewById(R.id.heart_pin_code_round4);


            //apply styles and set all logic here
            setupShapePatternLock();
            // Each setup acts only when its own flag is set and only hides containers, never shows
            // one. The container left visible is the one no enabled setup hid, so with a single
            // lock type enabled its own container is the only one left showing.
            setupButtonPatternLock();
            setupPhotoPatternLock();
            setupPinLock();
            setupSinglePicPinLock();
            setupPhotoPinLock();
            setupPolygonPinLock();
            setupHeartPinLock();

        }


    }

    /**
     * Styles the slide page. When the date and time option is on it sets clock and date colour and
     * font and starts the minute-tick receiver. It then sets the display name text, colour and
     * font, starts the shimmer, and loads or hides the photo mask.
     */
    private void applyDateAndNameStyles() {
        if (dateTimeEnabled) {

            // A stored colour of 0 counts as unset and keeps the layout's own text colour; as a
            // result fully transparent black cannot be picked.
            if (PreferenceHelper.getInt(getApplicationContext(), "prf_set_color_code", 0) != 0) {
                int color = PreferenceHelper.getInt(getApplicationContext(), "prf_set_color_code", 0);
                dateText.setTextColor(color);
                timeText.setTextColor(color);
            }


            // A non-empty stored font name is loaded as an asset path; Typeface.createFromAsset
            // throws when that asset cannot be found.
            if (PreferenceHelper.getString(getApplicationContext(), "prf_set_date_font_name", "").length() != 0) {

                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), PreferenceHelper.getString(getApplicationContext(), "prf_set_date_font_name", ""));
                dateText.setTypeface(tf);
                timeText.setTypeface(tf);
            } else {
                // Reached when the first read gave an empty string; this second read passes
                // FontFamilies.names[0] as its default value.
                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), PreferenceHelper.getString(getApplicationContext(), "prf_set_date_font_name", FontFamilies.names[0]));
                dateText.setTypeface(tf);
                timeText.setTypeface(tf);


            }


            //Register the time date receiver

            IntentFilter filter = new IntentFilter();
            // ACTION_TIME_TICK is sent by the system once a minute and is only delivered to
            // receivers registered in code, as this one is.
            filter.addAction(Intent.ACTION_TIME_TICK);

            // A later start rebuilds the pages, so the receiver of the old views goes first.
            if (timeReceiverRegistered) {
                unregisterReceiver(timeReceiver);
            }
            // The new receiver holds the freshly bound views, so each tick updates the clock that
            // is on screen now and not views from a torn-down window.
            timeReceiver = new TimeDateReceiver(timeText, dateText);

            registerReceiver(timeReceiver, filter);
            timeReceiverRegistered = true;


            new DateTimeUpdater(timeText, dateText).start();

        }

        // An empty stored name keeps the shimmer text from the layout.
        if (PreferenceHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "").length() != 0) {
            String displayName = PreferenceHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            shimmerText.setText(displayName);
        }

        // The name colour also tints the back-lock image through a colour filter; a stored value
        // of 0 again means unset.
        if (PreferenceHelper.getInt(getApplicationContext(), "prf_set_name_color", 0) != 0) {
            int dispNamecolor = PreferenceHelper.getInt(getApplicationContext(), "prf_set_name_color", 0);

            shimmerText.setTextColor(dispNamecolor);
            lockBackImage.setColorFilter(dispNamecolor);
        }

        if (PreferenceHelper.getString(getApplicationContext(), "prf_set_name_font_style", "").length() != 0) {

            Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), PreferenceHelper.getString(getApplicationContext(), "prf_set_name_font_style", ""));
            shimmerText.setTypeface(tf);
        } else {
            Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), PreferenceHelper.getString(getApplicationContext(), "prf_set_name_font_style", FontFamilies.names[0]));
            shimmerText.setTypeface(tf);
        }


        // Started on every bind, because the slide page and its shimmer layout are rebuilt on each
        // lock start.
        shimmerLayout.startShimmerAnimation();

        //Set the Service Mask
        if (slideLockEnabled) {

            // Once hidden here, nothing below makes the mask visible again, though a stored photo
            // is still decoded and set on it.
            serviceMask.setVisibility(View.GONE);
        }

        String uri = PreferenceHelper.getString(getApplicationContext(), "prf_selected_uri", "");
        int framePosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_frame_position", 0);

        // An empty URI hides the mask; otherwise the photo is loaded and fitted to the width and
        // height of the frame at the stored position, which defaults to 0.
        if (uri.length() == 0) {

            serviceMask.setVisibility(View.GONE);

        } else {
            Bitmap photo = BitmapLoader.load(Uri.parse(uri));
            photo = BitmapMasker.fit(photo, shapeFactory.getFrameWidth(framePosition), shapeFactory.getFrameHeight(framePosition));

            serviceMask.setImageBitmap(photo);

        }

    }


    /**
     * Removes the window if it is still attached, then unregisters the tick receiver when one was
     * registered.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        removeLockView();

        // unregisterReceiver throws for a receiver that was never registered, so the flag guards
        // the call.
        if (timeReceiverRegistered) {

            unregisterReceiver(timeReceiver);
        }
    }

    /**
     * Leaves only the button-pattern container showing and compares each finished pattern string
     * with the stored style, ignoring case. A click on the pattern view turns pager paging off. A
     * wrong pattern turns paging back on and shows a message that clears after two seconds, and a
     * match removes the lock window.
     */
    private void setupButtonPatternLock() {

        if (buttonPatternLock) {
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);
            PreferenceHelper.patternStyleSet = true;

            // Read once when the lock is built and captured as final by the callback, so a style
            // changed while the lock is shown takes effect only on the next start.
            final String style = PreferenceHelper.getString(getApplicationContext(), "prf_button_pattern_style", "");
            handler = new Handler();
            clearPatternErrorRunnable = new Runnable() {
                @Override
                public void run() {

                    buttonPatternMessage.setText("");
                }
            };
            // Paging stays off after a correct pattern because the window is removed at that point
            // anyway.
            buttonPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setPagingEnabled(false);

                }
            });

            buttonPatternView.setCallBack(new Button9LockView.PatternCallback() {

                @Override
                public void onPattern(String result) {

                    if (style.equalsIgnoreCase(result)) {

                        removeLockView();

                    } else {
                        viewPager.setPagingEnabled(true);
                        buttonPatternMessage.setText("Wrong Pattern");
                        //Clear the message using a runnable (so the text is visible)
                        handler.removeCallbacks(clearPatternErrorRunnable);
                        // Removing first restarts the timer on each wrong try: wrong at 0 s and
                        // again at 1.5 s clears the text at 3.5 s, not at 2 s.
                        handler.postDelayed(clearPatternErrorRunnable, 2000);

                    }
                }
            });


        }
    }

    /**
     * Same flow as the button pattern lock, for the Lock9View with its own stored style and
     * message view.
     */
    private void setupShapePatternLock() {

        if (shapePatternLock) {
            mainLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            singlePicLayout.setVisibility(View.GONE);

            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);
            PreferenceHelper.patternStyleSet = true;

            final String style = PreferenceHelper.getString(getApplicationContext(), "prf_shape_pattern_style", "");
            // These fields are also assigned by the other two pattern setups; the callback below
            // reads them when it runs, not when it was created.
            handler = new Handler();
            clearPatternErrorRunnable = new Runnable() {
                @Override
                public void run() {

                    shapePatternMessage.setText("");
                }
            };
            shapePatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setPagingEnabled(false);

                }
            });
            shapePatternView.setCallBack(new Lock9View.PatternCallback() {

                @Override
                public void onPattern(String result) {

                    if (style.equalsIgnoreCase(result)) {

                        removeLockView();

                    } else {
                        viewPager.setPagingEnabled(true);
                        shapePatternMessage.setText("Wrong Pattern");
                        //Clear the message using a runnable (so the text is visible)
                        handler.removeCallbacks(clearPatternErrorRunnable);
                        handler.postDelayed(clearPatternErrorRunnable, 2000);

                    }
                }
            });

        }


    }

    /**
     * Same flow again for the PhotoLock9View, with the photo-pattern style and message view.
     */
    private void setupPhotoPatternLock() {


        if (photoPatternLock) {
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);
            PreferenceHelper.patternStyleSet = true;

            final String style = PreferenceHelper.getString(getApplicationContext(), "prf_photo_pattern_style", "");
            handler = new Handler();
            clearPatternErrorRunnable = new Runnable() {
                @Override
                public void run() {

                    photoPatternMessage.setText("");
                }
            };
            photoPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setPagingEnabled(false);

                }
            });

            photoPatternView.setCallBack(new PhotoLock9View.PatternCallback() {

                @Override
                public void onPattern(String result) {

                    if (style.equalsIgnoreCase(result)) {

                        removeLockView();

                    } else {
                        viewPager.setPagingEnabled(true);
                        photoPatternMessage.setText("Wrong Pattern");
                        //Clear the message using a runnable (so the text is visible)
                        handler.removeCallbacks(clearPatternErrorRunnable);
                        handler.postDelayed(clearPatternErrorRunnable, 2000);

                    }
                }
            });


        }


    }

    /**
     * Leaves mainLayout showing, since it is the one container this method does not hide, and
     * routes the ten digit keys and the delete key to this service's onClick. Key backgrounds come
     * from the stored shape or button choice, and the hidden pinInput's watcher checks the code
     * once four digits are in.
     */
    private void setupPinLock() {

        if (regularPinLock) {
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);

            //get events for 0-9 buttons
            pinButton1Text.setOnClickListener(this);
            pinButton2Text.setOnClickListener(this);
            pinButton3Text.setOnClickListener(this);
            pinButton4Text.setOnClickListener(this);
            pinButton5Text.setOnClickListener(this);
            pinButton6Text.setOnClickListener(this);
            pinButton7Text.setOnClickListener(this);
            pinButton8Text.setOnClickListener(this);
            pinButton9Text.setOnClickListener(this);
            pinButton0Text.setOnClickListener(this);

            //get event for delete button
            pinDeleteButton.setOnClickListener(this);

            // Both options may be true; the button branch runs second, so its backgrounds replace
            // the shape ones.
            boolean shapePinEnabled = PreferenceHelper.getBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
            boolean buttonPinEnabled = PreferenceHelper.getBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);

            if (shapePinEnabled) {
                int shapePinPosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);

                pinButton1Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));
                pinButton2Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));
                pinButton3Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));
                pinButton4Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));
                pinButton5Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));
                pinButton6Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));
                pinButton7Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));
                pinButton8Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));
                pinButton9Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));
                pinButton0Text.setBackground(shapeFactory.getShapeBackground(shapePinPosition));


            }
            if (buttonPinEnabled) {
                int buttonPinPosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

                pinButton1Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                pinButton2Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                pinButton3Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                pinButton4Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                pinButton5Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                pinButton6Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                pinButton7Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                pinButton8Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                pinButton9Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                pinButton0Text.setBackground(shapeFactory.getButtonBackground(buttonPinPosition));
                // Some button styles get black digit text; applyButtonPositionTint decides by the
                // same stored position used for the backgrounds just above.
                applyButtonPositionTint(PreferenceHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));
            }

            pinInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // updatePinDots only fills the dot for the new length, so the dots stay
                        // right while digits arrive one at a time. For example, typing a third
                        // digit fills dot 3, while dots 1 and 2 were filled by the two earlier
                        // calls.
                        updatePinDots(pinInput.getText().length());

                        // Checked only at exactly PIN_LENGTH; onClick stops appending at four
                        // digits, so input from the pad never goes past it.
                        if (pinInput.getText().length() == PIN_LENGTH) {
                            String pin = PreferenceHelper.getString(getApplicationContext(), "prf_set_pin_code", "");
                            if (pin.equalsIgnoreCase(pinInput.getText().toString())) {

                                removeLockView();
                            } else {
                                // resetPinDots already clears the field, and each setText here
                                // runs this watcher again with length 0, where neither the dot
                                // update nor the check does anything.
                                resetPinDots();
                                pinInput.setText("");
                                shakePinLayout();

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            });

        }
    }

    /**
     * Leaves only the single-picture container showing. The pad is sized to a frame bitmap chosen
     * by exact screen width, and the chosen photo is masked into that frame behind the keys. The
     * keys share the same shape position for their look. Digit keys go to onClick, which appends
     * to the hidden singlePicPinInput, and its watcher checks the code.
     */
    private void setupSinglePicPinLock() {

        if (singlePicPinLock) {
            photoPinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);

            singlePicPinInput.setVisibility(View.GONE);
            singlePicShapePosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_singlepic_pinlock_shape_position", 0);

            // Only widths of exactly 1080 or 720 pixels get their own frames; any other width,
            // 1440 or 540 included, uses the default frame.
            if (screenWidth == 1080) {
                singlePicPinFrame = shapeFactory.getSinglePicFrame1080(singlePicShapePosition);
            } else if (screenWidth == 720) {
                singlePicPinFrame = shapeFactory.getSinglePicFrame720(singlePicShapePosition);
            } else

            {
                singlePicPinFrame = shapeFactory.getSinglePicFrameDefault(singlePicShapePosition);

            }
            // The pad takes the frame's pixel size and is centred in its parent, so the masked
            // photo and the keys line up with the frame.
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(singlePicPinFrame.getWidth(), singlePicPinFrame.getHeight());
            lParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            singlePicPinLayout.setLayoutParams(lParams);

            singlePicPinEnabled = PreferenceHelper.getBoolean(getApplicationContext(), "prf_is_set_single_pic_pin_uri", false);
            singlePicPinUri = PreferenceHelper.getString(getApplicationContext(), "prf_selected_single_pic_pin_uri", "");

            // With no picture chosen, the mask view keeps whatever image the layout gives it.
            if (singlePicPinEnabled) {
                Bitmap singlePicMask = BitmapLoader.load(Uri.parse(singlePicPinUri));
                singlePicMask = BitmapMasker.mask(singlePicMask, singlePicPinFrame);
                singlePicPinMask.setImageBitmap(singlePicMask);
            }

            //set backgrounds of digits textviews

            singlePicDigit1.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicDigit2.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicDigit3.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicDigit4.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicDigit5.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicDigit6.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicDigit7.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicDigit8.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicDigit9.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicDigit0.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));
            singlePicEmptyText.setBackground(shapeFactory.getKeyBackground(singlePicShapePosition));

            clearPinButton.setOnClickListener(this);
            singlePicDigit1.setOnClickListener(this);
            singlePicDigit2.setOnClickListener(this);
            singlePicDigit3.setOnClickListener(this);
            singlePicDigit4.setOnClickListener(this);
            singlePicDigit5.setOnClickListener(this);
            singlePicDigit6.setOnClickListener(this);
            singlePicDigit7.setOnClickListener(this);
            singlePicDigit8.setOnClickListener(this);
            singlePicDigit9.setOnClickListener(this);
            singlePicDigit0.setOnClickListener(this);
            // The blank cell is clickable, but onClick has no case for its id, so a tap on it only
            // runs the shared photo-PIN check after the switch.
            singlePicEmptyText.setOnClickListener(this);

            singlePicPinInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {

                        // Same dot-per-length and check flow as the regular PIN, compared against
                        // the single-photo code.
                        updateSinglePicPinDots(singlePicPinInput.getText().length());

                        if (singlePicPinInput.getText().length() == PIN_LENGTH) {
                            String pin = PreferenceHelper.getString(getApplicationContext(), "prf_set_single_photo_pin_code", "");

                            if (pin.equalsIgnoreCase(singlePicPinInput.getText().toString())) {
                                removeLockView();
                            } else {
                                resetSinglePicPinDots();
                                singlePicPinInput.setText("");
                                shakeSinglePicPin();


                            }
                        }

                    } catch (Exception e) {

                        // Any exception from the dot update or the check is logged here and not
                        // passed on to the text framework.
                        Log.e("TAG", "" + e);
                    }

                }
            });
        }


    }

    /**
     * Leaves only the photo-PIN container showing. Two user photos are cut to two chosen shapes.
     * The normal one is shown on all ten keys, and the pressed one replaces a key's image while a
     * finger is down. Key taps go to onClick, which appends fixed digits to the hidden
     * photoPinInput and checks it after its switch.
     */
    private void setupPhotoPinLock() {

        if (photoPinLock) {
            singlePicLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);

            photoPinInput.setVisibility(View.GONE);
            // Shape indexes for the two key states, each 0 when nothing is stored.
            normalPinPosition = PreferenceHelper.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
            pressedPinPosition = PreferenceHelper.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
            //get bitmaps of pin images

            Bitmap bmNormal = shapeFactory.getShapeBitmap(normalPinPosition);
            Bitmap bmPressed = shapeFactory.getShapeBitmap(pressedPinPosition);


            //set Images

            normalPinBitmap = BitmapLoader.load(Uri.parse(PreferenceHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", "")));
            // The normal photo is loaded from its stored URI and cut to the normal shape before it
            // is put on the keys.
            normalPinBitmap = BitmapMasker.mask(normalPinBitmap, bmNormal);
            // All ten keys are given the one normal bitmap object.
            setPhotoPinButtonImages(normalPinBitmap);


            pressedPinBitmap = BitmapLoader.load(Uri.parse(PreferenceHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", "")));
            pressedPinBitmap = BitmapMasker.mask(pressedPinBitmap, bmPressed);


            //get events for 0-9 buttons
            pinButton1Img.setOnClickListener(this);
            // Swaps the key image on finger down and back on finger up. Returning false leaves the
            // event unconsumed, so the click listener set just above still fires. ACTION_MASK
            // strips the pointer-index bits from multi-touch actions before the switch.
            pinButton1Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();

                            break;
                    }
                    return false;
                }
            });
            // Keys 2 through 0 repeat the same click and touch wiring as key 1, each with its own
            // listener instance.
            pinButton2Img.setOnClickListener(this);
            pinButton2Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();

                            break;
                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });
            pinButton3Img.setOnClickListener(this);
            pinButton3Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });
            pinButton4Img.setOnClickListener(this);
            pinButton4Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;

                    }
                    return false;
                }
            });
            pinButton5Img.setOnClickListener(this);
            pinButton5Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });
            pinButton6Img.setOnClickListener(this);
            pinButton6Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });
            pinButton7Img.setOnClickListener(this);
            pinButton7Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });
            pinButton8Img.setOnClickListener(this);
            pinButton8Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });
            pinButton9Img.setOnClickListener(this);
            pinButton9Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });
            pinButton0Img.setOnClickListener(this);
            pinButton0Img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            view.setImageBitmap(pressedPinBitmap);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:

                            view.setImageBitmap(normalPinBitmap);
                            view.invalidate();
                            break;
                    }
                    return false;
                }
            });


            //get event for delete button
            clearTextButton.setOnClickListener(this);

        }


    }

    /**
     * Leaves only the polygon container showing and builds twenty views in code. Ten photo images
     * sit below ten digit buttons, all placed by absolute top-left margins from the polygon
     * tables. Taps append the button's digit to the hidden polygonPinInput, and the click listener
     * itself checks the code at four digits, since this field has no text watcher.
     */
    private void setupPolygonPinLock() {

        if (polygonShapePinLock) {

            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            heartPinLayout.setVisibility(View.GONE);


            // Shape index used both to mask the photos and to pick the key art and key background;
            // 0 when unset.
            int polygonShapePosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);

            polygonPinInput.setVisibility(View.GONE);

            for (int i = 0; i < polygonPinImages.length; i++) {

                // Ids and tags are the digit index 0 to 9; the buttons get the same small ids, and
                // their click listener switches on them.
                polygonPinImages[i] = new ImageView(this);
                polygonPinImages[i].setId(i);
                polygonPinImages[i].setTag(i);
                // Widths of 1080 and 540 pixels have their own size and margins. Any other width
                // scales the 720 pixel set to the screen.
                if (screenWidth != 1080 && screenWidth != 540) {
                    // Multiplying before dividing keeps integer rounding small. At width 768 the
                    // size is 135 * 768 / 720 = 144, and the first x margin is 547 * 768 / 720 =
                    // 583, truncated from 583.46. Vertical margins scale by width too, not by
                    // height.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                    lp.setMargins(polygonMarginX720[i] * screenWidth / 720, polygonMarginY720[i] * screenWidth / 720, 0, 0);
                    polygonPinImages[i].setLayoutParams(lp);
                }
                if (screenWidth == 1080) {

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                    lp.setMargins(polygonMarginX1080[i], polygonMarginY1080[i], 0, 0);
                    polygonPinImages[i].setLayoutParams(lp);
                }
                if (screenWidth == 540) {

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                    lp.setMargins(polygonMarginX540[i], polygonMarginY540[i], 0, 0);
                    polygonPinImages[i].setLayoutParams(lp);
                }

                // Images are added before the buttons, so the buttons at the same margins are
                // drawn on top of them in the RelativeLayout.
                polygonPinLayout.addView(polygonPinImages[i]);

            }

            // Entry i of the stored URI array is the photo under key i, and a null entry clears
            // that image; an empty array leaves every image blank.
            String[] uriArray = getStringArrayPref("POLYGON_URI_PATH_ARRAY", getApplicationContext());

            if (uriArray.length > 0) {
                for (int i = 0; i < uriArray.length; i++) {
                    if (uriArray[i] == null) {
                        // Resource id 0 names no resource, so this leaves the image view with no
                        // drawable.
                        polygonPinImages[i].setImageResource(0);
                    } else {
                        Bitmap photo = BitmapLoader.load(Uri.parse(uriArray[i]));
                        // Each photo is cut to the shape bitmap for the stored polygon position
                        // before it is shown.
                        photo = BitmapMasker.mask(photo, shapeFactory.getShapeBitmap(polygonShapePosition));
                        polygonPinImages[i].setImageBitmap(photo);
                    }
                }
            }

            for (int i = 0; i < polygonPinButtons.length; i++) {
                polygonPinButtons[i] = new ImageView(this);
                // getPinBitmaps must return at least ten bitmaps, indexed by digit, for this loop
                // to fill every key.
                polygonPinButtons[i].setImageBitmap(shapeFactory.getPinBitmaps(polygonShapePosition).get(i));
                polygonPinButtons[i].setBackground(shapeFactory.getKeyBackground(polygonShapePosition));
                polygonPinButtons[i].setId(i);
                polygonPinButtons[i].setTag(i);
                polygonPinButtons[i].setClickable(true);

                if (screenWidth != 1080 && screenWidth != 540) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                    lp.setMargins(polygonMarginX720[i] * screenWidth / 720, polygonMarginY720[i] * screenWidth / 720, 0, 0);
                    polygonPinButtons[i].setLayoutParams(lp);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                    lp.setMargins(polygonMarginX1080[i], polygonMarginY1080[i], 0, 0);
                    polygonPinButtons[i].setLayoutParams(lp);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                    lp.setMargins(polygonMarginX540[i], polygonMarginY540[i], 0, 0);
                    polygonPinButtons[i].setLayoutParams(lp);
                }
                polygonPinLayout.addView(polygonPinButtons[i]);
                // One listener instance per button, all with the same body; the digit to append
                // comes from v.getId(), which matches the loop index set above.
                polygonPinButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case 0:
                                // A fifth tap is ignored.
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("0");
                                }
                                break;
                            case 1:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("1");
                                }
                                break;
                            case 2:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("2");
                                }
                                break;
                            case 3:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("3");
                                }
                                break;
                            case 4:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("4");
                                }
                                break;
                            case 5:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("5");
                                }
                                break;
                            case 6:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("6");
                                }
                                break;
                            case 7:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("7");
                                }
                                break;
                            case 8:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("8");
                                }
                                break;
                            case 9:
                                if (polygonPinInput.getText().length() < PIN_LENGTH) {

                                    polygonPinInput.append("9");
                                }
                                break;

                        }

                        // The dot update and the check run inside the listener because
                        // polygonPinInput has no text watcher to do it.
                        updatePolygonPinDots(polygonPinInput.getText().length());

                        if (polygonPinInput.getText().length() == PIN_LENGTH) {
                            //compare here
                            String pin = PreferenceHelper.getString(getApplicationContext(), "prf_set_polygon_pin_code", "");
                            // A match removes the window. On a mismatch the pad shakes first, then
                            // the dots and the field are cleared, so the next tap starts a new
                            // code.
                            if (pin.equalsIgnoreCase(polygonPinInput.getText().toString())) {
                                removeLockView();
                            } else {
                                shakePolygonPin();
                                resetPolygonPinDots();
                                polygonPinInput.setText("");

                            }


                        }


                    }
                });

            }

            // Starts the pad with all four dots empty and the hidden field cleared.
            resetPolygonPinDots();
            polygonPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The delete key clears the whole entry and every dot, not just the last
                    // digit.
                    resetPolygonPinDots();
                }
            });


        }

    }

    /**
     * Same construction and check as the polygon pad, with different inputs. It uses the heart
     * margin tables, 200 pixel keys at 1080 width, the heart shape position, the URI array stored
     * under URI_PATH_ARRAY and the stored heart PIN code.
     */
    private void setupHeartPinLock() {

        if (heartShapePinLock) {
            singlePicLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);

            int heartShapePosition = PreferenceHelper.getInt(getApplicationContext(), "prf_selected_heartpinlock_shape_position", 0);
            heartPinInput.setVisibility(View.GONE);

            for (int i = 0; i < heartPinImages.length; i++) {

                heartPinImages[i] = new ImageView(this);
                heartPinImages[i].setId(i);
                heartPinImages[i].setTag(i);
                // For example, at width 1440 the keys are 135 * 1440 / 720 = 270 pixels, and digit
                // 0 sits at x 288 * 2 = 576 and y 391 * 2 = 782.
                if (screenWidth != 1080 && screenWidth != 540) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                    lp.setMargins(heartMarginX720[i] * screenWidth / 720, heartMarginY720[i] * screenWidth / 720, 0, 0);
                    heartPinImages[i].setLayoutParams(lp);
                }
                if (screenWidth == 1080) {

                    // At exactly 1080 pixels wide the heart keys are 200 pixels square, a little
                    // smaller than the 210 pixel polygon keys.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(200, 200);
                    lp.setMargins(heartMarginX1080[i], heartMarginY1080[i], 0, 0);
                    heartPinImages[i].setLayoutParams(lp);
                }
                if (screenWidth == 540) {

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                    lp.setMargins(heartMarginX540[i], heartMarginY540[i], 0, 0);
                    heartPinImages[i].setLayoutParams(lp);
                }

                heartPinLayout.addView(heartPinImages[i]);

            }

            // This array uses its own key, URI_PATH_ARRAY, separate from the polygon pad's
            // POLYGON_URI_PATH_ARRAY.
            String[] uriArray = getStringArrayPref("URI_PATH_ARRAY", getApplicationContext());

            if (uriArray.length > 0) {
                for (int i = 0; i < uriArray.length; i++) {
                    if (uriArray[i] == null) {
                        // A null bitmap clears the image, which has the same effect as
                        // setImageResource(0) in the polygon pad.
                        heartPinImages[i].setImageBitmap(null);
                    } else {
                        Bitmap photo = BitmapLoader.load(Uri.parse(uriArray[i]));
                        photo = BitmapMasker.mask(photo, shapeFactory.getShapeBitmap(heartShapePosition));
                        heartPinImages[i].setImageBitmap(photo);
                    }
                }
            }

            for (int i = 0; i < heartPinButtons.length; i++) {
                heartPinButtons[i] = new ImageView(this);
                heartPinButtons[i].setImageBitmap(shapeFactory.getPinBitmaps(heartShapePosition).get(i));
                heartPinButtons[i].setBackground(shapeFactory.getKeyBackground(heartShapePosition));
                heartPinButtons[i].setId(i);
                heartPinButtons[i].setTag(i);
                heartPinButtons[i].setClickable(true);

                if (screenWidth != 1080 && screenWidth != 540) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
                    lp.setMargins(heartMarginX720[i] * screenWidth / 720, heartMarginY720[i] * screenWidth / 720, 0, 0);
                    heartPinButtons[i].setLayoutParams(lp);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(200, 200);
                    lp.setMargins(heartMarginX1080[i], heartMarginY1080[i], 0, 0);
                    heartPinButtons[i].setLayoutParams(lp);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                    lp.setMargins(heartMarginX540[i], heartMarginY540[i], 0, 0);
                    heartPinButtons[i].setLayoutParams(lp);
                }
                heartPinLayout.addView(heartPinButtons[i]);
                // The digit again comes from v.getId(), which is the loop index 0 to 9 set on each
                // button.
                heartPinButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case 0:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("0");
                                }
                                break;
                            case 1:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("1");
                                }
                                break;
                            case 2:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("2");
                                }
                                break;
                            case 3:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("3");
                                }
                                break;
                            case 4:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("4");
                                }
                                break;
                            case 5:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("5");
                                }
                                break;
                            case 6:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("6");
                                }
                                break;
                            case 7:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("7");
                                }
                                break;
                            case 8:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("8");
                                }
                                break;
                            case 9:
                                if (heartPinInput.getText().length() < PIN_LENGTH) {

                                    heartPinInput.append("9");
                                }
                                break;

                        }

                        updateHeartPinDots(heartPinInput.getText().length());

                        if (heartPinInput.getText().length() == PIN_LENGTH) {
                            //compare here
                            String pin = PreferenceHelper.getString(getApplicationContext(), "prf_set_heart_pin_code", "");
                            if (pin.equalsIgnoreCase(heartPinInput.getText().toString())) {
                                removeLockView();
                            } else {
                                shakeHeartPin();
                                resetHeartPinDots();
                                heartPinInput.setText("");

                            }


                        }


                    }
                });

            }

            // Starts the pad with all four dots empty, and the delete key below clears the whole
            // entry at once.
            resetHeartPinDots();
            heartPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    resetHeartPinDots();
                }
            });


        }

    }

    /**
     * Shared handler for three pads. Regular PIN keys append their own label text to pinInput,
     * single-picture keys append their label text to singlePicPinInput, and photo keys append
     * fixed digits to photoPinInput. Each append stops at PIN_LENGTH. The regular and
     * single-picture codes are checked by their text watchers, and the photo code by the block
     * after the switch.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //Used By Common Pins
            case R.id.one_button: {
                // The key's own text is appended, so the digit entered is whatever label the
                // layout puts on that key.
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton1Text.getText());
                }
                break;
            }
            case R.id.two_button: {
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton2Text.getText());
                }
                break;
            }

            case R.id.three_button: {
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton3Text.getText());
                }
                break;
            }
            case R.id.four_button: {
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton4Text.getText());
                }
                break;
            }
            case R.id.five_button: {
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton5Text.getText());
                }
                break;
            }
            case R.id.six_button: {
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton6Text.getText());
                }
                break;
            }
            case R.id.seven_button: {
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton7Text.getText());
                }
                break;
            }
            case R.id.eight_button: {
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton8Text.getText());
                }
                break;
            }
            case R.id.nine_button: {
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton9Text.getText());
                }
                break;
            }
            case R.id.zero_button: {
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(pinButton0Text.getText());
                }
                break;
            }

            //For Single Pic Pins
            case R.id.textView1: {
                // Single-picture keys also append their label text; the watcher on
                // singlePicPinInput fills the dots and checks the code.
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit1.getText());
                }
                break;
            }
            case R.id.textView2: {
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit2.getText());
                }
                break;
            }

            case R.id.textView3: {
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit3.getText());
                }
                break;
            }
            case R.id.textView4: {
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit4.getText());
                }
                break;
            }
            case R.id.textView5: {
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit5.getText());
                }
                break;
            }
            case R.id.textView6: {
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit6.getText());
                }
                break;
            }
            case R.id.textView7: {
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit7.getText());
                }
                break;
            }
            case R.id.textView8: {
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit8.getText());
                }
                break;
            }
            case R.id.textView9: {
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit9.getText());
                }
                break;
            }
            case R.id.textView0: {
                if (singlePicPinInput.getText().length() < PIN_LENGTH) {
                    singlePicPinInput.append(singlePicDigit0.getText());
                }
                break;
            }

            // The clear key empties the whole single-picture entry and all four of its dots.
            case R.id.img_Clear_pin: {
                resetSinglePicPinDots();
                break;
            }
            //for clear (delete)button
            case R.id.login_access_code_delete: {

                // Clears all four dots and the field, not only the last digit.
                resetPinDots();
                break;
            }
            //For Photo Pin
            case R.id.one_button_img: {
                // Photo keys show images rather than text, so the digit is written here as a fixed
                // string.
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("1");
                }
                break;
            }
            case R.id.two_button_img: {
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("2");
                }
                break;
            }
            case R.id.three_button_img: {
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("3");
                }
                break;
            }
            case R.id.four_button_img: {
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("4");
                }
                break;
            }
            case R.id.five_button_img: {
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("5");
                }
                break;
            }
            case R.id.six_button_img: {
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("6");
                }
                break;
            }
            case R.id.seven_button_img: {
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("7");
                }
                break;
            }
            case R.id.eight_button_img: {
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("8");
                }
                break;
            }
            case R.id.nine_button_img: {
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("9");
                }
                break;
            }

            case R.id.zero_button_img: {
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("0");
                }
                break;
            }
            //for clear photo pin button
            case R.id.txt_Clear: {

                resetPhotoPinDots();
                break;
            }

        }

        // Runs after every click handled here, including regular and single-picture keys and the
        // clear keys. It does anything beyond the dot update only when the photo entry holds
        // exactly PIN_LENGTH digits.
        try {

            // Same one-dot-per-length update as the other pads; after a clear the length is 0 and
            // nothing changes.
            updatePhotoPinDots(photoPinInput.getText().length());

            if (photoPinInput.getText().length() == PIN_LENGTH) {

                String pin = PreferenceHelper.getString(getApplicationContext(), "prf_set_photo_pin_code", "");
                if (pin.equalsIgnoreCase(photoPinInput.getText().toString())) {

                    removeLockView();
                } else {
                    // Here the shake comes after clearing, and it runs on loginPad, the photo key
                    // table.
                    resetPhotoPinDots();
                    photoPinInput.setText("");
                    shakePhotoPin();
                }
            }


        } catch (Exception ex) {

            // Any exception from the photo check is logged and not rethrown to the click dispatch.
            Log.e("ContentValues", "" + ex);

        }


    }

    /**
     * Sets black digit text for button styles 3, 4, 6, 7, 10, 11 and 16; any other position keeps
     * the text colour from the layout.
     */
    private void applyButtonPositionTint(int position) {

        if (position == 3) {
            setButtonTextBlack();
        }
        if (position == 4) {
            setButtonTextBlack();
        }
        if (position == 6) {
            setButtonTextBlack();
        }
        if (position == 7) {
            setButtonTextBlack();
        }
        if (position == 10) {
            setButtonTextBlack();
        }
        if (position == 11) {
            setButtonTextBlack();
        }
        if (position == 16) {
            setButtonTextBlack();
        }
    }

    /**
     * Covers the ten regular PIN digit keys only, not the delete key.
     */
    private void setButtonTextBlack() {
        pinButton1Text.setTextColor(Color.BLACK);
        pinButton2Text.setTextColor(Color.BLACK);
        pinButton3Text.setTextColor(Color.BLACK);
        pinButton4Text.setTextColor(Color.BLACK);
        pinButton5Text.setTextColor(Color.BLACK);
        pinButton6Text.setTextColor(Color.BLACK);
        pinButton7Text.setTextColor(Color.BLACK);
        pinButton8Text.setTextColor(Color.BLACK);
        pinButton9Text.setTextColor(Color.BLACK);
        pinButton0Text.setTextColor(Color.BLACK);
    }

    /**
     * Empties all four dots and clears pinInput; the clear fires the watcher with length 0, which
     * changes nothing.
     */
    private void resetPinDots() {

        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    /**
     * Fills only the dot whose index equals size and leaves earlier dots as they were, while size
     * 0 or above 4 changes nothing. Correct dots depend on digits being added one at a time and on
     * a reset emptying every dot.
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
     * Loads the shake animation from resources on each call and runs it on the regular key pad.
     */
    public void shakePinLayout() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        pinPad.startAnimation(animation);
    }

    /**
     * Single-picture version of updatePinDots: fills just the dot for the new length, so a length
     * of 2 fills dot 2.
     */
    public void updateSinglePicPinDots(int size) {
        if (size == 1) {
            singlePicPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 2) {
            singlePicPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 3) {
            singlePicPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 4) {
            singlePicPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties the four single-picture dots and the hidden field; the clear fires that field's
     * watcher with length 0, which does nothing.
     */
    private void resetSinglePicPinDots() {

        singlePicPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        singlePicPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        singlePicPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        singlePicPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        singlePicPinInput.setText("");
    }

    /**
     * Shakes the masked photo view, which is the visible face of the single-picture pad.
     */
    public void shakeSinglePicPin() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        singlePicPinMask.startAnimation(animation);
    }

    /**
     * Puts one bitmap on all ten photo keys; setupPhotoPinLock calls it with the masked normal
     * photo.
     */
    private void setPhotoPinButtonImages(Bitmap bitmap) {
        pinButton1Img.setImageBitmap(bitmap);
        pinButton2Img.setImageBitmap(bitmap);
        pinButton3Img.setImageBitmap(bitmap);
        pinButton4Img.setImageBitmap(bitmap);
        pinButton5Img.setImageBitmap(bitmap);
        pinButton6Img.setImageBitmap(bitmap);
        pinButton7Img.setImageBitmap(bitmap);
        pinButton8Img.setImageBitmap(bitmap);
        pinButton9Img.setImageBitmap(bitmap);
        pinButton0Img.setImageBitmap(bitmap);

    }

    /**
     * Empties the photo-PIN dots and field; photoPinInput has no watcher, so nothing else runs.
     */
    private void resetPhotoPinDots() {
        photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinInput.setText("");
    }

    /**
     * Fills only the photo-PIN dot for the new length, the same way as the other dot helpers.
     */
    private void updatePhotoPinDots(int size) {

        if (size == 1) {
            photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 2) {
            photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 3) {
            photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 4) {
            photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }

    }

    /**
     * Shakes loginPad, the table holding the ten photo keys.
     */
    public void shakePhotoPin() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        loginPad.startAnimation(animation);
    }


    /**
     * Fills only the polygon dot for the new length; called from the polygon click listener after
     * each tap.
     */
    private void updatePolygonPinDots(int size) {


        if (size == 1) {
            polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 2) {
            polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 3) {
            polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 4) {
            polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole polygon container, keys and photos together.
     */
    public void shakePolygonPin() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        polygonPinLayout.startAnimation(animation);
    }

    /**
     * Empties the four polygon dots and the hidden field, used both after a wrong code and by the
     * delete key.
     */
    private void resetPolygonPinDots() {
        polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinInput.setText("");
    }

    /**
     * Reads an array stored as a count under key + "_size" and items under key + "_0", key + "_1"
     * and so on, from the private preferences file named preferencename. For example, with
     * URI_PATH_ARRAY_size = 3 it returns the values of URI_PATH_ARRAY_0 to URI_PATH_ARRAY_2. Any
     * item not stored comes back null, and a missing count gives an empty array.
     */
    public String[] getStringArrayPref(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        // The stored count sets the array length, so the result has exactly that many slots
        // whether or not each item exists.
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Fills only the heart dot for the new length; called from the heart click listener after each
     * tap.
     */
    public void updateHeartPinDots(int size) {


        if (size == 1) {
            heartPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 2) {
            heartPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 3) {
            heartPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (size == 4) {
            heartPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole heart container, keys and photos together.
     */
    public void shakeHeartPin() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        heartPinLayout.startAnimation(animation);
    }

    /**
     * Empties the four heart dots and the hidden field, used both after a wrong code and by the
     * delete key.
     */
    public void resetHeartPinDots() {

        heartPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        heartPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        heartPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        heartPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        heartPinInput.setText("");
    }

    /**
     * Handler subclass whose handleMessage only passes each message on to Handler. A new instance
     * is made on each start command and is tied to the looper of the thread that created it.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

        }
    }
}
