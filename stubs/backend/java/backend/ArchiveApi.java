/*
 * Registers the handlers for a caller's patient archives, the documents attached to them and file
 * uploads. Each one calls r.user(), so it needs a valid token. save and update share fill, which
 * needs an 18-character ID card whose characters 7 to 14 form a real yyyyMMdd date. fill rejects a
 * card that the same user already has on another archive, and it derives sex from the seventeenth
 * character (odd gives 0, even gives 1). archivesFileNums is recounted after each document is
 * added or deleted.
 */
package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.Store.array;
import static backend.Store.newest;
import static backend.Store.now;
import static backend.Store.obj;
import static backend.Store.put;
import static backend.Store.s;
import static backend.Store.where;

/** Patient archives (health records) and their documents (R1-R11), and the uploads (F1-F2). */
final class ArchiveApi {

    private final Store st;

    ArchiveApi(BackendServer s) {
        st = s.store;
        s.get("v2/userPatientArchives/list", r -> BackendServer.slice(mine(r.user()), r.paging(10)));
        s.get("v2/userPatientArchives/getInfo", r -> st.archive(r.user(), r.need("archivesId")));
        s.post("v2/userPatientArchives/save", this::save);
        s.post("v2/userPatientArchives/update", r -> {
            fill(st.archive(r.user(), r.need("id")), r, false);
            return true;
        });
        s.post("userPatientArchives/remove", this::remove);
        s.get("v2/userPatientArchives/diseaseLable", r -> array(st.labels));
        s.get("userPatientArchives/count", r -> String.valueOf(mine(r.user()).size()));
        s.get("users/checkarchives", r -> !mine(r.user()).isEmpty());

        s.get("patientFile/getArchivesList", r -> BackendServer.page(
                newest(filesOf(st.archive(r.user(), r.need("archivesId"))), "createAt"), r));
        s.post("patientFile/save", this::saveFile);
        s.get("patientFile/delFile", this::deleteFile);

        s.post("upload/simple", r -> String.join(",", upload(r, true)));
        s.post("upload/multiple", r -> String.join(",", upload(r, false)));
    }

    private List<JsonObject> mine(JsonObject u) {
        return where(st.archives, a -> s(u, "userId").equals(s(a, "userId")));
    }

    private List<JsonObject> filesOf(JsonObject archive) {
        return where(st.archiveFiles, f -> s(archive, "id").equals(s(f, "archivesId")));
    }

    /** R3: a new archive; sex and birthday come from the ID card number. */
    private Object save(BackendServer.Req r) {
        JsonObject u = r.user();
        JsonObject a = obj("id", String.valueOf(100 + st.next("archive")), "userId", s(u, "userId"),
                "archivesFileNums", 0, "isAllergies", 0, "operationStatus", 0);
        fill(a, r, true);
        st.archives.add(a);
        return true;
    }

    /** Checks and copies the archive form; on an update only the keys sent change. */
    private void fill(JsonObject a, BackendServer.Req r, boolean isNew) {
        String name = isNew ? r.need("realName") : r.opt("realName", s(a, "realName"));
        String idCard = isNew ? r.need("idCard") : r.opt("idCard", s(a, "idCard"));
        idCard = idCard.toUpperCase();
        long birthday;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            if (!idCard.matches("\\d{17}[\\dX]")) {
                throw new ParseException(idCard, 0);
            }
            birthday = f.parse(idCard.substring(6, 14)).getTime();
        } catch (ParseException e) {
            throw fail("请输入正确的身份证号");
        }
        String card = idCard;
        if (!where(st.archives, x -> x != a && s(a, "userId").equals(s(x, "userId")) && card.equals(s(x, "idCard"))).isEmpty()) {
            throw fail("该身份证号已建档");
        }
        String label = r.opt("diseaseLabel", null);
        if (label != null) {
            JsonObject l = Store.find(st.labels, "id", label);
            if (l == null) {
                throw fail("疾病标签不存在");
            }
            put(a, "diseaseLabel", label);
            put(a, "diseaseLabelStr", s(l, "name"));
        }
        for (String k : new String[]{"isAllergies", "operationStatus"}) {
            String v = r.opt(k, null);
            if (v != null && !v.matches("[01]")) {
                throw fail("参数" + k + "格式错误");
            }
            if (v != null) {
                put(a, k, Integer.parseInt(v));
            }
        }
        String opDate = r.opt("operationDate", null);
        if (opDate != null && !opDate.matches("\\d+")) {
            throw fail("手术日期格式错误");
        }
        put(a, "realName", name.trim());
        put(a, "idCard", idCard);
        put(a, "sex", (idCard.charAt(16) - '0') % 2 == 1 ? 0 : 1);
        put(a, "birthday", birthday);
        if (opDate != null) {
            put(a, "operationDate", opDate);
        }
        for (String k : new String[]{"allergies", "medicalHistory", "conditionPhoto"}) {
            if (r.str(k) != null) {
                put(a, k, r.str(k).trim());
            }
        }
    }

    /** R5: deletes an archive of the caller's, with its documents. */
    private Object remove(BackendServer.Req r) {
        JsonObject a = st.archive(r.user(), r.need("id"));
        st.archiveFiles.removeAll(filesOf(a));
        st.archives.remove(a);
        return true;
    }

    /** R10: attaches an uploaded document to an archive. */
    private Object saveFile(BackendServer.Req r) {
        JsonObject u = r.user();
        JsonObject a = st.archive(u, r.need("archivesId"));
        st.archiveFiles.add(obj("id", String.valueOf(st.next("archiveFile")), "archivesId", s(a, "id"),
                "patientId", s(u, "userId"), "fileName", r.need("fileName"), "linkUrl", r.need("linkUrl"),
                "fileType", r.opt("fileType", "pdf"), "createAt", now()));
        put(a, "archivesFileNums", filesOf(a).size());
        return null;
    }

    private Object deleteFile(BackendServer.Req r) {
        JsonObject a = st.archive(r.user(), r.need("archivesId"));
        JsonObject f = Store.find(filesOf(a), "id", r.need("fileId"));
        if (f == null) {
            throw fail("文件不存在");
        }
        st.archiveFiles.remove(f);
        put(a, "archivesFileNums", filesOf(a).size());
        return null;
    }

    /** F1/F2: keeps the file parts (in part order) and answers the URLs they are served at. */
    private List<String> upload(BackendServer.Req r, boolean single) {
        r.user();
        List<String> urls = new ArrayList<>();
        for (BackendServer.Part p : r.parts) {
            if (p.filename != null && (!single || urls.isEmpty())) {
                urls.add(r.base() + "/files/" + st.saveFile(p.data, p.filename, p.type));
            }
        }
        if (urls.isEmpty()) {
            throw fail("请选择要上传的文件");
        }
        return urls;
    }
}
