package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.ui.login.LoginActivity;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.HttpIp;
import com.google.gson.JsonParser;
import com.jeremyliao.liveeventbus.LiveEventBus;
import io.rong.imlib.RongIMClient;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static bf.medical.vclient.TestServer.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 1-3: the login entry, the SMS login and the WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class Issue7LoginTest {

    /** WeChat's public signing certificate, which the SDK checks before it talks to WeChat. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355"
            + "04061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a6865"
            + "6e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d"
            + "70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573"
            + "656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365"
            + "6e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b3009060355"
            + "04061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a6865"
            + "6e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d"
            + "70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573"
            + "656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365"
            + "6e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfb"
            + "e7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e32"
            + "54c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101"
            + "050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd"
            + "8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6a"
            + "ce57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b"
            + "891499";

    @Before
    public void signedOut() throws Exception {
        TestServer.clearRequests();
        UserLiveData.getInstance().logout(1);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Past the 1 s double-click throttle of the entry's buttons. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The LoginActivity started for a result (other starts, recorded beside it, are passed over). */
    private static ShadowActivity.IntentForResult loginStarted(ShadowActivity screen) throws InterruptedException {
        TestServer.idleUntil(() -> {
            ShadowActivity.IntentForResult next = screen.peekNextStartedActivityForResult();
            boolean login = next != null && LoginActivity.class.getName().equals(next.intent.getComponent().getClassName());
            if (next != null && !login) {
                screen.getNextStartedActivityForResult();
            }
            return login;
        });
        return screen.getNextStartedActivityForResult();
    }

    @Test
    public void loginEntryNeedsTheAgreementAndRelaysTheLoginResult() throws Exception {
        LoginDescActivity entry = Robolectric.buildActivity(LoginDescActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(entry);
        later();
        tap(entry, R.id.tv_login);
        assertEquals("请您务必认真阅读《用户服务协议》、《隐私保护政策》", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        tap(entry, R.id.tv_agree1);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HttpIp.url_getAgreeUrl, page.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("用户服务协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        tap(entry, R.id.tv_agree2);
        assertEquals(HttpIp.url_getPrivacyUrl, shadow.getNextStartedActivity().getStringExtra("url"));

        tap(entry, R.id.ck_agree);
        later();
        tap(entry, R.id.tv_login);
        ShadowActivity.IntentForResult login = loginStarted(shadow);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginDescActivity.REQ_LOGIN, login.requestCode);

        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void smsLoginKeepsTheUserAndLaterRequestsCarryTheToken() throws Exception {
        String phone = "13070000002";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_getcode);
        TestServer.idleUntil(() -> "验证码已发送到手机，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("60秒后重新获取", ((TextView) login.findViewById(R.id.tv_getcode)).getText().toString());

        type(login, R.id.et_code, TestServer.smsCode(phone));
        tap(login, R.id.tv_login);
        TestServer.idleUntil(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        SERVER.takeRequest(5, TimeUnit.SECONDS);
        String body = SERVER.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        // the push service can't be reached: the login goes without a device token
        assertTrue(body, body.contains("\"account\":\"" + phone + "\"") && !body.contains("deviceToken"));
        UserLiveData user = UserLiveData.getInstance();
        assertTrue(user.isLogin());
        assertEquals(phone, user.getMobile());
        assertEquals(user.getRongCloudToken(), RongIMClient.getInstance().getCurrentUserId());

        // both HTTP stacks now send the token, and the old one the user id
        TestServer.clearRequests();
        user.asyncRefreshUser();
        RecordedRequest retrofit = SERVER.takeRequest(5, TimeUnit.SECONDS);
        new HttpInterface(login).getPUserInfo(null);
        RecordedRequest okHttp = SERVER.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(user.getToken(), retrofit.getHeader("token"));
        assertEquals(user.getToken(), okHttp.getHeader("token"));
        assertEquals("/butterfly/userPatientInfo/get?userId=" + user.getUserId(), okHttp.getPath());
    }

    /** A device where WeChat is installed: the SDK finds the package with WeChat's signature. */
    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** What WeChat does after the user agrees: opens the app's WXEntryActivity with the answer. */
    private static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "dshealth";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = answer;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
    }

    @Test
    public void wechatLoginOfAnUnboundAccountBindsThePhone() throws Exception {
        String phone = "13070000003";
        LoginDescActivity entry = Robolectric.buildActivity(LoginDescActivity.class).setup().get();
        tap(entry, R.id.ck_agree);
        later();
        tap(entry, R.id.iv_third_wx);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWechat();
        later();
        tap(entry, R.id.iv_third_wx);
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-" + phone);
        ShadowActivity.IntentForResult bind = loginStarted(shadowOf(entry));
        String unionId = bind.intent.getStringExtra(LoginActivity.BUNDLE_WX_UNIONID);
        assertTrue(unionId, unionId.startsWith("union-"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, bind.intent).setup().get();
        assertEquals("微信登录绑定", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_getcode);
        TestServer.idleUntil(() -> TestServer.smsCode(phone) != null);
        type(login, R.id.et_code, TestServer.smsCode(phone));
        tap(login, R.id.tv_login);
        TestServer.idleUntil(login::isFinishing);
        shadowOf(entry).receiveResult(bind.intent, shadowOf(login).getResultCode(), null);

        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals(phone, UserLiveData.getInstance().getMobile());
        String stored = TestServer.call("GET", "/butterfly/userPatientInfo/get?userId="
                + UserLiveData.getInstance().getUserId(), null);
        assertTrue(stored, stored.contains("\"unionId\":\"" + unionId + "\""));
    }

    @Test
    public void loginChecksItsFieldsShowsTheBackendsRefusalAndRetriesWhenThePushTokenComes() throws Exception {
        String phone = "13070000004";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        type(login, R.id.et_phone, "");
        tap(login, R.id.tv_getcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "1307000");
        tap(login, R.id.tv_getcode);
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        tap(login, R.id.tv_getcode);
        TestServer.idleUntil(() -> "验证码已发送到手机，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestServer.smsCode(phone);
        type(login, R.id.et_code, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        tap(login, R.id.tv_login);
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserLiveData.getInstance().isLogin());

        // the push token comes (the stand-in never gives one): the refused login is made again
        type(login, R.id.et_code, code);
        LiveEventBus.get("E_TOKEN", String.class).post("success");
        TestServer.idleUntil(login::isFinishing);
        assertEquals(phone, UserLiveData.getInstance().getMobile());
    }

    @Test
    public void wechatCancelIsSaidAndABoundWechatAccountLogsInAtOnce() throws Exception {
        String phone = "13070000005";
        String code = "wx-code-" + phone;
        String answer = TestServer.call("POST", "/butterfly/weChat/login/patient", "{\"code\":\"" + code + "\"}");
        String unionId = new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("result").get("unionId").getAsString();
        TestServer.call("POST", "/butterfly/userVerificationCode/send", "{\"phoneNumber\":\"" + phone + "\",\"type\":2}");
        TestServer.call("POST", "/butterfly/weChat/binding/phone/patient", "{\"unionId\":\"" + unionId
                + "\",\"phoneNumber\":\"" + phone + "\",\"verificationCode\":\"" + TestServer.smsCode(phone) + "\"}");

        installWechat();
        LoginDescActivity entry = Robolectric.buildActivity(LoginDescActivity.class).setup().get();
        tap(entry, R.id.ck_agree);
        later();
        tap(entry, R.id.iv_third_wx);
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("微信登录取消", ShadowToast.getTextOfLatestToast());

        later();
        tap(entry, R.id.iv_third_wx);
        wechatAnswers(BaseResp.ErrCode.ERR_OK, code);
        TestServer.idleUntil(entry::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, UserLiveData.getInstance().getMobile());
        assertEquals(UserLiveData.getInstance().getRongCloudToken(), RongIMClient.getInstance().getCurrentUserId());
    }
}
