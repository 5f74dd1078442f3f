/*
 * Wires four buttons from activity_main and routes their clicks by view id. Three buttons open the
 * heart, polygon and single-picture passcode setup screens, and the fourth turns the lock on.
 * Turning it on stores the ISLOCK flag through LockStateHelper and then starts
 * NewLockscreenViewService. init has to come first because LockStateHelper writes through the
 * context that init saves.
 */
package dradeno.lock.screen.myphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import dradeno.lock.screen.myphoto.R;
import dradeno.lock.screen.myphoto.activity.heartpasscode.HeartPasscodeShapeSetActivity;
import dradeno.lock.screen.myphoto.activity.polygonpasscode.PolygonPasscodeShapeSetActivity;
import dradeno.lock.screen.myphoto.activity.singlepicpasscode.SinglePicPasscodeActivity;
import dradeno.lock.screen.myphoto.serviceUtils.NewLockscreenViewService;
import dradeno.lock.screen.myphoto.utils.LockStateHelper;

/** The launcher: opens the three passcode setups and switches the lock screen on. */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_heart_passcode).setOnClickListener(this);
        findViewById(R.id.btn_polygon_passcode).setOnClickListener(this);
        findViewById(R.id.btn_single_pic_passcode).setOnClickListener(this);
        findViewById(R.id.btn_start_lock).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_heart_passcode:
                startActivity(new Intent(this, HeartPasscodeShapeSetActivity.class));
                break;
            case R.id.btn_polygon_passcode:
                startActivity(new Intent(this, PolygonPasscodeShapeSetActivity.class));
                break;
            case R.id.btn_single_pic_passcode:
                startActivity(new Intent(this, SinglePicPasscodeActivity.class));
                break;
            case R.id.btn_start_lock:
                LockStateHelper.init(this);
                LockStateHelper.setFlag("ISLOCK", true);
                // Starting the service again while it runs delivers another start request to the
                // same instance rather than creating a second one.
                startService(new Intent(this, NewLockscreenViewService.class));
                break;
        }
    }
}
