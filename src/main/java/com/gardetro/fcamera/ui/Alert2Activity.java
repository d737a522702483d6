package com.gardetro.fcamera.ui;

import android.content.Intent;
import android.os.Bundle;

import com.gardetro.fcamera.R;
import com.gardetro.fcamera.dialog.WifiScanner;
import com.gardetro.fcamera.ui.widget.RiskNumLayout;

/**
 * Opened by the background scan when it found devices: their count and the way to the list.
 */
public class Alert2Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert2);

        RiskNumLayout riskNum = findViewById(R.id.risk_num);
        // Counts the devices the last scan left in the shared scanner. No new scan starts here.
        riskNum.setRiskNum(WifiScanner.countDevices(WifiScanner.getInstance().devices));
        findViewById(R.id.result).setOnClickListener(v -> {
            startActivity(new Intent(this, ResultActivity.class));
            // Finished, so going back from the list skips this alert.
            finish();
        });
    }
}
