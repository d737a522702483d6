package com.gardetro.fcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardetro.fcamera.data.DeviceType;
import com.gardetro.fcamera.data.WifiDevice;
import com.gardetro.fcamera.dialog.WifiScanner;
import com.gardetro.fcamera.receiver.AlarmReceiver;
import com.gardetro.fcamera.stubs.StartApp;
import com.gardetro.fcamera.ui.Alert2Activity;
import com.gardetro.fcamera.ui.MainActivity;
import com.gardetro.fcamera.ui.PrivacyActivity;
import com.gardetro.fcamera.ui.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void launcherScansAfterConsentAndShowsTheCount() throws Exception {
        StartApp.connectWifi("127.0.0.7");
        // Must come before setup, because the subject does not replay: a scan that publishes
        // before anyone subscribes would never set the flag.
        AtomicBoolean scanned = StartApp.awaitScan();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PrivacyActivity.class, StartApp.agreeOnPrivacyScreen(main).getClass());

        // Scanning runs off the main thread, so the main looper is idled in 20 ms steps for up to
        // 120 s until the devices arrive.
        StartApp.idleUntil(scanned::get, 120_000);
        List<WifiDevice> devices = WifiScanner.getInstance().devices;
        // distinct() keeps first appearances, so this expects the list grouped by type in exactly
        // this order, with every group present.
        assertEquals(Arrays.asList(DeviceType.terminal, DeviceType.phone, DeviceType.wifi_mine, DeviceType.wifi_nearby),
                devices.stream().map(d -> d.type).distinct().collect(Collectors.toList()));
        assertEquals(1, devices.stream().filter(d -> d.type == DeviceType.phone).count());
        // The count shown is expected to be two fewer than the list, e.g. 6 entries give 4.
        assertEquals(devices.size() - 2, WifiScanner.countDevices(devices));
        // The number is shown padded with one space on each side, e.g. " 4 ".
        assertEquals(" " + (devices.size() - 2) + " ",
                ((TextView) main.findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void resultRowsShowIconLabelAndName() throws Exception {
        ScanResult scan = new ScanResult();
        scan.SSID = "hotel";
        scan.BSSID = "a4:5e:60:00:00:01";
        // connectWifi is not called here, so this is the default connection info, and the "hotel"
        // entry is expected to get the nearby label.
        WifiInfo info = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).getConnectionInfo();
        WifiScanner.getInstance().devices = new ArrayList<>(Arrays.asList(
                new WifiDevice(InetAddress.getByName("127.0.0.1"), "127.0.0.7"), new WifiDevice(scan, info)));

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        RecyclerView list = result.findViewById(R.id.result);
        // RecyclerView creates row views only while laying out; without measure and layout
        // getChildCount would be 0. A spec of 0 is UNSPECIFIED.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        assertRow(list, 0, R.drawable.ic_result_terminal, R.string.detect_result_terminal, "localhost");
        assertRow(list, 1, R.drawable.ic_result_wifi, R.string.detect_result_wifi_nearby, "hotel");
    }

    private static void assertRow(RecyclerView list, int position, int icon, int label, String name) {
        View row = list.getChildAt(position);
        // Robolectric records which resource id a drawable was inflated from, which is how the
        // icon is compared.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable())
                .getCreatedFromResId());
        assertEquals(list.getContext().getString(label), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.ip)).getText().toString());
    }

    @Test
    public void alarmScansOnlyAfterConsentAndAlertsWhenDevicesAreFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The alarm is already scheduled once the application has started; the shadow of its
        // PendingIntent yields the Intent it wraps.
        Intent scheduled = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), scheduled.getComponent().getClassName());
        StartApp.connectWifi("127.0.0.7");
        // Cleared so that the next check shows whether onReceive started a scan without consent.
        WifiScanner.getInstance().subscription = null;

        new AlarmReceiver().onReceive(app, scheduled);
        assertNull(WifiScanner.getInstance().subscription);

        // commit() writes at once, so the preference is set before the next onReceive reads it.
        app.getSharedPreferences("sp_policy_agree", 0).edit().putBoolean("sp_policy_agree", true).commit();
        AtomicBoolean scanned = StartApp.awaitScan();
        new AlarmReceiver().onReceive(app, scheduled);
        StartApp.idleUntil(scanned::get, 120_000);

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(Alert2Activity.class.getName(), alert.getComponent().getClassName());
        // The activity is started from a receiver's context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((alert.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Alert2Activity alertScreen = Robolectric.buildActivity(Alert2Activity.class, alert).setup().get();
        assertEquals(" " + WifiScanner.countDevices(WifiScanner.getInstance().devices) + " ",
                ((TextView) alertScreen.findViewById(R.id.num)).getText().toString());
        alertScreen.findViewById(R.id.result).performClick();
        assertEquals(ResultActivity.class.getName(),
                shadowOf(alertScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
