/*
 * Drives the account screens under Robolectric against TestServer's backend: the login entry and
 * its agreement gate, SMS login, WeChat login and binding, the bound-phone change, account
 * deletion and the settings page. Two things outlive each test: the UserLiveData singleton, which
 * signedOut resets, and the backend's accounts, which last for the whole JVM, so every test uses
 * its own phone number. tap runs only the main-looper work that is already due. Anything that
 * waits on the network goes through TestServer.idleUntil, and delayed work such as the
 * double-click throttle goes through later().
 */
package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.ui.login.ChangePhoneActivity;
import bf.medical.vclient.ui.login.LoginActivity;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.login.LogoutAccountActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.my.AboutUsActivity;
import bf.medical.vclient.ui.my.SettingActivity;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.wxapi.WXEntryActivity;
import com.google.gson.JsonParser;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenlevio.toolslib.network.HttpInterface;
import com.zenlevio.toolslib.network.HttpIp;
import io.rong.imlib.RongIMClient;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static bf.medical.vclient.TestServer.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in (entry, SMS, WeChat), the bound phone, account deletion, the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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

    /**
     * Drops requests left by earlier tests and signs out, so each test starts with no user and no
     * token.
     */
    @Before
    public void signedOut() throws Exception {
        TestServer.clearRequests();
        UserLiveData.getInstance().logout(1);
    }

    /**
     * setup() takes the screen through create, start and resume before it is returned.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs what the click posted, such as toasts and dialogs, but not network answers,
        // which arrive later on other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Acts on the most recently shown dialog, so it must follow the tap that opens it.
     */
    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Past the 1 s double-click throttle of the entry's buttons. */
    private static void later() {
        // Two seconds clears the 1 s throttle, so the next tap on an entry button is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The LoginActivity started for a result, once it is (WeChat's starts are passed over). */
    private static ShadowActivity.IntentForResult loginStarted(ShadowActivity screen) throws InterruptedException {
        // Peeks at the newest started-for-result intent and discards any with another request
        // code. It returns true only when the login request is on top.
        TestServer.idleUntil(() -> {
            ShadowActivity.IntentForResult next = screen.peekNextStartedActivityForResult();
            if (next != null && next.requestCode != LoginDescActivity.REQ_LOGIN) {
                screen.getNextStartedActivityForResult();
            }
            return next != null && next.requestCode == LoginDescActivity.REQ_LOGIN;
        });
        // The intent removed here is the same one the loop last peeked at.
        return screen.getNextStartedActivityForResult();
    }

    /** After a sign-out: MainActivity brought to the top, the login entry above it. */
    private static void assertBackToMainThenLogin(Activity screen) {
        // Robolectric returns started intents newest first, so the login entry has to be read
        // before MainActivity.
        ShadowActivity shadow = shadowOf(screen);
        // newest first
        assertEquals(LoginDescActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must match exactly, so any added flag fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(screen.isFinishing());
        assertFalse(UserLiveData.getInstance().isLogin());
        // After sign-out, the RongIM client has no current user as well.
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    /** A device where WeChat is installed: the SDK finds the package with WeChat's signature. */
    private static void installWechat() {
        // The signature must be WeChat's certificate, because the SDK checks it before it treats
        // WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** What WeChat does after the user agrees: opens the app's WXEntryActivity with the answer. */
    private static void wechatAnswers(int errCode, String code) {
        // Builds the authorization answer WeChat would return. errCode decides between success and
        // cancel, and code carries the authorization code on success.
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
        // The SDK sends the answer as a started activity addressed to this app's package.
        // Robolectric only records it, so the next two lines build WXEntryActivity from the
        // recorded intent.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
    }

    @Test
    public void loginEntryNeedsTheAgreementAndRelaysTheLoginResult() {
        LoginDescActivity entry = open(LoginDescActivity.class);
        ShadowActivity shadow = shadowOf(entry);
        // The first tap also falls under the throttle, so time is advanced before it.
        later();
        tap(entry, R.id.tv_login);
        // With the agreement box unchecked, the tap only shows this toast and starts nothing.
        assertEquals("请您务必认真阅读《用户服务协议》、《隐私保护政策》", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        tap(entry, R.id.tv_agree1);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HttpIp.url_getAgreeUrl, page.getStringExtra("url"));
        // Building the web screen checks that the url extra also picks the page title.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("用户服务协议", text(web, R.id.tv_title));
        tap(entry, R.id.tv_agree2);
        assertEquals(HttpIp.url_getPrivacyUrl, shadow.getNextStartedActivity().getStringExtra("url"));

        tap(entry, R.id.ck_agree);
        later();
        tap(entry, R.id.tv_login);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginDescActivity.REQ_LOGIN, login.requestCode);

        // The result is handed back by hand, since no LoginActivity really ran. The entry finishes
        // and passes RESULT_OK on to its own caller.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void smsLoginKeepsTheUserAndLaterRequestsCarryTheToken() throws Exception {
        String phone = "13070000002";
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_getcode);
        // Waits first for the send-code toast and then for the countdown label, which appears only
        // after the backend has accepted the request.
        TestServer.idleUntil(() -> "验证码已发送到手机，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.idleUntil(() -> "60秒后重新获取".equals(text(login, R.id.tv_getcode)));

        // The code comes from the backend's console output, which TestServer captures per phone
        // number.
        type(login, R.id.et_code, TestServer.smsCode(phone));
        tap(login, R.id.tv_login);
        TestServer.idleUntil(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The first recorded request is the send-code call, and the second is the login, whose
        // body is checked below.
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
        // asyncRefreshUser goes through Retrofit and getPUserInfo through OkHttp. Each is taken
        // straight after it is sent, so the two requests are not mixed up.
        user.asyncRefreshUser();
        RecordedRequest retrofit = SERVER.takeRequest(5, TimeUnit.SECONDS);
        // A null callback still sends the request, which is all this check needs.
        new HttpInterface(login).getPUserInfo(null);
        RecordedRequest okHttp = SERVER.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(user.getToken(), retrofit.getHeader("token"));
        assertEquals(user.getToken(), okHttp.getHeader("token"));
        assertEquals("/butterfly/userPatientInfo/get?userId=" + user.getUserId(), okHttp.getPath());
    }

    @Test
    public void loginChecksItsFieldsShowsTheBackendsRefusalAndRetriesWhenThePushTokenComes() throws Exception {
        String phone = "13070000004";
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, "");
        tap(login, R.id.tv_getcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits is too short to be a valid phone number, so the phone check fails before
        // any request is made.
        type(login, R.id.et_phone, "1307000");
        tap(login, R.id.tv_getcode);
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        tap(login, R.id.tv_getcode);
        TestServer.idleUntil(() -> "验证码已发送到手机，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestServer.smsCode(phone);
        // Changes the first digit so the code is always wrong: "123456" becomes "223456", and
        // "523456" becomes "123456".
        type(login, R.id.et_code, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        tap(login, R.id.tv_login);
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserLiveData.getInstance().isLogin());

        // the push token comes (the stand-in never gives one): the refused login is made again
        type(login, R.id.et_code, code);
        // Posting to E_TOKEN makes the screen repeat the refused login, now with the right code in
        // the field.
        LiveEventBus.get("E_TOKEN", String.class).post("success");
        TestServer.idleUntil(login::isFinishing);
        assertEquals(phone, UserLiveData.getInstance().getMobile());
    }

    @Test
    public void wechatLoginOfAnUnboundAccountBindsThePhone() throws Exception {
        String phone = "13070000003";
        LoginDescActivity entry = open(LoginDescActivity.class);
        tap(entry, R.id.ck_agree);
        later();
        tap(entry, R.id.iv_third_wx);
        // Without the WeChat package installed, the tap only shows this toast.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWechat();
        later();
        tap(entry, R.id.iv_third_wx);
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-" + phone);
        // The unbound WeChat account makes the entry start LoginActivity with the union id, for
        // the user to bind a phone.
        ShadowActivity.IntentForResult bind = loginStarted(shadowOf(entry));
        String unionId = bind.intent.getStringExtra(LoginActivity.BUNDLE_WX_UNIONID);
        assertTrue(unionId, unionId.startsWith("union-"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, bind.intent).setup().get();
        assertEquals("微信登录绑定", text(login, R.id.tv_title));
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_getcode);
        TestServer.idleUntil(() -> TestServer.smsCode(phone) != null);
        type(login, R.id.et_code, TestServer.smsCode(phone));
        tap(login, R.id.tv_login);
        TestServer.idleUntil(login::isFinishing);
        // The login's own result code is relayed to the entry, as the system would deliver it.
        shadowOf(entry).receiveResult(bind.intent, shadowOf(login).getResultCode(), null);

        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals(phone, UserLiveData.getInstance().getMobile());
        // Reads the account straight from the backend to confirm that the union id was stored with
        // the new phone.
        String stored = TestServer.call("GET", "/butterfly/userPatientInfo/get?userId="
                + UserLiveData.getInstance().getUserId(), null);
        assertTrue(stored, stored.contains("\"unionId\":\"" + unionId + "\""));
    }

    @Test
    public void wechatCancelIsSaidAndABoundWechatAccountLogsInAtOnce() throws Exception {
        String phone = "13070000005";
        String code = "wx-code-" + phone;
        // Binds the WeChat code's account to the phone directly through the backend before any
        // screen opens, so the later WeChat login finds a bound account.
        String answer = TestServer.call("POST", "/butterfly/weChat/login/patient", "{\"code\":\"" + code + "\"}");
        String unionId = new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("result").get("unionId").getAsString();
        TestServer.call("POST", "/butterfly/userVerificationCode/send", "{\"phoneNumber\":\"" + phone + "\",\"type\":2}");
        TestServer.call("POST", "/butterfly/weChat/binding/phone/patient", "{\"unionId\":\"" + unionId
                + "\",\"phoneNumber\":\"" + phone + "\",\"verificationCode\":\"" + TestServer.smsCode(phone) + "\"}");

        installWechat();
        LoginDescActivity entry = open(LoginDescActivity.class);
        tap(entry, R.id.ck_agree);
        later();
        tap(entry, R.id.iv_third_wx);
        // A cancel answer only shows a toast. The entry stays open and starts nothing.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("微信登录取消", ShadowToast.getTextOfLatestToast());

        // Waits past the throttle again, since the cancelled attempt counted as a tap.
        later();
        tap(entry, R.id.iv_third_wx);
        wechatAnswers(BaseResp.ErrCode.ERR_OK, code);
        // A bound account signs in without LoginActivity, so the entry itself finishes with
        // RESULT_OK.
        TestServer.idleUntil(entry::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, UserLiveData.getInstance().getMobile());
        assertEquals(UserLiveData.getInstance().getRongCloudToken(), RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void changingTheBoundPhoneMovesTheAccountToTheNewPhone() throws Exception {
        String old = "13070000011";
        String phone = "13070000012";
        TestServer.signIn(old);
        ChangePhoneActivity change = open(ChangePhoneActivity.class);
        // The screen fills in the old phone from the signed-in user.
        assertEquals(old, text(change, R.id.et_old_phone));

        type(change, R.id.et_phone, phone);
        tap(change, R.id.tv_getcode);
        TestServer.idleUntil(() -> "验证码已发送到手机，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_code, TestServer.smsCode(phone));
        tap(change, R.id.tv_login);
        TestServer.idleUntil(change::isFinishing);

        assertEquals(phone, UserLiveData.getInstance().getMobile());
        // The last-used phone follows the change as well, not only the account phone.
        assertEquals(phone, UserLiveData.getInstance().getLastMobile());
        String stored = TestServer.call("GET", "/butterfly/userPatientInfo/get?userId="
                + UserLiveData.getInstance().getUserId(), null);
        assertTrue(stored, stored.contains("\"account\":\"" + phone + "\""));
    }

    @Test
    public void changePhoneChecksItsFieldsAndShowsTheBackendsRefusal() throws Exception {
        String taken = "13070000015";
        String mine = "13070000016";
        TestServer.signIn(taken);
        // The second sign-in leaves "mine" as the current user, while "taken" already belongs to
        // another account.
        TestServer.signIn(mine);
        ChangePhoneActivity change = open(ChangePhoneActivity.class);
        tap(change, R.id.tv_getcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_phone, taken);
        tap(change, R.id.tv_getcode);
        TestServer.idleUntil(() -> "验证码已发送到手机，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        // A two-digit code is refused on the screen before any request is sent.
        type(change, R.id.et_code, "12");
        tap(change, R.id.tv_login);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // A real code for a phone that belongs to another account passes the screen's checks and
        // is refused by the backend.
        type(change, R.id.et_code, TestServer.smsCode(taken));
        tap(change, R.id.tv_login);
        TestServer.idleUntil(() -> "该手机号已被其他账号使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals(mine, UserLiveData.getInstance().getMobile());
    }

    @Test
    public void deletingTheAccountRemovesItAndSignsOut() throws Exception {
        String phone = "13070000013";
        UserInfoModel user = TestServer.signIn(phone);
        SettingActivity settings = open(SettingActivity.class);
        tap(settings, R.id.tv_account_logout);
        // The settings entry starts LogoutAccountActivity, which is then built from that intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LogoutAccountActivity.class.getName(), next.getComponent().getClassName());

        LogoutAccountActivity delete = Robolectric.buildActivity(LogoutAccountActivity.class, next).setup().get();
        tap(delete, R.id.btn_logout_start);
        // Deletion asks for confirmation in a dialog. tv_sure confirms it, and tv_cancel only
        // closes the dialog.
        tapInDialog(R.id.tv_sure);
        TestServer.idleUntil(delete::isFinishing);

        assertEquals("已申请账号注销", ShadowToast.getTextOfLatestToast());
        assertBackToMainThenLogin(delete);
        // After deletion the remembered last phone is cleared, not kept for the next login.
        assertEquals("", UserLiveData.getInstance().getLastMobile());
        // the old session is gone; the phone signs up afresh as another user
        UserInfoModel again = TestServer.signIn(phone);
        // The same phone signs in as a new user, so the deleted account is not reused.
        assertFalse(user.userId.equals(again.userId));
    }

    @Test
    public void deletingIsAskedOnceMoreAndAnEndedSessionIsRefused() throws Exception {
        UserInfoModel user = TestServer.signIn("13070000017");
        LogoutAccountActivity delete = open(LogoutAccountActivity.class);
        tap(delete, R.id.btn_logout_start);
        tapInDialog(R.id.tv_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the account was deleted on another device: the session is gone
        TestServer.call("GET", "/butterfly/login/logout?userId=" + user.userId, null);
        tap(delete, R.id.btn_logout_start);
        tapInDialog(R.id.tv_sure);
        TestServer.idleUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(delete.isFinishing());
        // A refused deletion leaves the app signed in and the screen open.
        assertTrue(UserLiveData.getInstance().isLogin());
    }

    @Test
    public void settingsOpenTheirPagesClearTheCacheShowTheVersionAndSignOut() throws Exception {
        TestServer.signIn("13070000014");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.tmp");
        // 2048 bytes appear as "2.00KB", which shows the size is taken from the cache directory's
        // files.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = open(SettingActivity.class);
        ShadowActivity shadow = shadowOf(settings);

        tap(settings, R.id.layout_xieyi1);
        assertEquals(HttpIp.url_getAgreeUrl, shadow.getNextStartedActivity().getStringExtra("url"));
        tap(settings, R.id.layout_xieyi2);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(HttpIp.url_getPrivacyUrl, privacy.getStringExtra("url"));
        // The record link opens an external VIEW intent rather than WebActivity.
        tap(settings, R.id.layoutBeiAn);
        Intent icp = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, icp.getAction());
        assertEquals("beian.miit.gov.cn", icp.getData().getHost());
        tap(settings, R.id.layout_call);
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + settings.getString(R.string.customer_phone)), dial.getData());

        assertEquals("2.00KB", text(settings, R.id.tv_cache_detail));
        tap(settings, R.id.layout_clearcache);
        tapInDialog(R.id.sure);
        TestServer.idleUntil(() -> "清除完毕".equals(ShadowToast.getTextOfLatestToast()));
        // After the confirmed clear, the size shows "0B" and the file written above is gone.
        assertEquals("0B", text(settings, R.id.tv_cache_detail));
        assertFalse(cached.exists());

        tap(settings, R.id.layout_aboutus);
        Intent about = shadow.getNextStartedActivity();
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("V2.2.1", text(aboutUs, R.id.tv_version));
        // The settings row shows the same version as the about screen, followed by a trailing
        // space.
        assertEquals("V2.2.1 ", text(settings, R.id.tv_about));

        tap(settings, R.id.tv_logout);
        tapInDialog(R.id.sure);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertBackToMainThenLogin(settings);
    }
}
