package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.Store.array;
import static backend.Store.i;
import static backend.Store.newest;
import static backend.Store.now;
import static backend.Store.obj;
import static backend.Store.put;
import static backend.Store.s;
import static backend.Store.where;

/** Doctors, teams and binding (D1-D7), articles (N1-N2), greeting cards (G1), doctor care (K1-K3). */
final class DoctorApi {

    private final Store st;

    DoctorApi(BackendServer s) {
        st = s.store;
        s.get("v2/userPatientDoctor/list", this::myDoctors);
        s.get("v2/userPatientDoctor/list/visitor", this::allDoctors);
        s.get("userDoctorInfo/get", r -> detail(st.doctor(r.need("userId"))));
        s.get("userDoctorTeam/list", r -> BackendServer.page(teamsOf(r.need("userId")), r));
        s.get("v2/userDoctorTeam/list", r -> BackendServer.slice(teamsOf(r.need("userId")), r.paging(50)));
        s.post("userPatientDoctor/save", this::bind);
        s.get("qrCode/doctor", this::byQrCode);

        s.get("article/parent-column", r -> array(st.columns));
        s.get("article/list", this::articles);
        s.get("greetingCard/list", r -> array(st.cards));

        s.get("v2/userPatientChatCare/list", this::cares);
        s.get("v2/userPatientChatCare/message", this::care);
        s.post("v2/userPatientChatCare/addMessage", this::thank);
    }

    /** D1: the doctors bound to the caller (D6), newest binding first. */
    private Object myDoctors(BackendServer.Req r) {
        String me = s(r.user(), "userId");
        List<JsonObject> list = new ArrayList<>();
        newest(where(st.bindings, b -> me.equals(s(b, "userPatientId"))), "createAt")
                .forEach(b -> list.add(st.doctor(s(b, "userDoctorId"))));
        return BackendServer.slice(list, r.paging(100));
    }

    /** D2: every listed doctor (the platform doctor "85" among them), by doctorName if given. */
    private Object allDoctors(BackendServer.Req r) {
        String name = r.opt("doctorName", null);
        return BackendServer.slice(where(st.doctors, d -> name == null || s(d, "realName").contains(name)), r.paging(20));
    }

    /** D3: the doctor with the teams they belong to. */
    private JsonObject detail(JsonObject d) {
        JsonObject out = d.deepCopy();
        out.add("doctorTeams", array(teamsOf(s(d, "userId"))));
        return out;
    }

    /** DoctorTeamModel rows of the teams the doctor leads or belongs to, with their members. */
    private List<JsonObject> teamsOf(String doctorId) {
        st.doctor(doctorId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.teams) {
            List<String> members = new ArrayList<>();
            t.getAsJsonArray("_members").forEach(m -> members.add(m.getAsString()));
            if (!members.contains(doctorId) && !doctorId.equals(s(t, "userId"))) {
                continue;
            }
            JsonObject v = t.deepCopy();
            put(v, "parentDoctorName", s(st.doctor(s(t, "userId")), "realName"));
            List<JsonObject> docs = new ArrayList<>();
            members.forEach(m -> docs.add(st.doctor(m)));
            v.add("doctorList", array(docs));
            out.add(v);
        }
        return out;
    }

    /** D6: binds the caller to a doctor (once; a later scan only updates extra). */
    private Object bind(BackendServer.Req r) {
        JsonObject u = r.user();
        String doctorId = s(st.doctor(r.need("userDoctorId")), "userId");
        JsonObject b = where(st.bindings, x -> s(u, "userId").equals(s(x, "userPatientId"))
                && doctorId.equals(s(x, "userDoctorId"))).stream().findFirst().orElse(null);
        if (b == null) {
            b = obj("userPatientId", s(u, "userId"), "userDoctorId", doctorId, "createAt", now());
            st.bindings.add(b);
        }
        put(b, "extra", r.opt("extra", ""));
        return true;
    }

    /** D7: a scanned doctor code to the doctor; userId stays a string (the app casts it). */
    private Object byQrCode(BackendServer.Req r) {
        String code = r.need("code").split("&")[0];
        JsonObject d = Store.find(st.doctors, "_qrCode", code);
        if (d == null) {
            throw fail("医生二维码已失效");
        }
        return obj("userId", s(d, "userId"), "realName", s(d, "realName"), "headImage", s(d, "headImage"));
    }

    /** N2: published articles of a sub-column (or of all sub-columns of a group), by type. */
    private Object articles(BackendServer.Req r) {
        String column = r.need("columnId");
        String type = r.opt("type", null);
        String articleType = r.opt("articleType", null);
        List<String> columnIds = new ArrayList<>(List.of(column));
        for (JsonObject g : st.columns) {
            if (column.equals(s(g, "id"))) {
                g.getAsJsonArray("childList").forEach(c -> columnIds.add(s(c.getAsJsonObject(), "id")));
            }
        }
        return BackendServer.page(where(st.articles, a -> columnIds.contains(s(a, "_columnId"))
                && i(a, "articleStatus") == 1
                && (type == null || type.equals(s(a, "type")))
                && (articleType == null || articleType.equals(s(a, "articleType")))), r);
    }

    // ---- doctor care

    private List<JsonObject> myCares(JsonObject u) {
        return newest(where(st.cares, c -> s(u, "userId").equals(s(c, "_userId"))), "createTime");
    }

    private Object cares(BackendServer.Req r) {
        return BackendServer.slice(myCares(r.user()), r.paging(100));
    }

    private Object care(BackendServer.Req r) {
        JsonObject c = Store.find(myCares(r.user()), "id", r.need("msgId"));
        if (c == null) {
            throw fail("消息不存在");
        }
        return c;
    }

    /** K3: the patient's thank-you note, kept for the doctor. */
    private Object thank(BackendServer.Req r) {
        JsonObject u = r.user();
        JsonObject d = st.doctor(r.need("toUserId"));
        String text = r.opt("context", null);
        if (text == null) {
            throw fail("请填写感谢内容");
        }
        String archive = r.opt("archivesId", null);
        if (archive != null) {
            st.archive(u, archive);
        }
        st.thanks.add(obj("id", st.next("thanks"), "fromUserId", s(u, "userId"), "toUserId", s(d, "userId"),
                "archivesId", archive, "orderNumber", r.opt("orderNumber", null), "context", text, "createTime", now()));
        return null;
    }

    /** A care note from the order's doctor to its patient (made when an order is paid). */
    static void careFor(Store st, JsonObject order) {
        JsonObject d = st.doctor(s(order, "userDoctorId"));
        long t = now();
        st.cares.add(obj("id", String.valueOf(st.next("care")), "_userId", s(order, "userPatientId"),
                "contextTitle", "问诊提醒", "contextText", s(order, "realName") + "您好，我是" + s(d, "realName")
                        + "，已收到您的问诊，请保持手机畅通，我会尽快为您解答。",
                "createTime", t, "sendTime", String.valueOf(t), "job", i(d, "jobTitle"),
                "orderNumber", s(order, "orderNumber"), "belongDepartment", s(d, "belongDepartment"),
                "belongHospital", s(d, "belongHospital"), "archiveId", i(order, "archivesId"),
                "fromUserId", s(d, "userId"), "fromUserIcon", s(d, "headImage"), "realName", s(d, "realName"),
                "archiveName", s(order, "realName")));
    }
}
