/*
 * Shows the signed-in user's profile and VIP status, and sends taps on its entries to the camera,
 * guide, web page and purchase screens. The constructor subscribes to App.repository.currentUser,
 * so every user it emits is drawn by showUser into the views that onCreate binds. The camera entry
 * waits for one user and opens the camera only when that user's VIP has not expired; otherwise it
 * opens the purchase screen.
 */
package com.gardetro.fcamera.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardetro.fcamera.App;
import com.gardetro.fcamera.R;
import com.gardetro.fcamera.data.network.User;

public class MoreActivity extends BaseActivity {

    private SimpleDraweeView avatar;
    private TextView nameText;
    private TextView loginTip;
    private TextView vipButton;
    private ImageView vipCrown;
    private TextView vipText;
    private TextView vipDate;

    private View vipEntry;
    private View cameraEntry;
    private View guideEntry;
    private View privacyEntry;

    public MoreActivity() {
        // Subscribing in the constructor means the subscription exists before onCreate runs; the
        // stream is passed through bindLifecycle from BaseActivity.
        bindLifecycle(App.repository.currentUser).subscribe(this::showUser);
    }

    private void showUser(User user) {
        nameText.setText(user.getNickname());
        avatar.setImageURI(Uri.parse(user.getAvatarUrl()));
        // setOnClickListener in onCreate makes the avatar clickable, and this turns clicking off
        // again whenever it runs after that, so refreshAccount only fires while no user has been
        // drawn.
        avatar.setClickable(false);

        // VIP views change only for an unexpired VIP; for an expired one they keep whatever the
        // layout or an earlier call left.
        if (!user.isVipExpired()) {
            loginTip.setVisibility(View.INVISIBLE);
            vipButton.setText(R.string.vip_renew);

            vipCrown.setVisibility(View.VISIBLE);
            vipText.setText(R.string.vip);
            vipDate.setVisibility(View.VISIBLE);
            // vip_expire_time is a format pattern that takes the VIP end date as its one argument.
            vipDate.setText(String.format(getString(R.string.vip_expire_time), user.getVipEndDate()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        showBackButton();

        avatar = findViewById(R.id.avatar);
        nameText = findViewById(R.id.name);
        loginTip = findViewById(R.id.login_tip);
        vipEntry = findViewById(R.id.vip);
        vipButton = findViewById(R.id.vip_btn);
        vipCrown = findViewById(R.id.vip_crown);
        vipText = findViewById(R.id.vip_text);
        vipDate = findViewById(R.id.vip_date);
        cameraEntry = findViewById(R.id.camera);
        guideEntry = findViewById(R.id.guide);
        privacyEntry = findViewById(R.id.privacy);

        cameraEntry.setOnClickListener(this::onCameraClick);
        guideEntry.setOnClickListener(this::openGuide);
        privacyEntry.setOnClickListener(this::openWebView);
        vipEntry.setOnClickListener(this::openPurchase);
        avatar.setOnClickListener(MoreActivity::refreshAccount);
        // loadSessionUser is only requested when currentUser already holds a user.
        if (App.repository.currentUser.getValue() != null) {
            App.repository.loadSessionUser();
        }
    }

    private void onCameraClick(View view) {
        // With no user yet, initWechatSdk is started so that a user can later arrive on
        // currentUser.
        if (!App.repository.currentUser.hasValue()) {
            App.repository.initWechatSdk();
        }
        // take(1) acts on a single user and then ends, so later user updates do not open more
        // screens.
        bindLifecycle(App.repository.currentUser).take(1).subscribe(this::openCameraOrPurchase);
    }

    private void openCameraOrPurchase(User user) {
        if (user.isVipExpired()) {
            // open purchase activity
            startActivity(new Intent(this, PurchaseActivity.class));
        } else {
            // open camera activity
            startActivity(new Intent(this, CameraActivity.class));
        }
    }

    private void openGuide(View view) {
        // open guide activity
        startActivity(new Intent(this, GuideActivity.class));
    }

    private void openWebView(View view) {
        // open webview activity
        startActivity(new Intent(this, WebViewActivity.class));
    }

    private void openPurchase(View view) {
        // open purchase activity
        startActivity(new Intent(this, PurchaseActivity.class));
    }

    /**
     * Static because it uses nothing from the activity; it starts the same SDK as the camera entry
     * does when no user is known.
     */
    private static void refreshAccount(View view) {
        App.repository.initWechatSdk();
    }
}
