package bf.medical.vclient.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.ui.login.ChangePhoneActivity;
import bf.medical.vclient.ui.login.LoginDescActivity;
import bf.medical.vclient.ui.login.LogoutAccountActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.my.AboutUsActivity;
import bf.medical.vclient.ui.my.SettingActivity;
import bf.medical.vclient.ui.web.WebActivity;
import com.zenlevio.toolslib.network.HttpIp;
import io.rong.imlib.RongIMClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 4-6: change the bound phone, delete the account, the settings. */
@RunWith(RobolectricTestRunner.class)
public class Issue7AccountTest {

    @Before
    public void backend() throws Exception {
        TestServer.clearRequests();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After a sign-out: MainActivity brought to the top, the login entry above it. */
    private static void assertBackToMainThenLogin(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // newest first
        assertEquals(LoginDescActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(screen.isFinishing());
        assertFalse(UserLiveData.getInstance().isLogin());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void changingTheBoundPhoneMovesTheAccountToTheNewPhone() throws Exception {
        String old = "13070000011";
        String phone = "13070000012";
        TestServer.signIn(old);
        ChangePhoneActivity change = open(ChangePhoneActivity.class);
        assertEquals(old, text(change, R.id.et_old_phone));

        type(change, R.id.et_phone, phone);
        tap(change, R.id.tv_getcode);
        TestServer.idleUntil(() -> "验证码已发送到手机，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_code, TestServer.smsCode(phone));
        tap(change, R.id.tv_login);
        TestServer.idleUntil(change::isFinishing);

        assertEquals(phone, UserLiveData.getInstance().getMobile());
        assertEquals(phone, UserLiveData.getInstance().getLastMobile());
        String stored = TestServer.call("GET", "/butterfly/userPatientInfo/get?userId="
                + UserLiveData.getInstance().getUserId(), null);
        assertTrue(stored, stored.contains("\"account\":\"" + phone + "\""));
    }

    @Test
    public void deletingTheAccountRemovesItAndSignsOut() throws Exception {
        String phone = "13070000013";
        UserInfoModel user = TestServer.signIn(phone);
        SettingActivity settings = open(SettingActivity.class);
        tap(settings, R.id.tv_account_logout);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LogoutAccountActivity.class.getName(), next.getComponent().getClassName());

        LogoutAccountActivity delete = Robolectric.buildActivity(LogoutAccountActivity.class, next).setup().get();
        tap(delete, R.id.btn_logout_start);
        tapInDialog(R.id.tv_sure);
        TestServer.idleUntil(delete::isFinishing);

        assertEquals("已申请账号注销", ShadowToast.getTextOfLatestToast());
        assertBackToMainThenLogin(delete);
        assertEquals("", UserLiveData.getInstance().getLastMobile());
        // the old session is gone; the phone signs up afresh as another user
        UserInfoModel again = TestServer.signIn(phone);
        assertFalse(user.userId.equals(again.userId));
    }

    @Test
    public void settingsOpenTheirPagesClearTheCacheShowTheVersionAndSignOut() throws Exception {
        TestServer.signIn("13070000014");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "issue7.tmp");
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = open(SettingActivity.class);
        ShadowActivity shadow = shadowOf(settings);

        tap(settings, R.id.layout_xieyi1);
        assertEquals(HttpIp.url_getAgreeUrl, shadow.getNextStartedActivity().getStringExtra("url"));
        tap(settings, R.id.layout_xieyi2);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(HttpIp.url_getPrivacyUrl, privacy.getStringExtra("url"));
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
        assertEquals("0B", text(settings, R.id.tv_cache_detail));
        assertFalse(cached.exists());

        tap(settings, R.id.layout_aboutus);
        Intent about = shadow.getNextStartedActivity();
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("V2.2.1", text(aboutUs, R.id.tv_version));
        assertEquals("V2.2.1 ", text(settings, R.id.tv_about));

        tap(settings, R.id.tv_logout);
        tapInDialog(R.id.sure);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertBackToMainThenLogin(settings);
    }

    @Test
    public void changePhoneChecksItsFieldsAndShowsTheBackendsRefusal() throws Exception {
        String taken = "13070000015";
        String mine = "13070000016";
        TestServer.signIn(taken);
        TestServer.signIn(mine);
        ChangePhoneActivity change = open(ChangePhoneActivity.class);
        tap(change, R.id.tv_getcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_phone, taken);
        tap(change, R.id.tv_getcode);
        TestServer.idleUntil(() -> "验证码已发送到手机，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_code, "12");
        tap(change, R.id.tv_login);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_code, TestServer.smsCode(taken));
        tap(change, R.id.tv_login);
        TestServer.idleUntil(() -> "该手机号已被其他账号使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals(mine, UserLiveData.getInstance().getMobile());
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
        assertTrue(UserLiveData.getInstance().isLogin());
    }
}
