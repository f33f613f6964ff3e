/*
 * Robolectric tests of the health-archive screens, run against the test server through the helpers
 * of UserRecordsTestBase. They cover the archive list as a picker and as an editor, the add/edit
 * form with its checks, pickers and photo upload, the read-only views reached from an order, the
 * per-archive file list with upload, paging, viewing and deleting, and the local-document picker.
 * Most tests sign in with their own phone number, create the archives and files they need through
 * the server, then check both the screens and what the server stored. Results of screens started
 * for a result are handed back by the test itself, through returns or receiveResult.
 */
package bf.medical.vclient.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.bean.*;
import bf.medical.vclient.functions.*;
import bf.medical.vclient.ui.order.OrderDetailActivity;
import bf.medical.vclient.util.GsonConvert;
import com.photoview.ex.ImagePagerActivity;
import org.junit.Test;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Health archives, their files, picking a local document. */
public class HealthArchiveTest extends UserRecordsTestBase {

    /**
     * Confirms the latest dialog through its sure button; used for the delete and upload
     * confirmations.
     */
    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    /**
     * Replaces the whole text of the field, which must be an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A finished screen's result handed back to the screen that started it, as Android does. */
    private static void returns(Activity caller, Intent request, Activity done) throws InterruptedException {
        // Waits until the finished screen is finishing, so its result code and Intent are final,
        // then delivers them to the caller's onActivityResult under the request that started it.
        until(done::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void theListIsPagedAndAnArchiveIsPickedEditedOrDeleted() throws Exception {
        TestServer.signIn("13111000021");
        // Eleven archives, one more than a page of ten, so a second page must load; the card
        // number varies in two digits, e.g. i = 3 gives 110101199001010311.
        for (int i = 0; i < 11; i++) {
            archive("患者" + i, String.format("11010119900101%02d11", i));
        }
        // With IsSelect the list acts as a picker: a row tap sets a result instead of opening the
        // form.
        PatientDocListActivity picker = open(PatientDocListActivity.class,
                intent(PatientDocListActivity.class).putExtra("IsSelect", true));
        // Only the first page of ten shows until the load-more row is reached.
        until(() -> shown(picker, R.id.refv_content).size() == 10);
        ((RecyclerView) picker.findViewById(R.id.refv_content)).scrollToPosition(10); // the load-more row
        until(() -> shown(picker, R.id.refv_content).size() == 11);
        // Row 10 is the archive from the second page, and it comes back under "info".
        row(picker, R.id.refv_content, 10).performClick();
        assertEquals("患者10", ((ArchiveModel) shadowOf(picker).getResultIntent().getSerializableExtra("info")).realName);

        PatientDocListActivity list = open(PatientDocListActivity.class, intent(PatientDocListActivity.class));
        until(() -> shown(list, R.id.refv_content).size() == 10);
        row(list, R.id.refv_content, 1).findViewById(R.id.iv_edit).performClick();
        // The edit icon starts the form for a result with request code 17.
        assertEquals(17, shadowOf(list).getNextStartedActivityForResult().requestCode);
        row(list, R.id.refv_content, 1).performClick();
        // A tap on the row also starts the form for a result; this request is the one that the
        // list is answered with below.
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        PatientDocActivity screen = open(PatientDocActivity.class, edit.intent);
        until(() -> text(screen, R.id.tv_patient_name).equals("患者1"));
        click(screen, R.id.tv_right); // 删除
        sure();
        returns(list, edit.intent, screen); // RESULT_REMOVE with the id drops the row
        // With 患者1 removed, the second row is now 患者2.
        assertEquals("患者2", ((ArchiveModel) shown(list, R.id.refv_content).get(1)).realName);

        // A long press asks for confirmation naming the archive, deletes it on the server and
        // reloads the list.
        row(list, R.id.refv_content, 0).performLongClick();
        assertTrue(dialogText().startsWith("确定删除 患者0？"));
        sure();
        until(() -> ((ArchiveModel) shown(list, R.id.refv_content).get(0)).realName.equals("患者2")); // reloaded
        // Eleven archives less the two deleted leave nine on the server.
        assertEquals(9, get(LIST).getAsJsonArray().size());
    }

    @Test
    public void anArchiveAddedWithPickersAndPhotosShowsInTheList() throws Exception {
        TestServer.signIn("13111000022");
        // The two paths that the album result below reports as selected.
        ArrayList<String> photos = new ArrayList<>(List.of(photo("case11a.jpg"), photo("case11b.jpg")));
        // Camera and storage are granted up front so that choosing photos is not held up by
        // permission requests.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PatientDocListActivity list = open(PatientDocListActivity.class, intent(PatientDocListActivity.class));
        View guide = list.findViewById(R.id.rl_guide);
        until(() -> guide.getVisibility() == View.VISIBLE); // no archive yet
        click(list, R.id.tv_right); // 添加
        // Tapping add hides the guide at once, before the form has returned.
        assertEquals(View.GONE, guide.getVisibility());
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();

        PatientDocActivity edit = open(PatientDocActivity.class, add.intent);
        type(edit, R.id.tv_patient_name, "周八");
        type(edit, R.id.tv_patient_cardno, "110101198503070045");
        click(edit, R.id.layout_operation);
        pick(1); // 有
        click(edit, R.id.layout_operation_date);
        // The month is zero-based: 2 is March, as the saved date 2020-03-15 below shows.
        pick(2020, 2, 15);
        click(edit, R.id.layout_operation_mode); // labels from the stand-in
        pick(1);
        click(edit, R.id.layout_affect);
        pick(1); // 有
        type(edit, R.id.et_current_medic, "青霉素");
        row(edit, R.id.ry_pics, 0).performClick(); // the add cell
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        // The album answers with the chosen paths under "select_result".
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photos));
        // Drops the album from the app's queue of started activities, so that the next call below
        // sees the image viewer.
        shadowOf(app).getNextStartedActivity();
        row(edit, R.id.ry_pics, 1).performClick();
        // Row 1 is the first photo after the add cell; the viewer gets both paths in their order.
        assertArrayEquals(photos.toArray(), next(ImagePagerActivity.class).getStringArrayExtra("image_urls"));
        click(edit, R.id.tv_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick(); // confirms the operation
        returns(list, add.intent, edit);

        until(() -> shown(list, R.id.refv_content).size() == 1);
        // The seventeenth digit of 110101198503070045 is 4, an even digit, which in the national
        // ID card format marks a woman.
        assertEquals("女", ((ArchiveModel) shown(list, R.id.refv_content).get(0)).getSex());
        JsonElement a = get(LIST).getAsJsonArray().get(0);
        // Four fields read back from the server's list are joined with spaces; the disease label
        // follows from the operation mode that was picked.
        assertEquals("周八 甲状腺癌术后 2020-03-15 青霉素", String.join(" ", field(a, "realName"),
                field(a, "diseaseLabelStr"), day(field(a, "operationDate")), field(a, "allergies")));
        // Both photos are uploaded before the save, so the stored value is two file URLs joined by
        // a comma.
        assertTrue(field(a, "conditionPhoto").matches("http.*/files/.*,http.*/files/.*"));
    }

    @Test
    public void anArchiveIsLoadedForEditingAndTheFormIsChecked() throws Exception {
        TestServer.signIn("13111000023");
        String id = archive("孙七", "110101197004040034");
        // The form gets the archive in the shape that the server returns it, read from its getInfo
        // endpoint.
        ArchiveModel model = GsonConvert.fromJson(get("v2/userPatientArchives/getInfo?archivesId=" + id).toString(), ArchiveModel.class);
        PatientDocActivity screen = open(PatientDocActivity.class, intent(PatientDocActivity.class).putExtra("model", model));
        until(() -> text(screen, R.id.tv_patient_name).equals("孙七"));
        // No files are attached yet, so the counter reads zero.
        assertEquals("0个", text(screen, R.id.tv_docs_see));
        click(screen, R.id.ll_docs);
        Intent files = next(FileOnlineListActivity.class);
        // The files screen gets this archive's id, and editable is true because the form itself is
        // editable.
        assertEquals(id + " true", files.getStringExtra("archivesId") + " " + files.getBooleanExtra("editable", false));

        View submit = screen.findViewById(R.id.tv_submit);
        // A blank name is refused before any other field is checked.
        type(screen, R.id.tv_patient_name, " ");
        submit.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.tv_patient_name, "孙七");
        click(screen, R.id.layout_affect);
        pick(1); // allergies, but no drug named
        submit.performClick();
        assertEquals("请输入过敏药物", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_current_medic, "头孢");
        type(screen, R.id.tv_patient_cardno, "1234");
        submit.performClick();
        // This refusal comes back asynchronously, so it is awaited rather than asserted at once.
        until(() -> "请输入正确的身份证号".equals(ShadowToast.getTextOfLatestToast())); // the stand-in's
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(screen, R.id.ry_pics, 0).performClick(); // a photo after the refused save: uploaded, the form not sent
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Clearing here makes the first request taken below the photo upload.
        TestServer.clearRequests();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(photo("case11c.jpg")))));
        assertTrue(TestServer.SERVER.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath().contains("upload"));
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Once the progress dialog is gone no further request arrives within 300 ms: after the
        // refused save the form is not sent again with the photo.
        assertNull(TestServer.SERVER.takeRequest(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        assertFalse(screen.isFinishing());
        type(screen, R.id.tv_patient_cardno, "110101197004040034");
        submit.performClick();
        until(screen::isFinishing);
        JsonElement saved = get("v2/userPatientArchives/getInfo?archivesId=" + id);
        assertEquals("头孢", field(saved, "allergies"));
        // The one photo added above was stored as a single file URL.
        assertTrue(field(saved, "conditionPhoto").matches("http.*/files/.*"));
    }

    @Test
    public void anOrdersArchiveIsShownReadOnlyFromTheOrderAndFromItsArchiveScreen() throws Exception {
        TestServer.signIn("13111000051");
        String id = archive("蒋十一", "110101199202020028");
        // Two photo URLs shared by the archive and the order.
        String photos = "\"conditionPhoto\":\"http://i.example/1,http://i.example/2\"";
        // Sets allergies and the photos on the archive through the server's update endpoint.
        result("POST", "v2/userPatientArchives/update", "{\"id\":\"" + id + "\",\"isAllergies\":\"1\",\"allergies\":\"磺胺\"," + photos + "}");
        result("POST", "patientFile/save", "{\"archivesId\":\"" + id + "\",\"fileName\":\"出院小结.pdf\",\"linkUrl\":\"http://x.example/a\"}");
        // An order for this archive with a symptom and the same two photos; its number comes back.
        String order = order(id, ",\"currentSymptoms\":\"颈部肿块\"," + photos);

        OrderDetailActivity detail = open(OrderDetailActivity.class, intent(OrderDetailActivity.class).putExtra("orderNumber", order));
        until(() -> text(detail, R.id.tv_pinfo).contains("蒋十一"));
        click(detail, R.id.ll_docs);
        PatientDocShowActivity show = open(PatientDocShowActivity.class, next(PatientDocShowActivity.class));
        until(() -> text(show, R.id.tv_patient_name).equals("蒋十一"));
        // The birth date matches digits 7 to 14 of the card number, 19920202, and the file count
        // is the one file saved above.
        assertEquals("女 1992-02-02 有 磺胺 1个", String.join(" ", text(show, R.id.tv_patient_sex), text(show, R.id.tv_patient_age),
                text(show, R.id.tv_affect_info), text(show, R.id.et_current_medic), text(show, R.id.tv_docs_see)));
        row(show, R.id.ry_pics, 1).performClick();
        // Tapping the second photo opens the viewer at index 1.
        assertEquals(1, next(ImagePagerActivity.class).getIntExtra("image_index", -1));
        click(show, R.id.ll_docs);
        FileOnlineListActivity files = open(FileOnlineListActivity.class, next(FileOnlineListActivity.class));
        waitFor(() -> text(files.findViewById(R.id.ryview)).contains("出院小结.pdf"));
        assertEquals(View.GONE, files.findViewById(R.id.ll_getfile).getVisibility()); // read-only

        PatientDocOrderActivity screen = open(PatientDocOrderActivity.class, intent(PatientDocOrderActivity.class).putExtra("orderNo", order));
        // The title holds the age in years, which changes with today's date, so a pattern is
        // matched.
        until(() -> text(screen, R.id.tv_title).matches("蒋十一 女 \\d+岁"));
        // The order's two photos give the count 2张.
        assertEquals("颈部肿块 2张", text(screen, R.id.et_current_like) + " " + text(screen, R.id.tv_picnum));
        click(screen, R.id.rl_archive);
        PatientDocShowActivity again = open(PatientDocShowActivity.class, next(PatientDocShowActivity.class));
        until(() -> text(again, R.id.tv_patient_name).equals("蒋十一")); // the id came as a String
    }

    @Test
    public void aPickedPdfIsUploadedThenTheFilesArePagedOpenedAndDeleted() throws Exception {
        TestServer.signIn("13111000071");
        String id = archive("冯一", "110101198101010011");
        // Twenty files fill the first page exactly, so the uploaded one pushes the oldest onto
        // page two and only loading more shows 21.
        for (int i = 0; i < 20; i++) {
            result("POST", "patientFile/save", "{\"archivesId\":\"" + id + "\",\"fileName\":\"报告" + i + ".pdf\",\"linkUrl\":\"http://x.example/" + i + "\"}");
        }
        File pdf = new File(app.getFilesDir(), "化验单11.pdf");
        // A small file with a PDF header in the app's files dir, shared through the FileProvider
        // below.
        Files.write(pdf.toPath(), "%PDF-1.4 lab test\n".getBytes());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileOnlineListActivity screen = open(FileOnlineListActivity.class,
                intent(FileOnlineListActivity.class).putExtra("archivesId", id).putExtra("editable", true));
        List<UploadFileModel> rows = shown(screen, R.id.ryview);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srlayout);
        // The waits also require the refresh layout back in state None, so no load is still
        // running when rows are checked.
        waitFor(() -> rows.size() == 20 && refresh.getState() == RefreshState.None);
        click(screen, R.id.tv_submit);
        Intent system = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The screen starts the system document picker for a result; the app-level queue records
        // it as ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(screen).receiveResult(system, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", pdf)));
        waitFor(() -> rows.size() == 20 && rows.get(0).fileName.equals("化验单11.pdf") && refresh.getState() == RefreshState.None);
        refresh.autoLoadMore(); // the user pulls up: page 2
        waitFor(() -> rows.size() == 21);

        row(screen, R.id.ryview, 0).performClick(); // downloaded, then handed to a viewer
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", viewer.getAction() + " " + viewer.getType());
        // The viewer is given a copy in the cache dir with the same bytes as the original.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(app.getCacheDir(), pdf.getName()).toPath()));
        row(screen, R.id.ryview, 0).performLongClick();
        sure();
        until(() -> rows.size() == 20);
        // pageSize=30 reads all files in one request: 21 less the one deleted leaves 20.
        assertEquals(20, get("patientFile/getArchivesList?pageSize=30&archivesId=" + id).getAsJsonObject().getAsJsonArray("data").size());
        click(screen, R.id.tv_submit); // the same file again: its copy in the cache is replaced
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", pdf)));
        waitFor(() -> rows.size() == 20 && rows.get(0).fileName.equals("化验单11.pdf") && refresh.getState() == RefreshState.None);
    }

    @Test
    public void eachTabListsItsLocalDocumentsAndAPickIsReturned() throws Exception {
        // Files in the folders that the tabs read; a.txt shows in no tab.
        for (String f : new String[]{"tencent/MicroMsg/Download/检查.pdf", "Download/病历.docx", "Download/a.txt",
                "tencent/QQfile_recv/处方.DOC", "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/化验.pdf", "Documents/x/影像.pdf"}) {
            File file = new File(Environment.getExternalStorageDirectory(), f);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), f.getBytes());
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FilePickListActivity screen = open(FilePickListActivity.class, intent(FilePickListActivity.class));
        shows(screen, "检查.pdf", "病历.docx"); // 来自微信保存
        tap(screen.findViewById(R.id.tab_menu), "来自QQ保存");
        shows(screen, "处方.DOC", "化验.pdf");
        tap(screen.findViewById(R.id.tab_menu), "全部文档");
        // All documents lists five of the six files, leaving out the .txt.
        shows(screen, "检查.pdf", "病历.docx", "处方.DOC", "化验.pdf", "影像.pdf");
        File first = (File) shown(screen, R.id.ryview).get(0);
        row(screen, R.id.ryview, 0).performClick();
        // A tap asks for confirmation naming the file, and on sure the File itself is returned
        // under "file".
        assertTrue(dialogText().startsWith("确定上传 " + first.getName() + " ？"));
        sure();
        assertEquals(first, shadowOf(screen).getResultIntent().getSerializableExtra("file"));
    }

    /**
     * Waits until the list holds exactly these names, compared as sets, so order and duplicates do
     * not matter.
     */
    private static void shows(Activity screen, String... names) throws InterruptedException {
        waitFor(() -> {
            Set<String> seen = new TreeSet<>();
            for (Object f : shown(screen, R.id.ryview)) {
                seen.add(((File) f).getName());
            }
            return seen.equals(new TreeSet<>(List.of(names)));
        });
    }

    @Test
    public void withoutTheStoragePermissionThePickerAsksAndLeavesOnCancel() {
        // No permission is granted here, so opening asks for file access, and cancel finishes the
        // picker.
        FilePickListActivity screen = open(FilePickListActivity.class, intent(FilePickListActivity.class));
        assertTrue(dialogText().startsWith("应用运行需要必须的文件读、写权限，请授权"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertTrue(screen.isFinishing());
    }
}
