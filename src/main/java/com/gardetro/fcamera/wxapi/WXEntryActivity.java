package com.gardetro.fcamera.wxapi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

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
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(1);
        }
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public final void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case -4:
                if (resp.getType() != 1) {
                    break;
                }
                Toast.makeText(this, "微信授权失败！", 0).show();
                break;
            case -2:
                if (resp.getType() != 1) {
                    break;
                }
                Toast.makeText(this, "微信授权已取消", 0).show();
                break;
            case 0:
                if (resp.getType() != 1) {
                    break;
                }
                App.wxAuthCallback.onAuthCode(((SendAuth.Resp) resp).code);
                break;
            default:
                if (resp.getType() == 1) {
                    Toast.makeText(this, "微信授权失败！", 0).show();
                }
                break;
        }
        finish();
    }
}
