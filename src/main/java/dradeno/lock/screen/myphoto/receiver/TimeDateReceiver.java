package dradeno.lock.screen.myphoto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import dradeno.lock.screen.myphoto.utils.DateTimeUpdater;

/** Registered by the lock service for the minute tick; rewrites the time and date each time. */
public class TimeDateReceiver extends BroadcastReceiver {

    private final TextView timeView;
    private final TextView dateView;

    public TimeDateReceiver(TextView timeView, TextView dateView) {
        this.timeView = timeView;
        this.dateView = dateView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new DateTimeUpdater(timeView, dateView).start();
    }
}
