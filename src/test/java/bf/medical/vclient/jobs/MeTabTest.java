/*
 * Robolectric tests drive the Me tab, the profile screen, the avatar upload and the push-message
 * list against TestServer. Each test signs a phone number in, or logs out, and seeds records
 * through the server helpers and the IM client. It then starts the screen and waits with until or
 * waitFor for the loads that run in the background. Last, it clicks views and checks the intents
 * the app starts and the data the server now holds. The opens and badge helpers read their results
 * from the tab's own views.
 */
package bf.medical.vclient.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.google.gson.JsonElement;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yalantis.ucrop.UCropActivity;
import com.zenlevio.toolslib.widget.BadgeView;

import java.util.*;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.PushMsgModel;
import bf.medical.vclient.functions.*;
import bf.medical.vclient.provider.im.IMManager;
import bf.medical.vclient.ui.login.*;
import bf.medical.vclient.ui.my.*;
import bf.medical.vclient.ui.order.MyOrderListActivity;
import bf.medical.vclient.ui.web.WebActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import okhttp3.mockwebserver.MockResponse;
import org.junit.Test;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, the profile, the push-message history. */
public class MeTabTest extends UserRecordsTestBase {

    /**
     * Clicks the view with the given id and returns the intent that next gives for the expected
     * screen class, so callers can check its extras.
     */
    private Intent opens(View tab, int viewId, Class<?> screen) {
        tab.findViewById(viewId).performClick();
        return next(screen);
    }

    /**
     * The count is not a view in the layout: a BadgeView is kept as the anchor view's tag. Reading
     * it before the tag is set throws a NullPointerException, which is why the first test waits
     * for the tag of tv_needpay.
     */
    private static String badge(View tab, int id) {
        return ((BadgeView) tab.findViewById(id).getTag()).getText().toString();
    }

    @Test
    public void signedInTheMeTabShowsTheUsersCountsAndOpensEachEntry() throws Exception {
        TestServer.signIn("13111000001");
        // One patient archive carries two orders: the first stays unpaid and the second is paid,
        // which gives one order awaiting payment and one awaiting service.
        String archive = archive("赵一", "110101199001011234");
        order(archive, "");
        pay(order(archive, ""));
        IMManager.getInstance().connect(UserLiveData.getInstance().getRongCloudToken());
        // Each of the three group rooms gets one incoming message, so the chat badge can be
        // checked against the rooms that are counted.
        for (String group : new String[]{"g11a", "g11b", "kf_group_10000"}) { // the service room is not counted
            RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, group, "101",
                    TextMessage.obtain("您好"));
        }
        View tab = startOnMyTab();
        // Waits for the user name, the badge tag and an archive count of 1, so every load has
        // finished before anything is read.
        until(() -> text(tab).contains("用户0001") && tab.findViewById(R.id.tv_needpay).getTag() != null
                && ((TextView) tab.findViewById(R.id.tv_patientsdoc_count)).getText().toString().equals("1"));
        // Expected: 1 unpaid, 1 awaiting service, 2 unread chats (g11a and g11b) and the VIP
        // button's text, joined with single spaces.
        assertEquals("1 1 2 立即开通", badge(tab, R.id.tv_needpay) + " " + badge(tab, R.id.tv_needservice) + " "
                + ((TextView) tab.findViewById(R.id.view_chat_badge)).getText() + " " + ((TextView) tab.findViewById(R.id.btn_vip)).getText());

