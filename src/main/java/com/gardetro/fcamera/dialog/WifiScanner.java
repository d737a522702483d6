/*
 * Finds devices on the current Wi-Fi network and exposes them as streams from a lazily created
 * singleton. observeDevices starts a background scan through loadDevices unless one is already
 * running. The scan reads two JSON assets and adds filtered Wi-Fi scan results and reachable hosts
 * on the local subnet to the shared devices list. It then sorts the list by device type order, and
 * the main thread publishes a copy on deviceSubject. While loaded is false, countSubject gets a
 * running count of visible devices as each one is added.
 */
package com.gardetro.fcamera.dialog;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.gardetro.fcamera.App;
import com.gardetro.fcamera.data.DeviceType;
import com.gardetro.fcamera.data.WifiDevice;
import com.gardetro.fcamera.util.CollectionUtils;
import com.gardetro.fcamera.util.RxTransforms;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

public class WifiScanner {
    private static WifiScanner instance;
    /**
     * As a BehaviorSubject, it gives each new subscriber the latest count at once.
     */
    public final rx.subjects.BehaviorSubject<Integer> countSubject = rx.subjects.BehaviorSubject.create();
    /**
     * Created on the first scan; later scans clear and refill the same list instead of replacing
     * it.
     */
    public List<WifiDevice> devices;
    public Subscription subscription;
    /**
     * In this class loaded is only ever set to false, so the per-device count updates stay active.
     */
    private boolean loaded;
    private boolean scanning;
    private rx.subjects.PublishSubject<List<WifiDevice>> deviceSubject = rx.subjects.PublishSubject.create();

    private WifiScanner() {
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static WifiScanner getInstance() {
        if (instance == null) {
            synchronized (WifiScanner.class) {
                if (instance == null) {
                    instance = new WifiScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same PublishSubject on every call, and it does not replay, so a caller must
     * subscribe before the scan finishes to get that scan's list.
     */
    public final Observable<List<WifiDevice>> observeDevices(boolean forceUpdate) {
        boolean loadedSnapShot = loaded;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        // While a scan is running no second one starts; if an earlier scan had been loaded and no
        // force was asked, the flag is reset and the current count re-sent.
        if (scanning) {
            if (loadedSnapShot && !forceUpdate) {
                loaded = false;
                countSubject.onNext(countDevices(devices));
            }
        } else {
            // loadDevices runs on the io scheduler, and its list is delivered on the main thread.
            Observable
                    .fromCallable(this::loadDevices)
                    .compose(RxTransforms.ioMainTransformer())
                    .subscribe(this::publishDevices, e -> {
                        // Clearing the flag lets a later call start a new scan after a failure.
                        scanning = false;
                        App.instance.reportError(e);
                    });
        }
        return deviceSubject;
    }

    /**
     * This publishes the parameter, the copy that loadDevices returns, so a later scan that clears
     * this.devices does not change the list that subscribers get.
     */
    private void publishDevices(List devices) {
        deviceSubject.onNext(devices);
    }

    /**
     * 读取assets文件
     */
    private static String readAsset(String name) {
        // Reads the asset one character at a time and returns an empty result instead of throwing
        // on IOException.
        String result;
        try {
            InputStream input = App.instance.getAssets().open(name);
            Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8);
            StringBuilder builder = new StringBuilder();
            int temp;
            while ((temp = reader.read()) != -1) {
                builder.append((char) temp);
            }
            reader.close();
            input.close();
            result = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Runs on the io scheduler. The scanning flag guards against re-entry; if an exception escapes,
     * observeDevices's error handler resets it.
     */
    private List loadDevices() throws Exception {
        scanning = true;
        String ouiText = readAsset("oui.json");
        String moreText = readAsset("more.json");
        JSONObject oui = null;
        JSONObject more = null;
        // A parse failure is reported and leaves oui or more null, and the scan goes on.
        try {
            oui = new JSONObject(ouiText);
            more = new JSONObject(moreText);
        } catch (JSONException e) {
            App.instance.reportError(e);
        }
        if (devices == null) {
            devices = new ArrayList<>();
        } else {
            devices.clear();
            // When counting is active, clearing the list sends a count of zero to listeners.
            if (!loaded) {
                countSubject.onNext(countDevices(devices));
            }
        }
        WifiManager wifiManager = (WifiManager) App.instance.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // Each scan result is wrapped with the current connection info, and addDevice decides
            // whether it is kept.
            if (scanResults != null && connectionInfo != null) {
                for (int i = 0; i < scanResults.size(); i++) {
                    addDevice(new WifiDevice(scanResults.get(i), connectionInfo), oui, more, loaded);
                }
            }
            try {
                int address = connectionInfo.getIpAddress();
                String localIp = Formatter.formatIpAddress(address);
                String prefix = localIp.substring(0, localIp.lastIndexOf(".") + 1);
                // Probe every host of the local /24 subnet
                for (int i = 2; i < 255; i++) {
                    String ipAddress = prefix + i;
                    InetAddress inetAddress = InetAddress.getByName(ipAddress);
                    // Each unreachable host can cost up to 180 ms, so a full pass over 253 hosts
                    // can take about 45 seconds.
                    boolean reachable = inetAddress.isReachable(180);
                    if (reachable) {
                        addDevice(new WifiDevice(inetAddress, localIp), oui, more, loaded);
                    }
                }
            } catch (Throwable e) {
                App.instance.reportError(e);
            }
        }

        // Orders by the type's order field; Collections.sort is stable, so devices of equal type
        // keep their order of insertion.
        Collections.sort(devices, new Comparator<WifiDevice>() {
            @Override
            public int compare(WifiDevice lhs, WifiDevice rhs) {
                return Integer.compare(lhs.type.order, rhs.type.order);
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        });

        scanning = false;
        return new ArrayList<>(devices);
    }

    /**
     * While loaded is false, every added device pushes a new count. If oui or more is null, this
     * path throws NullPointerException.
     */
    private void addDevice(WifiDevice device, JSONObject oui, JSONObject more, boolean loaded) {
        // Devices with an empty ssid are dropped before any lookup.
        if (TextUtils.isEmpty(device.ssid)) {
            return;
        }
        String bssid = device.shortBssid;
        // A device with a short BSSID that is neither of the two Wi-Fi types is kept only if oui
        // has that key and more does not map it to the fixed marker string.
        if (bssid != null && device.type != DeviceType.wifi_mine && device.type != DeviceType.wifi_nearby) {
            if (oui.opt(bssid) != null && !"\u6392\u9664".equals(more.optString(bssid))) {
                device.highlighted = true;
                this.devices.add(device);
                if (!loaded) {
                    countSubject.onNext(countDevices(this.devices));
                }
            }
        } else {
            // Devices of the wifi_mine or wifi_nearby type, and devices without a short BSSID, are
            // always kept.
            device.highlighted = true;
            this.devices.add(device);
            if (!loaded) {
                countSubject.onNext(countDevices(this.devices));
            }
        }
    }

    /**
     * Counts devices of neither the wifi_nearby nor the wifi_mine type; through
     * CollectionUtils.filter, a null list counts as zero.
     */
    public static int countDevices(List<WifiDevice> devices) {
        return CollectionUtils.filter(devices, (device) -> isVisibleDevice(device)).size();
    }

    private static Boolean isVisibleDevice(WifiDevice device) {
        return !(device.type == DeviceType.wifi_nearby || device.type == DeviceType.wifi_mine);
    }
}
