package dradeno.lock.screen.myphoto.utils;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Window settings of the lock overlay, and the link between the lock service and
 * PermissionActivity: the service subscribes to requestOverlayPermission, the activity reports
 * the answer through reportOverlayPermission.
 */
public class LockSettingsManager {

    private static LockSettingsManager instance;

    private final Context context;
    private PublishSubject<Boolean> overlayPermission = PublishSubject.create();

    private LockSettingsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LockSettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockSettingsManager(context);
        }
        return instance;
    }

    /** Whether the overlay is drawn as a system-level window; off unless set. */
    public boolean isSystemOverlay() {
        return PreferenceHelper.getBoolean(context, "prf_is_system_overlay", false);
    }

    /**
     * Emits once, when the pending request is answered. A newer request replaces an older one, so
     * only the newest subscriber hears the answer.
     */
    public Observable<Boolean> requestOverlayPermission() {
        overlayPermission = PublishSubject.create();
        return overlayPermission;
    }

    public void reportOverlayPermission(boolean granted) {
        overlayPermission.onNext(granted);
        overlayPermission.onComplete();
    }
}
