/*
 * Runs the launcher screen. On creation it binds WifiScanner's live device count to the counter,
 * then either opens PrivacyActivity for a result or, once consent is stored, scans at once. A scan
 * needs an active Wi-Fi network. It plays the scan animation while scanning is true and shows the
 * count of the first device list WifiScanner emits. Both subscriptions go through bindLifecycle,
 * so they are tied to this screen's lifecycle.
 */
package com.gardetro.fcamera.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardetro.fcamera.App;
import com.gardetro.fcamera.R;
import com.gardetro.fcamera.data.WifiDevice;
import com.gardetro.fcamera.dialog.DialogUtils;
import com.gardetro.fcamera.dialog.WifiScanner;
import com.gardetro.fcamera.ui.widget.RiskNumLayout;
import com.gardetro.fcamera.util.FrescoAnimUtils;
import com.gardetro.fcamera.util.NetworkInfoHolder;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The launcher screen: asks for the privacy consent once, then scans the Wi-Fi network and shows
 * how many devices were found.
 */
public class MainActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to tell the privacy screen's answer apart.
     */
    private static final int REQUEST_PRIVACY = 1;

    private RiskNumLayout riskNum;
    private SimpleDraweeView scanAnim;
    /**
     * Read by the supplier given to loadAnimatedImage; set by startScan and cleared by
     * showDevices.
     */
    private boolean scanning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        riskNum = findViewById(R.id.risk_num);
        scanAnim = findViewById(R.id.scan_anim);
        findViewById(R.id.scan).setOnClickListener(v -> startScan());
        findViewById(R.id.result).setOnClickListener(
                v -> startActivity(new Intent(this, ResultActivity.class)));
        findViewById(R.id.more).setOnClickListener(
                v -> startActivity(new Intent(this, MoreActivity.class)));

        // The live count while a scan adds devices; it comes from the scanning thread, faster than
        // the screen needs, so only the latest count is kept.
        bindLifecycle(WifiScanner.getInstance().countSubject.onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread()))
                .subscribe(riskNum::setRiskNum);

        // isAlarmSuppressed stays true until consent is stored, so on the first launch the scan
        // waits for the privacy screen to answer RESULT_OK.
        if (App.isAlarmSuppressed()) {
            startActivityForResult(new Intent(this, PrivacyActivity.class), REQUEST_PRIVACY);
        } else {
            startScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other answer, such as backing out, starts no scan; the scan button can still start
        // one.
        if (requestCode == REQUEST_PRIVACY && resultCode == RESULT_OK) {
            startScan();
        }
    }

    private void startScan() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Stored before the check, so the holder keeps null or the non-Wi-Fi network when the
        // dialog is shown.
        NetworkInfoHolder.networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no network at all, which gets the same dialog as
        // a mobile connection.
        if (NetworkInfoHolder.networkInfo == null
                || NetworkInfoHolder.networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            DialogUtils.showNetworkDialog(this);
            return;
        }
        scanning = true;
        FrescoAnimUtils.loadAnimatedImage(scanAnim, R.drawable.ic_scan, () -> scanning);
        // take(1) ends the subscription after the first device list, which then stops the
        // animation.
        bindLifecycle(WifiScanner.getInstance().observeDevices(true)).take(1).subscribe(this::showDevices);
    }

    private void showDevices(List<WifiDevice> devices) {
        scanning = false;
        FrescoAnimUtils.stopAnimation(scanAnim);
        riskNum.setRiskNum(WifiScanner.countDevices(devices));
    }
}