        // The pairs are flattened: each even index holds a view id and the odd index after it
        // holds the screen it must open. An entry added without its partner breaks the cast or the
        // index in the loop below.
        Object[] entries = {R.id.iv_chat, MessageActivity.class, R.id.iv1_avator, PersonInfoActivity.class,
                R.id.tv_name, PersonInfoActivity.class, R.id.tv_coupon, CouponActivity.class,
                R.id.tv_doctor_care, DoctorCareActivity.class, R.id.layout_infomation, PatientDocListActivity.class,
                R.id.tv_pushmsg, PersonPushMsgActivity.class, R.id.tv_setting, SettingActivity.class,
                R.id.tv_order_all, MyOrderListActivity.class, R.id.tv_collect, WebActivity.class,
                R.id.tvDoctorAiOrder, WebActivity.class, R.id.btn_vip, WebActivity.class};
        for (int i = 0; i < entries.length; i += 2) {
            opens(tab, (Integer) entries[i], (Class<?>) entries[i + 1]);
        }
        // The status rows map, in order, to the type extras 1 to 4; for example lay_serviceing, at
        // index 2, must send type 3.
        int[] status = {R.id.lay_needpay, R.id.lay_needservice, R.id.lay_serviceing, R.id.lay_orderfinish};
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, opens(tab, status[i], MyOrderListActivity.class).getIntExtra("type", 0));
        }
        assertEquals(5, opens(tab, R.id.tv_drug_order, WebActivity.class).getIntExtra("orderType", 0));
        click(tab, R.id.tv_assistant); // the room comes from the stand-in first
        // The assistant click first fetches the service room over the network, so the test waits
        // until an activity has been queued before reading it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(next(MessageSendActivity.class).toUri(0).contains("kf_group_10000"));
    }

    @Test
    public void signedOutTheEntriesThatNeedAUserOpenTheLogin() throws Exception {
        // With no user, each entry that needs an account routes to LoginDescActivity instead of
        // its screen.
        UserLiveData.getInstance().logout(1);
        View tab = startOnMyTab();
        for (int id : new int[]{R.id.iv_chat, R.id.iv1_avator, R.id.lay_needpay, R.id.layout_infomation,
                R.id.tv_pushmsg, R.id.tv_setting, R.id.tv_coupon, R.id.tv_assistant}) {
            opens(tab, id, LoginDescActivity.class);
        }
        // The order list opens even when signed out, and the chat badge stays hidden.
        opens(tab, R.id.tv_order_all, MyOrderListActivity.class);
        assertEquals(View.GONE, tab.findViewById(R.id.view_chat_badge).getVisibility());
    }

    @Test
    public void theEditedProfileIsSavedWithTheStandIn() throws Exception {
        TestServer.signIn("13111000011");
        PersonInfoActivity screen = open(PersonInfoActivity.class, intent(PersonInfoActivity.class));
        // The phone field is filled from the signed-in account.
        assertEquals("13111000011", text(screen, R.id.et_p_phone));
        ((EditText) screen.findViewById(R.id.et_p_nickname)).setText("小赵");
        click(screen, R.id.et_p_name);
        pick(1); // 女
        click(screen, R.id.layout_age);
        // The month argument is zero-based here: 1990, 4, 20 is saved as the birthdate 1990-05-20.
        pick(1990, 4, 20);
        click(screen, R.id.layout_address);
        pick(1, 1, 1); // the stand-in's areas
        click(screen, R.id.tv_right); // 保存
        // The save runs in the background; the user's area name changes only after the server
        // accepts it, and only then is the record read back.
        until(() -> "广东省 深圳市 南山区".equals(UserLiveData.getInstance().getUserInfo().getAreaName()));
        JsonElement user = get("userPatientInfo/get");
        // The second choice of the sex picker is stored as sex 1, and the third area choice at
        // each level gives district 440305.
        assertEquals("小赵 1 1990-05-20 440305", String.join(" ", field(user, "nickName"), field(user, "sex"),
                day(field(user, "birthdate")), field(user, "districtId")));
        assertEquals("小赵", UserLiveData.getInstance().getNickName());
        click(screen, R.id.et_p_phone);
        next(ChangePhoneActivity.class);
    }

    @Test
    public void aPickedImageIsCroppedCompressedAndUploadedAsTheAvatar() throws Exception {
        TestServer.signIn("13111000012");
        ArrayList<String> picked = new ArrayList<>(List.of(photo("face11.jpg")));
        // The permissions are granted before the picker opens, so the gallery choice is not
        // blocked by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonInfoActivity screen = open(PersonInfoActivity.class, intent(PersonInfoActivity.class));
        click(screen, R.id.layout_avator);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        ShadowActivity person = shadowOf(screen);
        // Answers the gallery screen with the picked path under select_result; the profile screen
        // reacts by starting the crop screen for that file.
        person.receiveResult(person.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        Intent crop = person.getNextStartedActivityForResult().intent;
        UCropActivity cropScreen = open(UCropActivity.class, crop);
        tap(cropScreen.getWindow().getDecorView(), "确定");
        // The crop screen's own result code and intent are passed back to the profile screen,
        // which then compresses and uploads the image.
        person.receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        until(() -> !TextUtils.isEmpty(UserLiveData.getInstance().getHeadImage()));
        String url = field(get("userPatientInfo/get"), "headImage");
        assertEquals(url, UserLiveData.getInstance().getHeadImage());
        assertTrue(url, url.contains("/butterfly/files/"));
    }

    @Test
    public void thePushMessagesArePagedSearchedAndOpened() throws Exception {
        // 1 welcome message plus 20 payment messages makes 21 in all: the first page shows 20, and
        // one load-more adds the last one.
        TestServer.signIn("13111000091"); // a new user gets a welcome message
        String archive = archive("韩十二", "110101199303030031");
        for (int i = 0; i < 20; i++) { // and one for each paid order
            pay(order(archive, ""));
        }
        PersonPushMsgActivity screen = open(PersonPushMsgActivity.class, intent(PersonPushMsgActivity.class));
        List<PushMsgModel> rows = shown(screen, R.id.recyclerview);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshlayout);
        waitFor(() -> rows.size() == 20 && refresh.getState() == RefreshState.None);
        // The 500 answers the next request, which is the first load-more; the list must stay at 20
        // so that the retry asks for the same page.
        TestServer.enqueue(new MockResponse().setResponseCode(500)); // the first pull fails
        refresh.autoLoadMore();
        waitFor(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore(); // the user pulls up again: the same page
        waitFor(() -> rows.size() == 21 && refresh.getState() == RefreshState.None);
        // autoLoadMore returns false once the layout has been told no more data remains.
        assertFalse(refresh.autoLoadMore()); // that was the last page

        EditText search = screen.findViewById(R.id.et_search);
        search.setText("欢迎");
        // The search action reloads the list with only the rows that match, which here is the
        // single welcome message.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows.size() == 1 && refresh.getState() == RefreshState.None);
        row(screen, R.id.recyclerview, 0).performClick();
        Intent page = next(WebActivity.class);
        assertEquals("https://view.medical-service.example/gzh/index.html#/Welcome", page.getStringExtra("url"));
        // The opened page gets the row's msgUid as extra_id.
        assertEquals(rows.get(0).msgUid, page.getStringExtra("extra_id"));
    }
}
