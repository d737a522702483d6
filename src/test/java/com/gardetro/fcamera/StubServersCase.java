/*
 * Base for tests that talk to the stub shop server and WeChat API. Before each test it starts both
 * on loopback and points ShopRepository's static URLs at them, and after each test it stops both.
 * authResponse feeds a WeChat login answer straight into WXEntryActivity, and signIn uses it to
 * log a new user in.
 */
package com.gardetro.fcamera;

import com.gardetro.fcamera.api.ShopRepository;
import com.gardetro.fcamera.data.network.User;
import com.gardetro.fcamera.stubs.ShopServerStub;
import com.gardetro.fcamera.stubs.StartApp;
import com.gardetro.fcamera.stubs.WechatApiStub;
import com.gardetro.fcamera.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against the stub shop server and WeChat API.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServersCase {
    protected ShopServerStub shop;
    protected WechatApiStub wechat;

    @Before
    public void startStubs() throws Exception {
        shop = ShopServerStub.start();
        wechat = WechatApiStub.start();
        // These URLs are static, so they outlive the test, and each test's @Before replaces them
        // with the new ports.
        ShopRepository.serverUrl = shop.url();
        ShopRepository.wxApiUrl = wechat.url();
    }

    @After
    public void stopStubs() {
        shop.stop();
        wechat.stop();
    }

    /** Hands WXEntryActivity WeChat's answer to a login, as WeChat would. */
    protected static WXEntryActivity authResponse(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Only create() runs; onResp is then called directly in place of WeChat's callback intent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(resp);
        return entry;
    }

    /** Signs in a new WeChat user through the app's login. */
    protected User signIn(String code, String nickname) throws Exception {
        // The WeChat stub learns this code before the app exchanges it.
        wechat.addUser(code, nickname, "http://127.0.0.1:1/" + code + ".png");
        authResponse(0, code);
        // hasValue is already true if a user was signed in earlier, and then this returns at once
        // without waiting for the new login.
        StartApp.idleUntil(App.repository.currentUser::hasValue, 10_000);
        return App.repository.currentUser.getValue();
    }
}
