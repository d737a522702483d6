/*
 * Builds three floating dialogs in the float_dialog style: a payment chooser, a purchase notice
 * and a network prompt. Each public show method sets a layout, wires its buttons to private
 * handlers and shows the dialog. A payment tap waits for a value from the repository's
 * current-user stream, bound to the activity's lifecycle. It then dismisses the dialog, calls the
 * repository's pay method with a channel string, the item id and the user id, and logs an
 * analytics event.
 */
package com.gardetro.fcamera.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.gardetro.fcamera.App;
import com.gardetro.fcamera.R;
import com.gardetro.fcamera.api.ShopRepository;
import com.gardetro.fcamera.data.network.User;
import com.gardetro.fcamera.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public final class DialogUtils {
    /**
     * iapId is passed unchanged to the pay call of whichever channel the user taps, and the show
     * event is logged before the dialog appears.
     */
    public static void showPaymentDialog(final BaseActivity activity, final int iapId) {
        final Dialog dialog = new Dialog(activity, R.style.float_dialog);
        dialog.setContentView(R.layout.dialog_payment);

        dialog.findViewById(R.id.cancel).setOnClickListener(v -> DialogUtils.dismissDialog(dialog, v));

        dialog.findViewById(R.id.wechat).setOnClickListener(
                v -> DialogUtils.startWechatPay(activity, dialog, iapId, v));

        dialog.findViewById(R.id.alipay).setOnClickListener(
                v -> DialogUtils.startAlipay(activity, dialog, iapId, v));

        MobclickAgent.onEvent(activity, "purchase_dialog_show");
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void startWechatPay(BaseActivity activity, Dialog dialog, int iapId, View view) {
        // With no user value yet, a toast asks the user to log in and the SDK is initialised, but
        // the subscription below is still made and will pay once a user value arrives.
        if (!App.repository.currentUser.hasValue()) {
            Toast.makeText(activity, R.string.purchase_login_tip, Toast.LENGTH_LONG).show();
            ShopRepository.initWechatSdk();
        }
        // take(1) limits each tap to a single pay call, made on the first user value the bound
        // stream delivers.
        activity.bindLifecycle(App.repository.currentUser).take(1).subscribe(
                user -> DialogUtils.payWithWechat(dialog, activity, iapId, user));
    }

    private static void payWithWechat(Dialog dialog, BaseActivity activity, int iapId, User user) {
        dialog.dismiss();
        // The user id is read from the repository, not taken from the emitted user argument.
        App.repository.pay(activity, "wxpay", iapId, App.repository.getUserId());
        MobclickAgent.onEvent(activity, "purchase_click");
    }

    private static void startAlipay(BaseActivity activity, Dialog dialog, int iapId, View view) {
        if (!App.repository.currentUser.hasValue()) {
            Toast.makeText(activity, R.string.purchase_login_tip, Toast.LENGTH_LONG).show();
            ShopRepository.initWechatSdk();
        }
        activity.bindLifecycle(App.repository.currentUser).take(1).subscribe(
                user -> DialogUtils.payWithAlipay(dialog, activity, iapId, user));
    }

    private static void payWithAlipay(Dialog dialog, BaseActivity activity, int iapId, User user) {
        dialog.dismiss();
        App.repository.pay(activity, "alipay", iapId, App.repository.getUserId());
        MobclickAgent.onEvent(activity, "purchase_click");
    }

    public static void showPurchaseDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.float_dialog);
        dialog.setContentView(R.layout.dialog_purchase);

        View okButton = dialog.findViewById(R.id.ok);
        // Tapping OK closes both the dialog and the activity that showed it.
        okButton.setOnClickListener(v -> finishAndDismiss(dialog, activity, v));
        dialog.show();
    }

    private static void finishAndDismiss(Dialog dialog, Activity activity, View view) {
        dialog.dismiss();
        activity.finish();
    }

    public static void showNetworkDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.float_dialog);
        dialog.setContentView(R.layout.dialog_network);

        dialog.findViewById(R.id.open).setOnClickListener(v -> DialogUtils.openWifiSettings(activity, dialog, v));

        dialog.show();
    }

    private static void openWifiSettings(Activity activity, Dialog dialog, View view) {
        // The settings screen is started from the given activity before the dialog is dismissed.
        activity.startActivity(new Intent(
                android.provider.Settings.ACTION_WIFI_SETTINGS
        ));
        dialog.dismiss();
    }
}
