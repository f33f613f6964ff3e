/*
 * Tests the greeting card, doctor care notes and thanking a doctor, using the static screen
 * helpers of DoctorProfileTest. Each test signs in its own number, prepares archives, orders or
 * payments directly on TestServer, and then drives the screens. The checks look at what the server
 * holds or received. setUp clears recorded requests so that request checks see only this test's
 * traffic.
 */
package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.bean.OrderModel;
import bf.medical.vclient.functions.PatientDocListActivity;
import bf.medical.vclient.ui.doctor.DoctorDetailActivity;
import bf.medical.vclient.ui.doctor.GreetingCardActivity;
import bf.medical.vclient.ui.my.DoctorCareActivity;
import bf.medical.vclient.ui.my.DoctorCareDetailActivity;
import bf.medical.vclient.ui.my.PatientThanksActivity;
import bf.medical.vclient.ui.order.OrderInfoActivity;
import bf.medical.vclient.ui.web.WebActivity;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static bf.medical.vclient.jobs.DoctorProfileTest.archive;
import static bf.medical.vclient.jobs.DoctorProfileTest.next;
import static bf.medical.vclient.jobs.DoctorProfileTest.open;
import static bf.medical.vclient.jobs.DoctorProfileTest.tap;
import static bf.medical.vclient.jobs.DoctorProfileTest.tapRow;
import static bf.medical.vclient.jobs.DoctorProfileTest.text;
import static bf.medical.vclient.jobs.DoctorProfileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Greeting cards, doctor care, thanking a doctor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DoctorCareTest {

    @Before
    public void setUp() throws Exception {
        // Without this, requests from earlier tests would still be queued on the server.
        TestServer.clearRequests();
    }

    /** The result of the stand-in's answer. */
    private static JsonElement result(String method, String path, String json) throws Exception {
        // Paths are relative to /butterfly/; the response body is parsed and only its "result"
        // member is returned.
        return JsonParser.parseString(TestServer.call(method, "/butterfly/" + path, json)).getAsJsonObject().get("result");
    }

    /** Picks an archive as the user does: the picker (for result 19), its row, its result handed back. */
    private static void pickArchive(Activity screen, String name) throws Exception {
        // Uses DoctorProfileTest.tap, because tv_archive is a ButterKnife-bound view.
        tap(screen.findViewById(R.id.tv_archive));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        PatientDocListActivity picker = open(PatientDocListActivity.class, pick);
        waitFor(picker, name);
        tapRow(picker, R.id.refv_content, name);
        // Hands the picker's result back to the screen that asked for it.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the result the screen shows the picked archive's name.
        assertTrue(text(screen).contains(name));
    }

    /**
     * Sending a greeting card makes an unpaid card order and opens checkout for it.
     */
    @Test
    public void greetingCardGoesToTheCashierAsAnUnpaidCardOrder() throws Exception {
        TestServer.signIn("13090000031");
        archive("贺卡患者", "110101199003071234");
        GreetingCardActivity card = open(GreetingCardActivity.class, new Intent().putExtra("doctorId", "101"));
        // Waits until the card's texts have loaded before picking.
        waitFor(card, "感恩有您", "医者仁心");
        pickArchive(card, "贺卡患者");

        tap(card.findViewById(R.id.btn_send));
        // After sending, the card screen finishes once it has started checkout.
        TestServer.idleUntil(card::isFinishing);
        // Checkout receives the new order as an OrderModel under "order".
        Intent cashier = next(card, OrderInfoActivity.class);
        OrderModel order = (OrderModel) cashier.getSerializableExtra("order");
        // Checkout shows the card's title with the doctor's name and its 6.00 price.
        waitFor(open(OrderInfoActivity.class, cashier), "祝福贺卡-王建华", "6.00");
        JsonObject held = result("GET", "order/get?orderNumber=" + order.orderNumber, null).getAsJsonObject();
        // Printing the raw JSON elements also checks that the values are numbers, not strings.
        // Order type 2, status 1 (unpaid) and 600 fen for the 6.00 shown.
        assertEquals("2 1 600", held.get("orderType") + " " + held.get("orderStatus") + " " + held.get("payAmount"));
    }

    /**
     * A paid order produces a care note from its doctor, and the note leads back to that doctor.
     */
    @Test
    public void careNoteOfAPaidOrderLeadsToTheDoctor() throws Exception {
        TestServer.signIn("13090000032");
        archive("关怀患者", "110101198505051235");
        // The user's only archive, created just above.
        String archivesId = result("GET", "v2/userPatientArchives/list", null).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsString();
        // A type-0 order for doctor 102, with no question.
        String number = result("POST", "order/save", "{\"orderType\":\"0\",\"userDoctorId\":\"102\",\"archivesId\":\""
                + archivesId + "\"}").getAsJsonObject().get("orderNumber").getAsString();
        // Marks the order as paid directly on the server.
        TestServer.call("POST", "/test/pay?orderNumber=" + number, null);

        DoctorCareActivity list = open(DoctorCareActivity.class, new Intent());
        // The care list shows the doctor with their hospital and department.
        waitFor(list, "李敏", "北京协和示例医院 内分泌科");
        tapRow(list, R.id.recyclerView, "李敏");
        DoctorCareDetailActivity detail = open(DoctorCareDetailActivity.class, next(list, DoctorCareDetailActivity.class));
        // The detail opened from the list heads the note with the doctor and the archive's name
        // and says the consultation was received.
        assertTrue(waitFor(detail, "李敏嘱咐你(关怀患者)：").contains("已收到您的问诊"));

        tap(detail.findViewById(R.id.btn_consult));
        // Consulting again opens doctor 102's profile.
        assertEquals("102", next(detail, DoctorDetailActivity.class).getStringExtra("doctorId"));
        tap(detail.findViewById(R.id.btn_card));
        // The card button opens a web page whose URL carries the doctor's id.
        assertTrue(next(detail, WebActivity.class).getStringExtra("url").contains("id=102"));

        String msgId = result("GET", "v2/userPatientChatCare/list", null).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsString();
        // A note can also be opened by its msgId alone and shows the same heading.
        waitFor(open(DoctorCareDetailActivity.class, new Intent().putExtra("msgId", msgId)), "李敏嘱咐你(关怀患者)：");
    }

    /**
     * Thanks are sent to the profile's doctor for the archive picked on the thanks screen.
     */
    @Test
    public void thanksGoToTheDoctorFromThePickedArchive() throws Exception {
        TestServer.signIn("13090000033");
        archive("感谢甲", "110101197001011236");
        archive("感谢乙", "110101197202021237");
        DoctorDetailActivity doctor = open(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "103"));
        waitFor(doctor, "张伟");
        doctor.findViewById(R.id.btn_thanks).performClick();
        PatientThanksActivity thanks = open(PatientThanksActivity.class, next(doctor, PatientThanksActivity.class));
        // The thanks screen starts on the user's first archive and names the doctor.
        assertTrue(waitFor(thanks, "感谢甲").contains("答谢张伟医生"));
        pickArchive(thanks, "感谢乙");
        // The second archive in the server's list is taken as the one just picked.
        String picked = result("GET", "v2/userPatientArchives/list", null).getAsJsonArray().get(1)
                .getAsJsonObject().get("id").getAsString();

        ((EditText) thanks.findViewById(R.id.et_content)).setText("感谢张伟医生术后的耐心随访和指导");
        // Cleared here, so the first request recorded afterwards is the send.
        TestServer.clearRequests();
        thanks.findViewById(R.id.btn_thank).performClick();
        // The screen finishes after sending, with RESULT_OK and a success toast.
        TestServer.idleUntil(thanks::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(thanks).getResultCode());
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        // Waits up to five seconds for the request.
        RecordedRequest sent = TestServer.SERVER.takeRequest(5, TimeUnit.SECONDS);
        String body = sent.getPath() + sent.getBody().readUtf8();
        // The request goes to addMessage with the doctor id, the picked archive's id and the typed
        // text.
        assertTrue(body, body.startsWith("/butterfly/v2/userPatientChatCare/addMessage")
                && body.contains("\"toUserId\":\"103\"") && body.contains("\"archivesId\":\"" + picked + "\"")
                && body.contains("术后的耐心随访"));
    }

    // ---- rules

    @Test
    public void cardAndNoteNeedAPatientANoteNeedsTextAndAnUnknownCareNoteTells() throws Exception {
        TestServer.signIn("13090000034");
        GreetingCardActivity card = open(GreetingCardActivity.class, new Intent().putExtra("doctorId", "101"));
        waitFor(card, "感恩有您");
        // Sending a card with no archive only shows the select-a-patient toast.
        tap(card.findViewById(R.id.btn_send));
        assertEquals("请选择患者", ShadowToast.getTextOfLatestToast());

        DoctorDetailActivity doctor = open(DoctorDetailActivity.class, new Intent().putExtra("doctorId", "101"));
        waitFor(doctor, "王建华");
        doctor.findViewById(R.id.btn_thanks).performClick();
        PatientThanksActivity thanks = open(PatientThanksActivity.class, next(doctor, PatientThanksActivity.class));
        // The thanks screen with no archive complains in the same way.
        thanks.findViewById(R.id.btn_thank).performClick();
        assertEquals("请选择患者！", ShadowToast.getTextOfLatestToast());
        archive("留言患者", "110101196001011238");
        // Reopened with the same intent, so the new archive is loaded as the screen's patient.
        thanks = open(PatientThanksActivity.class, thanks.getIntent());
        waitFor(thanks, "留言患者");
        // With an archive but no text, the note is refused for being shorter than ten characters.
        thanks.findViewById(R.id.btn_thank).performClick();
        assertEquals("您的文字就是对医生最大的支持（不少于10个字哦！）", ShadowToast.getTextOfLatestToast());

        // Msg id "0" is unknown to the server, which the screen reports by toast.
        open(DoctorCareDetailActivity.class, new Intent().putExtra("msgId", "0"));
        TestServer.idleUntil(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
