/*
 * The start of the app on this machine: Robolectric is the phone here, and this class plays the
 * host's part and no more. It runs the stub shop server and WeChat API, gives the phone a Wi-Fi
 * connection (a few scan results and the address 127.0.0.7, so that the scan of the /24 probes
 * only this machine), launches the launcher activity as a phone's launcher would, lets the user
 * agree on the privacy screen, idles until the scan ends and prints what the screen shows.
 * Run: mvn test -Dtest=StartApp
 */
package com.gardetro.fcamera.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetro.fcamera.R;
import com.gardetro.fcamera.api.ShopRepository;
import com.gardetro.fcamera.dialog.WifiScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServerStub shop = ShopServerStub.start();
        WechatApiStub wechat = WechatApiStub.start();
        ShopRepository.serverUrl = shop.url();
        ShopRepository.wxApiUrl = wechat.url();
        connectWifi("127.0.0.7");
        AtomicBoolean scanned = awaitScan();

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        Activity privacy = agreeOnPrivacyScreen(main);
        System.out.println("== " + privacy.getLocalClassName() + "\n" + screenText(privacy));
        System.out.println("Scanning the /24 of 127.0.0.7 ...");
        idleUntil(scanned::get, 120_000);
        System.out.println("== " + main.getLocalClassName() + " (" + main.getTitle() + ")\n" + screenText(main));
        shop.stop();
        wechat.stop();
    }

    /**
     * Opens the privacy screen that the launcher asked for, ticks the box, agrees and hands the
     * launcher the result, as the user would.
     */
    public static Activity agreeOnPrivacyScreen(Activity main) throws ClassNotFoundException {
        Intent privacyIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity privacy = Robolectric.buildActivity(
                Class.forName(privacyIntent.getComponent().getClassName()).asSubclass(Activity.class),
                privacyIntent).setup().get();
        privacy.findViewById(R.id.agreement_cb).performClick();
        privacy.findViewById(R.id.agree).performClick();
        shadowOf(main).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), null);
        return privacy;
    }

    /**
     * Connects the phone's Wi-Fi at the given 127.0.0.x address, with its own network and one
     * nearby network in the scan results.
     */
    public static void connectWifi(String ip) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(info).setBSSID("a4:5e:60:00:00:01");
        shadowOf(info).setSSID("hotel");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(
                scanResult("nearby", "c0:56:e3:00:00:02"), scanResult("hotel", "a4:5e:60:00:00:01")));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ScanResult scanResult(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        return result;
    }

    /**
     * Becomes true when the scanner next publishes its devices, at the end of a scan.
     */
    @SuppressWarnings("unchecked")
    public static AtomicBoolean awaitScan() throws Exception {
        Field subject = WifiScanner.class.getDeclaredField("deviceSubject");
        subject.setAccessible(true);
        AtomicBoolean done = new AtomicBoolean();
        ((PublishSubject<Object>) subject.get(WifiScanner.getInstance())).take(1).subscribe(d -> done.set(true));
        return done;
    }

    /**
     * Runs the main looper until done, as the phone would while background work goes on.
     */
    public static void idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown TextView, a line each. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
