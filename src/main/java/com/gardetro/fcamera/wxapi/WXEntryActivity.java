/*
 * Receives WeChat login results sent to the app and passes them on. onCreate registers the SDK and
 * hands it the launching intent, and the SDK calls back into onResp. For a successful login,
 * onResp forwards the authorization code to App.wxAuthCallback; denial, cancel and other errors
 * each show a toast. The activity then closes in every case.
 */
package com.gardetro.fcamera.wxapi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.gardetro.fcamera.App;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 the portrait lock is skipped and the declared orientation stays; the request
        // is made before super.onCreate.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // handleIntent calls onReq or onResp on this activity for the incoming WeChat message.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public final void onResp(BaseResp resp) {
        // Each case acts only for SENDAUTH responses; other response types fall through to finish
        // with no toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                    break;
                }
                Toast.makeText(this, "微信授权失败！", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                    break;
                }
                Toast.makeText(this, "微信授权已取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                    break;
                }
                // The cast is valid because the type was just checked to be SENDAUTH.
                App.wxAuthCallback.onAuthCode(((SendAuth.Resp) resp).code);
                break;
            default:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    Toast.makeText(this, "微信授权失败！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Reached on every path, so the activity never stays on screen after a response.
        finish();
    }
}
