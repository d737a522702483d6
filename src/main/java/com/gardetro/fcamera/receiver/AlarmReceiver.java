/*
 * On each broadcast, unless alarms are suppressed, takes one device list from the shared scanner
 * and opens an alert screen when it counts any devices.
 */
package com.gardetro.fcamera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardetro.fcamera.App;
import com.gardetro.fcamera.dialog.WifiScanner;
import com.gardetro.fcamera.ui.Alert2Activity;
import com.gardetro.launch.ActivityLauncher;

import java.util.List;

import rx.Subscription;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (App.isAlarmSuppressed()) {
            return;
        }

        // take(1) ends the subscription after the first emitted list; the handle is stored on the
        // scanner singleton, replacing any earlier one.
        Subscription sub = WifiScanner.getInstance()
                .observeDevices(true)
                .take(1)
                .subscribe(AlarmReceiver::alertIfDevicesNearby);
        WifiScanner.getInstance().subscription = sub;
    }

    private static void alertIfDevicesNearby(List devices) {
        int num = WifiScanner.countDevices(devices);
        if (num > 0) {
            ActivityLauncher.INSTANCE.startActivitySafely(App.context, new Intent(App.context, Alert2Activity.class));
        }
    }
}
