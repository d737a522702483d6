/*
 * Drives the WeChat login against stub WeChat and shop servers from StubServersCase. An auth
 * response carrying a code reaches ShopRepository.onAuthCode, which sets currentUser from
 * io-scheduler work posted to the main thread. For that reason the tests wait with
 * StartApp.idleUntil for a condition before asserting. The last test restarts the app to check
 * that the stored session brings the user back.
 */
package com.gardetro.fcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gardetro.fcamera.data.network.User;
import com.gardetro.fcamera.stubs.StartApp;
import com.gardetro.fcamera.ui.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StubServersCase {

    @Test
    public void authCodeSignsInTheServersUserWithTheWechatProfile() throws Exception {
        // Registers the profile that the stub WeChat returns for this code, and gets back its
        // openId.
        String openId = wechat.addUser("code-1", "小明", "http://127.0.0.1:1/xiaoming.png");
        authResponse(0, "code-1");
        StartApp.idleUntil(App.repository.currentUser::hasValue, 10_000);

        User user = App.repository.currentUser.getValue();
        assertEquals(openId, user.getOpenId());
        // The id comes from the shop server's user/login answer, and getUserId reads it from the
        // same currentUser.
        assertTrue(user.getId() > 0);
        assertEquals(user.getId(), App.repository.getUserId());
        // Nickname and avatar come from WeChat's userinfo, copied onto the shop user by login.
        assertEquals("小明", user.getNickname());
        assertEquals("http://127.0.0.1:1/xiaoming.png", user.getAvatarUrl());
        // The channel comes from the cid.dat asset.
        assertEquals("official", shop.lastLogin().get("channel"));

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("小明", ((TextView) more.findViewById(R.id.name)).getText().toString());
        assertFalse(more.findViewById(R.id.avatar).isClickable());
    }

    @Test
    public void cancelledDeniedOrUnknownAuthSignsNobodyIn() throws Exception {
        // -2 and -4 are the WeChat SDK's cancel and denied codes; neither starts a login.
        assertTrue(authResponse(-2, null).isFinishing());
        assertEquals("微信授权已取消", ShadowToast.getTextOfLatestToast());
        authResponse(-4, null);
        assertEquals("微信授权失败！", ShadowToast.getTextOfLatestToast());

        // The stub answers an unknown code with error 40029. checkWx turns that into an
        // IOException, which report logs under the "App" tag, and currentUser stays empty.
        authResponse(0, "a code WeChat never gave");
        StartApp.idleUntil(() -> !ShadowLog.getLogsForTag("App").isEmpty(), 10_000);
        assertTrue(ShadowLog.getLogsForTag("App").get(0).throwable.getMessage().contains("40029"));
        assertFalse(App.repository.currentUser.hasValue());
    }

    @Test
    public void sessionComesBackAfterARestart() throws Exception {
        User user = signIn("code-2", "小红");

        // onCreate builds a new repository with an empty currentUser. Its loadSessionUser reads
        // the JSON saved by login and fetches that id again, keeping the saved nickname and
        // avatar.
        App.instance.onCreate();
        // Still empty right after onCreate, because the fetch runs on the io scheduler.
        assertFalse(App.repository.currentUser.hasValue());
        StartApp.idleUntil(App.repository.currentUser::hasValue, 10_000);
        User restored = App.repository.currentUser.getValue();
        assertEquals(user.getId(), restored.getId());
        assertEquals("小红", restored.getNickname());
        assertEquals(user.getAvatarUrl(), restored.getAvatarUrl());
    }
}
