/*
 * Runs purchases end to end against the stub shop and WeChat servers. Picking a plan opens a pay
 * dialog, and choosing a way to pay posts order/create with the plan's product and the signed-in
 * user. WeChat's result is fed in through WXPayEntryActivity.onResp, while Alipay's comes back
 * from PayTask itself. Either way it reaches ShopRepository.onPayResult, which reports it on
 * order/result and emits the server's answer on uploadResult.
 */
package com.gardetro.fcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.gardetro.fcamera.data.network.User;
import com.gardetro.fcamera.stubs.ShopServerStub;
import com.gardetro.fcamera.stubs.StartApp;
import com.gardetro.fcamera.ui.PurchaseActivity;
import com.gardetro.fcamera.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTest extends StubServersCase {

    private PurchaseActivity openWithPrices() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // Prices load asynchronously, so this waits for the year price, 88, then checks month 12
        // and quarter 30.
        StartApp.idleUntil(() -> "88".equals(price(purchase, R.id.year)), 10_000);
        assertEquals("12", price(purchase, R.id.month));
        assertEquals("30", price(purchase, R.id.quarter));
        return purchase;
    }

    private static String price(PurchaseActivity purchase, int plan) {
        return ((TextView) purchase.findViewById(plan).findViewById(R.id.price)).getText().toString();
    }

    /** Picks a plan and a way to pay, and waits for the order that makes on the server. */
    private ShopServerStub.Order order(PurchaseActivity purchase, int plan, int payWith) throws Exception {
        // Compared by reference, so the wait ends on the next order the server records, even when
        // there was none before.
        ShopServerStub.Order before = shop.lastOrder();
        purchase.findViewById(plan).performClick();
        ShadowDialog.getLatestDialog().findViewById(payWith).performClick();
        StartApp.idleUntil(() -> shop.lastOrder() != before, 10_000);
        return shop.lastOrder();
    }

    /** WeChat tells the app that the payment went through. */
    private static void wechatPaid() {
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void paidWechatOrderExtendsVipAndClosesTheScreen() throws Exception {
        User user = signIn("buyer", "买家");
        // A fresh stub user starts with VIP expired.
        assertTrue(user.isVipExpired());
        PurchaseActivity purchase = openWithPrices();

        ShopServerStub.Order order = order(purchase, R.id.quarter, R.id.wechat);
        assertEquals("wxpay", order.payType);
        // The quarter plan orders the product lasting 3 months, found by getProductId.
        assertEquals(App.repository.getProductId(3), order.productId);
        assertEquals(user.getId(), order.userId);

        // Marks the order paid on the stub before WeChat's result arrives, so the reported result
        // finds it paid.
        shop.markPaid(order.id);
        Dialog paymentDialog = ShadowDialog.getLatestDialog();
        wechatPaid();
        // The payment dialog being replaced marks the end of the reporting; this waits up to 20000
        // for it.
        StartApp.idleUntil(() -> ShadowDialog.getLatestDialog() != paymentDialog, 20_000);
        // The current user is no longer expired, so it was fetched again after the payment.
        assertFalse(App.repository.currentUser.getValue().isVipExpired());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void unpaidOrdersLeaveVipExpiredAndAlipayOrdersToo() throws Exception {
        signIn("saver", "省钱");
        PurchaseActivity purchase = openWithPrices();
        List<Boolean> confirmed = new ArrayList<>();
        // uploadResult is backed by a PublishSubject, so subscribing before ordering catches one
        // value per report.
        App.repository.uploadResult.subscribe(confirmed::add);

        order(purchase, R.id.month, R.id.wechat);
        wechatPaid();
        // This WeChat order was never marked paid, so the server answers false for it.
        StartApp.idleUntil(() -> confirmed.size() == 1, 10_000);

        // For Alipay, payAlipay maps any resultStatus other than "9000" to false, and pay calls
        // onPayResult with that.
        ShopServerStub.Order alipay = order(purchase, R.id.year, R.id.alipay);
        assertEquals("alipay", alipay.payType);
        assertEquals(App.repository.getProductId(12), alipay.productId);
        // Without the Alipay app, PayTask answers unpaid.
        StartApp.idleUntil(() -> confirmed.size() == 2, 20_000);

        // Both reports come back false, so VIP stays expired and the screen stays open.
        assertEquals(List.of(false, false), confirmed);
        assertTrue(App.repository.currentUser.getValue().isVipExpired());
        assertFalse(purchase.isFinishing());
    }

    @Test
    public void payingWithoutUserAsksForTheLoginAndPaysAfterIt() throws Exception {
        // No one is signed in, so choosing WeChat only shows the login tip and sends no order.
        PurchaseActivity purchase = openWithPrices();
        purchase.findViewById(R.id.year).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        assertEquals(purchase.getString(R.string.purchase_login_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shop.lastOrder());

        User user = signIn("late", "后来");
        // Signing in afterwards places the pending year order without another click.
        StartApp.idleUntil(() -> shop.lastOrder() != null, 10_000);
        assertEquals(user.getId(), shop.lastOrder().userId);
        assertEquals(App.repository.getProductId(12), shop.lastOrder().productId);
    }
}
