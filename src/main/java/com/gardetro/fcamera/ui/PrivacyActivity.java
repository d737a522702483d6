/*
 * Shows the privacy policy text and records whether the user accepts it. Two clickable spans in
 * the policy text open the agreement web page and reveal the agreement panel; the agreement label
 * can also reveal the panel, and the close button hides it. Agree succeeds only when the checkbox
 * is ticked: it then stores a true flag in shared preferences, returns RESULT_OK to the caller and
 * finishes. Deny ends the whole process.
 */
package com.gardetro.fcamera.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardetro.fcamera.R;
import com.gardetro.fcamera.util.SharedPrefs;
import com.gardetro.fcamera.util.TextSpanUtils;

/**
 * 隐私协议
 */
public class PrivacyActivity extends BaseActivity {

    private TextView contentText;
    private TextView agreementContent;
    private View agreeButton;
    private CheckBox agreementCheck;

    private LinearLayout agreementLayout;
    private View denyButton;
    private Button closeButton;
    private TextView agreementText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        contentText = findViewById(R.id.content);
        // The span built by the inner call, tied to openUserAgreement on the privacy highlight, is
        // passed into addClickableSpan, which adds a second span on the user-agreement highlight
        // tied to showAgreementPanel; both use the same content string and the blue_1 color.
        SpannableString ss = TextSpanUtils.addClickableSpan(
                TextSpanUtils.createClickableSpan(getString(R.string.privacy_policy_content),
                        getString(R.string.privacy_policy_highlight),
                        getResources().getColor(R.color.blue_1), this::openUserAgreement),
                getString(R.string.privacy_policy_content), getString(R.string.user_agree_highlight),
                getResources().getColor(R.color.blue_1), this::showAgreementPanel);
        contentText.setText(ss);
        // Clickable spans only receive taps when the TextView uses LinkMovementMethod.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        agreementContent = findViewById(R.id.agreement_content_tv);
        // Set so that any clickable spans inside the agreement text can also be tapped.
        agreementContent.setMovementMethod(LinkMovementMethod.getInstance());


        agreeButton = findViewById(R.id.agree);
        agreeButton.setOnClickListener(this::onAgreeClick);
        agreementCheck = findViewById(R.id.agreement_cb);

        agreementLayout = findViewById(R.id.agreement_ll);

        denyButton = findViewById(R.id.deny);
        denyButton.setOnClickListener(PrivacyActivity::onDenyClick);

        closeButton = findViewById(R.id.close_bt);
        closeButton.setOnClickListener(this::onCloseClick);

        agreementText = findViewById(R.id.agreement_tv);
        agreementText.setText(R.string.user_agreement);
        agreementText.setOnClickListener(this::onAgreementTextClick);
    }

    private void openUserAgreement() {
        startActivity(new Intent(this, WebViewActivity.class));
    }

    private void showAgreementPanel() {
        agreementLayout.setVisibility(View.VISIBLE);
    }

    private void onAgreeClick(View view) {
        // Without the tick, a toast asks for agreement and nothing is saved or returned.
        if (!agreementCheck.isChecked()) {
            Toast.makeText(this, R.string.please_agree_user_agreement, Toast.LENGTH_SHORT).show();
            return;
        }

        // The same name serves as both the preference file and the key, so a reader of the flag
        // must use it for both.
        SharedPreferences sp = SharedPrefs.getPrefs("sp_policy_agree");
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("sp_policy_agree", Boolean.TRUE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the flag is readable as soon as this screen closes.
        edit.apply();
        // RESULT_OK tells the launching screen that the policy was accepted.
        setResult(RESULT_OK);
        finish();
    }

    private static void onDenyClick(View view) {
        // Terminates the process, so no result is set and no flag is saved.
        System.exit(0);
    }

    private void onCloseClick(View view) {
        agreementLayout.setVisibility(View.GONE);
    }

    private void onAgreementTextClick(View view) {
        agreementLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();

        // 去除转场动画
        overridePendingTransition(0, 0);
    }
}
