/*
 * Formats one moment and sets both views. It does nothing on its own afterwards, so the caller
 * must call start again each time, as TimeDateReceiver does on every minute tick.
 */
package dradeno.lock.screen.myphoto.utils;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes the current time and date into the lock screen's two text views. */
public class DateTimeUpdater {

    private final TextView timeView;
    private final TextView dateView;

    public DateTimeUpdater(TextView timeView, TextView dateView) {
        this.timeView = timeView;
        this.dateView = dateView;
    }

    public void start() {
        // One Date serves both views, so time and date cannot disagree across midnight. "hh" is a
        // 12-hour clock with no AM/PM marker, and the day and month names follow the device
        // locale.
        Date now = new Date();
        timeView.setText(new SimpleDateFormat("hh:mm", Locale.getDefault()).format(now));
        dateView.setText(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now));
    }
}
