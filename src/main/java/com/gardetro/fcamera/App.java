package com.gardetro.fcamera;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.gardetro.fcamera.api.ShopRepository;
import com.gardetro.fcamera.receiver.AlarmReceiver;
import com.gardetro.fcamera.util.AppContext;
import com.gardetro.fcamera.util.SharedPrefs;

import rx.subjects.PublishSubject;

/**
 * The application: holds the shop repository and the WeChat callbacks, and schedules the
 * repeating background scan.
 */
public class App extends Application {

    /** Receives the WeChat login's auth code. */
    public interface WxAuthCallback {
        void onAuthCode(String code);
    }

    /** Receives the result of a WeChat payment. */
    public interface WxPayCallback {
        void onPayResult(boolean success);
    }

    public static App instance;
    public static Context context;
    public static ShopRepository repository;
    /** Every payment result, true when paid. */
    public static PublishSubject<Boolean> paymentResult;
    public static WxAuthCallback wxAuthCallback;
    public static WxPayCallback wxPayCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because AppContext, the repository and its error reporting all read these
        // fields.
        instance = this;
        context = getApplicationContext();
        AppContext.init(context);
        Fresco.initialize(this);
        // Created before the repository, because the repository's onPayResult publishes here.
        paymentResult = PublishSubject.create();
        repository = new ShopRepository();
        // The repository takes both WeChat callbacks, so login codes and payment results reach it.
        wxAuthCallback = repository;
        wxPayCallback = repository;
        // Runs after the callbacks are in place. It only starts network work and returns at once.
        repository.loadSessionUser();
        scheduleAlarm();
    }

    /**
     * Background scans stay off until the user has agreed to the privacy policy.
     */
    public static boolean isAlarmSuppressed() {
        // The preferences file and the key share one name. With no stored value the user has not
        // agreed, so scans stay suppressed.
        return !SharedPrefs.getPrefs("sp_policy_agree").getBoolean("sp_policy_agree", false);
    }

    public void reportError(Throwable e) {
        Log.e("App", "error", e);
    }

    private void scheduleAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // One PendingIntent, request code 0 and FLAG_UPDATE_CURRENT, so each onCreate replaces the
        // same alarm instead of adding another.
        PendingIntent intent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The first run is an hour from now, then roughly hourly. Inexact, so the system may shift
        // it, and RTC_WAKEUP wakes the device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, intent);
    }
}
