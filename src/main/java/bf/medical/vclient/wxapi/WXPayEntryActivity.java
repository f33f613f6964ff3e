package bf.medical.vclient.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat opens this screen with the answer to a payment request; the answer goes to
 * WechatManager and the screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // onCreate and onNewIntent are inherited; only where the answer goes differs.
        WechatManager.getInstance().onRespPay(resp);
    }
}
