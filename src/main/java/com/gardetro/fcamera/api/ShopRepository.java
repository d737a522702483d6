package com.gardetro.fcamera.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.gardetro.fcamera.App;
import com.gardetro.fcamera.data.network.OuterResponses;
import com.gardetro.fcamera.data.network.Product;
import com.gardetro.fcamera.data.network.Responses;
import com.gardetro.fcamera.data.network.User;
import com.gardetro.fcamera.data.network.WxPrepayData;
import com.gardetro.fcamera.ui.BaseActivity;
import com.gardetro.fcamera.util.ChannelUtils;
import com.gardetro.fcamera.util.DeviceInfo;
import com.gardetro.fcamera.util.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * The shop server and WeChat sign-in: login, the session user, products and payments. Network
 * work runs on the io scheduler; values the views take arrive on the main thread.
 */
public class ShopRepository implements App.WxAuthCallback, App.WxPayCallback {
    /** Base addresses of the shop server and WeChat's API, ending with "/"; tests use stubs. */
    public static String serverUrl = "http://service.example/";
    /**
     * wxApiUrl, like serverUrl, must end with "/" because paths are appended to it directly.
     */
    public static String wxApiUrl = "https://api.weixin.qq.com/";

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /** Holds the signed-in user as JSON: its id plus the nickname and avatar from WeChat. */
    private static final String SESSION_KEY = "fcamera_session_user";
    /** Keeps null fields, so a login without an OAID still names the field. */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /**
     * No value means nobody is signed in, and getValue returns null until a login or session
     * restore emits.
     */
    public final BehaviorSubject<User> currentUser = BehaviorSubject.create();
    public final BehaviorSubject<List<Product>> products = BehaviorSubject.create();
    /**
     * A PublishSubject: a subscriber sees only the reports made after it subscribed.
     */
    private final PublishSubject<Boolean> uploaded = PublishSubject.create();
    /** Whether the server confirmed the reported payment, one value per report. */
    public final Observable<Boolean> uploadResult = uploaded.asObservable();

    /** Names the last order in the result report: the prepay id or Alipay's out_trade_no. */
    private volatile String lastOrderId;

    /**
     * Starts the WeChat login; the code comes back through WXEntryActivity to onAuthCode.
     */
    public static void initWechatSdk() {
        // snsapi_userinfo is the scope login needs to read the nickname and avatar afterwards.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "fcamera_login";
        wxApi(App.context).sendReq(req);
    }

    public void loadProducts() {
        // A failure only goes to report. products keeps whatever list it held before.
        Observable.fromCallable(() -> http(serverUrl + "products", null,
                Responses.ResponseProducts.class).getProducts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products::onNext, this::report);
    }

    /**
     * Brings the stored session user back from the server; does nothing without a session.
     */
    public void loadSessionUser() {
        // Null or empty means no stored session, and nothing is emitted.
        String saved = SharedPrefs.getString(SESSION_KEY, null);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        // Only the id goes to the server. The nickname and avatar are carried over from this
        // stored copy.
        User session = GSON.fromJson(saved, User.class);
        Observable.fromCallable(() -> fetchUser(session))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentUser::onNext, this::report);
    }

    /**
     * Fetches the current user again; errors are reported and end the stream empty.
     */
    public Observable<User> refreshUser() {
        // With nobody signed in, fetchUser gets null and throws inside fromCallable, which ends up
        // reported and empty.
        return Observable.fromCallable(() -> fetchUser(currentUser.getValue()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(this::report)
                .onErrorResumeNext(Observable.<User>empty());
    }

    public int getUserId() {
        User user = currentUser.getValue();
        // 0 when nobody is signed in.
        return user == null ? 0 : user.getId();
    }

    /**
     * @return the id of the product lasting that many months, or -1 if the list has none.
     */
    public int getProductId(int months) {
        List<Product> list = products.getValue();
        if (list != null) {
            for (Product product : list) {
                // The first product whose quantity matches wins: 3 picks the quarter plan, 12 the
                // year plan.
                if (product.getQuantity() == months) {
                    return product.getId();
                }
            }
        }
        return -1;
    }

    /**
     * Orders the product from the server, then pays through WeChat ("wxpay") or Alipay ("alipay").
     */
    public void pay(BaseActivity activity, String payType, int productId, int userId) {
        Map<String, Object> body = new HashMap<>();
        body.put("payType", payType);
        body.put("productId", productId);
        body.put("userId", userId);
        // map also runs on io, so payV2, which waits for the user, stays off the main thread.
        Observable.fromCallable(() -> http(serverUrl + "order/create", body,
                Responses.ResponseOrder.class).getData())
                .subscribeOn(Schedulers.io())
                .map(data -> "wxpay".equals(payType)
                        ? payWechat(activity, data) : payAlipay(activity, data))
                // WeChat's result comes later through WXPayEntryActivity.
                .filter(paid -> paid != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPayResult, this::report);
    }

    private Boolean payWechat(Context context, String data) {
        WxPrepayData prepay = new WxPrepayData(data);
        // Kept for onPayResult, which WeChat calls later through another activity.
        lastOrderId = prepay.getPrepayId();
        PayReq req = new PayReq();
        req.appId = prepay.getAppId();
        req.partnerId = prepay.getPartnerId();
        req.prepayId = prepay.getPrepayId();
        req.nonceStr = prepay.getNonceStr();
        req.timeStamp = prepay.getTimestamp();
        req.packageValue = prepay.getPackageValue();
        req.sign = prepay.getSign();
        wxApi(context).sendReq(req);
        // null marks a result that is still to come, and pay's filter drops it.
        return null;
    }

    private Boolean payAlipay(BaseActivity activity, String data) {
        // The order string is form-encoded, so a leading "?" lets Uri parse it:
        // "a=1&out_trade_no=42" gives "42", and a missing key gives null.
        lastOrderId = Uri.parse("?" + data).getQueryParameter("out_trade_no");
        Map<String, String> result = new PayTask(activity).payV2(data, true);
        // Only resultStatus "9000" counts as paid. Any other status, or a missing one, is false.
        return "9000".equals(result.get("resultStatus"));
    }

    /**
     * Login: code, then WeChat token, then WeChat user, then the shop server's user by openId.
     */
    @Override
    public void onAuthCode(String code) {
        // Any failing step, including a WeChat error code, goes to report and leaves currentUser
        // as it was.
        Observable.fromCallable(() -> login(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentUser::onNext, this::report);
    }

    /**
     * Publishes the result, then reports it to the server for the last order.
     */
    @Override
    public void onPayResult(boolean success) {
        // Published before the server report, so listeners get the result even if the report
        // fails.
        App.paymentResult.onNext(success);
        Map<String, Object> body = new HashMap<>();
        // lastOrderId is null if nothing was ordered in this process. serializeNulls still sends
        // the field.
        body.put("orderId", lastOrderId);
        body.put("success", success);
        // Any failure, including a missing "status", becomes one false on uploaded, never an
        // error.
        Observable.fromCallable(() -> http(serverUrl + "order/result", body, JsonObject.class)
                .get("status").getAsBoolean())
                .subscribeOn(Schedulers.io())
                .doOnError(this::report)
                .onErrorReturn(e -> false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploaded::onNext);
    }

    private User login(String code) throws Exception {
        OuterResponses.ResponseToken token = http(wxApiUrl + "sns/oauth2/access_token?appid="
                + WX_APP_ID + "&secret=" + WX_APP_SECRET + "&code=" + encode(code)
                + "&grant_type=authorization_code", null, OuterResponses.ResponseToken.class);
        // WeChat reports failures in errcode, so each answer is checked before its fields are
        // used.
        checkWx(token.getErrCode(), token.getErrMsg());
        OuterResponses.ResponseWxUser wxUser = http(wxApiUrl + "sns/userinfo?access_token="
                + encode(token.getAccessToken()) + "&openid=" + encode(token.getOpenId()), null,
                OuterResponses.ResponseWxUser.class);
        checkWx(wxUser.getErrCode(), wxUser.getErrMsg());

        Context context = App.context;
        Map<String, Object> body = new HashMap<>();
        body.put("openId", wxUser.getOpenId());
        body.put("channel", ChannelUtils.getChannelId(context));
        body.put("imei", DeviceInfo.getImei(context));
        body.put("androidId", DeviceInfo.getAndroidId(context));
        body.put("oaid", DeviceInfo.getOaid(context, null));
        body.put("version", DeviceInfo.getVersionName(context));
        // The server's user gets WeChat's nickname and avatar, and this copy is what
        // loadSessionUser later restores.
        User user = userOf(http(serverUrl + "user/login", body, Responses.ResponseUser.class));
        user.setNickname(wxUser.getNickname());
        user.setAvatarUrl(wxUser.getAvatarUrl());
        SharedPrefs.putString(SESSION_KEY, GSON.toJson(user));
        return user;
    }

    /** Fetches the user with known's id, keeping known's nickname and avatar. */
    private static User fetchUser(User known) throws IOException {
        User user = userOf(http(serverUrl + "user/info?id=" + known.getId(), null,
                Responses.ResponseUser.class));
        user.setNickname(known.getNickname());
        user.setAvatarUrl(known.getAvatarUrl());
        return user;
    }

    private static User userOf(Responses.ResponseUser response) throws IOException {
        // The user may come under either field. getUser wins when both are set.
        User user = response.getUser() != null ? response.getUser() : response.getDataUser();
        if (user == null) {
            throw new IOException("no user in server response");
        }
        return user;
    }

    private static void checkWx(int errCode, String errMsg) throws IOException {
        if (errCode != 0) {
            throw new IOException("WeChat error " + errCode + ": " + errMsg);
        }
    }

    private static String encode(String value) throws IOException {
        // String.valueOf turns null into "null", so a missing token or openId still builds a URL
        // instead of throwing.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private static IWXAPI wxApi(Context context) {
        // A new API object is made and registered on every call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        return api;
    }

    /**
     * GETs url, or POSTs body as JSON when it is not null, and reads the JSON answer as type.
     */
    private static <T> T http(String url, Object body, Class<T> type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 s each for connecting and reading. A timeout surfaces as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status but 200 throws, other 2xx codes included.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8)) {
                T result = GSON.fromJson(in, type);
                // Gson returns null for an empty body.
                if (result == null) {
                    throw new IOException("empty answer from " + url);
                }
                return result;
            }
        } finally {
            // Also runs when writing or reading fails.
            connection.disconnect();
        }
    }

    private void report(Throwable e) {
        // Needs App.instance, which App.onCreate sets first.
        App.instance.reportError(e);
    }
}
