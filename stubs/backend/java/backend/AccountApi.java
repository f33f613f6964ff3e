/*
 * Registers, in its constructor, the GET and POST handlers for sign-in, the account, app
 * configuration and the message boxes on the BackendServer, and all of them read and change the
 * Store that server holds. A handler that needs the caller goes through r.user(), which throws
 * errorCode 5001 when the token header matches no session. The sign-in handlers instead put the
 * result of st.login into the profile as its token. view copies the user through
 * BackendServer.clean, which drops the keys starting with "_". It then adds a userMemberVO whose
 * member and status are fixed at false and 0, and whose couponSize counts the user's coupons with
 * couponStatus 0. WeChat unionIds are made locally from a SHA-256 digest of the code, with no call
 * out to WeChat. Rejected input is thrown as an ApiError through fail or lost, and
 * BackendServer.dispatch turns that into an error envelope.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.Store.array;
import static backend.Store.i;
import static backend.Store.is;
import static backend.Store.newest;
import static backend.Store.now;
import static backend.Store.obj;
import static backend.Store.put;
import static backend.Store.s;
import static backend.Store.where;

/** Sign-in and the account (U1-U10), app configuration (A1-A8) and the message boxes (M1-M6). */
final class AccountApi {

    private final Store st;

    AccountApi(BackendServer s) {
        st = s.store;
        s.post("userVerificationCode/send", this::sendCode);
        s.post("user/login/patient", this::login);
        s.post("weChat/login/patient", this::loginWechat);
        s.post("weChat/binding/phone/patient", this::bindWechat);
        s.get("userPatientInfo/get", r -> view(r.user(), null));
        s.post("userPatientInfo/update", this::update);
        s.get("area/list", r -> array(st.areas));
        s.post("user/changeBindingPhone/patient", this::changePhone);
        s.get("login/logout", this::deleteAccount);
        s.get("v2/refresh/umeng", this::pushToken);

        s.get("systemDict/getSystemDict", this::systemDict);
        s.get("activity/activityConfig", this::activity);
        s.get("banner/list", this::banners);
        s.get("appVersion/newest-number", this::version);
        s.post("v2/buriedpoint/report", this::events);
        s.get("v2/kefu/getKefuInfo", this::kefu);
        s.get("v2/kefu/getUserInfo", this::imUser);
        s.get("v2/assess/getTheme/SzU8Uql4C0V3", this::assess);

        s.get("userMessage/unread", this::unread);
        s.get("userMessage/list", r -> BackendServer.page(myMessages(r.user()), r));
        s.post("userMessage/update-is-read", r -> {
            myMessages(r.user()).forEach(m -> put(m, "isRead", 1));
            return true;
        });
        s.post("userMessage/delete/one", this::deleteMessage);
        s.post("userMessage/delete/all", r -> {
            st.messages.removeAll(myMessages(r.user()));
            return true;
        });
        s.get("v2/mesage/list", this::pushMessages);
    }

    // ---- sign-in

    private Object sendCode(BackendServer.Req r) {
        st.sendCode(Store.phone(r, "phoneNumber"), r.opt("type", "0"));
        return true;
    }

    /** U2: phone + SMS code; the user is made on first login. */
    private Object login(BackendServer.Req r) {
        String phone = Store.phone(r, "account");
        st.useCode(phone, r.need("verificationCode"));
        JsonObject u = st.userByPhone(phone);
        if (u == null) {
            u = st.newUser(phone);
        }
        return view(u, st.login(u, r));
    }

    /** U3: an unknown WeChat account answers bindingPhone + unionId, so the app asks for a phone. */
    private Object loginWechat(BackendServer.Req r) {
        String unionId = unionId(r.need("code"));
        JsonObject u = userByUnion(unionId);
        if (u == null) {
            return obj("bindingPhone", true, "unionId", unionId);
        }
        return view(u, st.login(u, r));
    }

    /** U4: links the WeChat unionId to the phone's (new or existing) user and logs in. */
    private Object bindWechat(BackendServer.Req r) {
        String unionId = r.need("unionId");
        String phone = Store.phone(r, "phoneNumber");
        String code = r.need("verificationCode");
        JsonObject other = userByUnion(unionId);
        JsonObject u = st.userByPhone(phone);
        if (other != null && other != u) {
            throw fail("该微信已绑定其他手机号");
        }
        if (u != null && s(u, "unionId") != null && !unionId.equals(s(u, "unionId"))) {
            throw fail("该手机号已绑定其他微信");
        }
        st.useCode(phone, code);
        if (u == null) {
            u = st.newUser(phone);
        }
        put(u, "unionId", unionId);
        u.add("wechatUser", obj("openId", "openid-" + Store.digest("SHA-256", unionId).substring(0, 20), "unionId", unionId,
                "nickname", "微信用户", "sex", 0, "headImgUrl", "", "province", "", "country", "", "city", ""));
        return view(u, st.login(u, r));
    }

    private JsonObject userByUnion(String unionId) {
        return st.users.values().stream().filter(x -> !is(x, "_deleted") && unionId.equals(s(x, "unionId")))
                .findFirst().orElse(null);
    }

    /** The stand-in for WeChat's code exchange: the same code always gives the same unionId. */
    private static String unionId(String code) {
        return "union-" + Store.digest("SHA-256", code).substring(0, 24);
    }

    /** UserInfoModel: the stored profile, the token (on login) and userMemberVO. */
    private JsonObject view(JsonObject u, String token) {
        JsonObject v = BackendServer.clean(u).getAsJsonObject();
        put(v, "token", token);
        long size = st.couponsOf(s(u, "userId")).stream().filter(c -> i(c, "couponStatus") == 0).count();
        v.add("userMemberVO", obj("id", s(u, "id"), "userId", s(u, "userId"), "member", false,
                "couponSize", size, "status", 0));
        return v;
    }

    // ---- the account

    /** U6: only the keys sent change; all are checked before any is stored. */
    private Object update(BackendServer.Req r) {
        JsonObject u = r.user();
        String sex = r.str("sex");
        String birth = r.str("birthdate");
        String nick = r.str("nickName");
        if (sex != null && !sex.matches("[01]")) {
            throw fail("性别格式错误");
        }
        if (birth != null && !birth.isEmpty() && !birth.matches("-?\\d+")) {
            throw fail("出生日期格式错误");
        }
        if (nick != null && nick.trim().isEmpty()) {
            throw fail("昵称不能为空");
        }
        if (birth != null && !birth.isEmpty()) {
            put(u, "birthdate", Long.parseLong(birth));
        }
        for (String k : new String[]{"nickName", "sex", "provinceId", "cityId", "districtId", "areaName", "headImage"}) {
            if (r.str(k) != null) {
                put(u, k, r.str(k).trim());
            }
        }
        return true;
    }

    /** U8: the new phone's code, and no other account on it. */
    private Object changePhone(BackendServer.Req r) {
        JsonObject u = r.user();
        String phone = Store.phone(r, "phoneNumber");
        String code = r.need("verificationCode");
        if (phone.equals(s(u, "account"))) {
            throw fail("新手机号不能与原手机号相同");
        }
        if (st.userByPhone(phone) != null) {
            throw fail("该手机号已被其他账号使用");
        }
        st.useCode(phone, code);
        put(u, "account", phone);
        return true;
    }

    /** U9: deletes the account and ends its sessions. */
    private Object deleteAccount(BackendServer.Req r) {
        JsonObject u = r.user();
        put(u, "_deleted", true);
        st.sessions.values().removeIf(x -> s(u, "userId").equals(s(x, "userId")));
        return true;
    }

    private Object pushToken(BackendServer.Req r) {
        JsonObject u = r.user();
        put(u, "_pushToken", r.need("umengToken"));
        put(u, "_deviceType", r.opt("deviceType", "0"));
        return true;
    }

    // ---- app configuration

    private Object systemDict(BackendServer.Req r) {
        JsonObject dict = st.config.getAsJsonObject("systemDict").getAsJsonObject(r.need("dictParentCode"));
        if (dict == null) {
            throw fail("字典不存在");
        }
        return dict;
    }

    /** A2: the campaign, with activityStatus 1 while today lies within its dates. */
    private Object activity(BackendServer.Req r) {
        JsonObject a = st.config.getAsJsonObject("activityConfig").deepCopy();
        String today = Store.day(now());
        boolean on = today.compareTo(s(a, "activityStartDate")) >= 0 && today.compareTo(s(a, "activityEndDate")) <= 0;
        put(a, "activityStatus", on ? 1 : 0);
        return a;
    }

    private Object banners(BackendServer.Req r) {
        int position = r.num("bannerPosition", 0);
        List<JsonObject> list = where(st.banners, b -> i(b, "bannerPosition") == position && i(b, "bannerStatus") == 1);
        list.sort(Comparator.comparingInt(b -> i(b, "sort")));
        return BackendServer.page(list, r);
    }

    /** A4: VersionModel, compared with the newest stored version. */
    private Object version(BackendServer.Req r) {
        JsonObject v = st.config.getAsJsonObject("appVersion");
        int mine = r.num("versionNumber", -1);
        if (mine < 0) {
            throw BackendServer.lost("versionNumber");
        }
        return obj("versionNumber", i(v, "versionNumber"), "versionName", s(v, "versionName"),
                "downloadUrl", s(v, "downloadUrl"), "updateContent", s(v, "updateContent"),
                "isNeedUpdate", mine < i(v, "versionNumber") ? 1 : 0, "isForceUpdate", mine < i(v, "forceBelow") ? 1 : 0);
    }

    /** A5: a JSON array of events, appended to the store. */
    private Object events(BackendServer.Req r) {
        if (r.json == null || !r.json.isJsonArray()) {
            throw new BackendServer.ApiError("10002", "事件数据格式错误");
        }
        for (JsonElement e : r.json.getAsJsonArray()) {
            if (e.isJsonObject()) {
                JsonObject ev = e.getAsJsonObject().deepCopy();
                put(ev, "_receivedAt", now());
                st.events.add(ev);
            }
        }
        return null;
    }

    private Object kefu(BackendServer.Req r) {
        JsonObject k = st.config.getAsJsonObject("kefu").getAsJsonObject(r.need("channel"));
        if (k == null) {
            throw fail("暂无客服");
        }
        return k;
    }

    /** A7: ImUserInfo for an IM id: the service account, a doctor or a patient. */
    private Object imUser(BackendServer.Req r) {
        String id = r.need("id");
        for (Map.Entry<String, JsonElement> e : st.config.getAsJsonObject("kefu").entrySet()) {
            JsonObject k = e.getValue().getAsJsonObject();
            if (id.equals(s(k, "kefuTargetId")) || id.equals(s(k, "uuid"))) {
                return obj("userName", s(k, "kefuName"), "userId", id, "headImg", s(k, "kefuIcon"), "userRole", "kefu");
            }
        }
        JsonObject d = Store.find(st.doctors, "userId", id);
        if (d != null) {
            return obj("userName", s(d, "realName"), "userId", id, "headImg", s(d, "headImage"), "userRole", "doctor");
        }
        JsonObject u = st.users.get(id);
        if (u == null || is(u, "_deleted")) {
            throw fail("用户不存在");
        }
        return obj("userName", s(u, "nickName"), "userId", id, "headImg", s(u, "headImage"), "userRole", "patient");
    }

    /** A8: the user's thyroid assessment (made on first ask); isRead=true marks it read. */
    private Object assess(BackendServer.Req r) {
        JsonObject u = r.user();
        JsonObject a = Store.find(st.assessments, "_userId", s(u, "userId"));
        if (a == null) {
            JsonObject cfg = st.config.getAsJsonObject("assess");
            a = obj("id", st.next("assess"), "assessName", s(cfg, "assessName"), "assessCode", "SzU8Uql4C0V3",
                    "status", 0, "moduleCategory", s(cfg, "moduleCategory"),
                    "openUrl", s(cfg, "openUrl") + "&userId=" + s(u, "userId"), "_userId", s(u, "userId"));
            st.assessments.add(a);
        }
        if ("true".equals(r.str("isRead"))) {
            put(a, "readTime", String.valueOf(now()));
        }
        return a;
    }

    // ---- message boxes

    private List<JsonObject> myMessages(JsonObject u) {
        return newest(where(st.messages, m -> s(u, "userId").equals(s(m, "userId"))), "createDate");
    }

    /** M1: the unread count and the newest message. */
    private Object unread(BackendServer.Req r) {
        List<JsonObject> list = myMessages(r.user());
        JsonObject out = list.isEmpty() ? new JsonObject() : list.get(0).deepCopy();
        put(out, "unReadCount", list.stream().filter(m -> i(m, "isRead") == 0).count());
        return out;
    }

    private Object deleteMessage(BackendServer.Req r) {
        String id = r.need("messageId");
        JsonObject m = Store.find(myMessages(r.user()), "id", id);
        if (m == null) {
            throw fail("消息不存在");
        }
        st.messages.remove(m);
        return true;
    }

    /** M6: a flat list with a top-level paging block; msgName searches the titles. */
    private Object pushMessages(BackendServer.Req r) {
        JsonObject u = r.user();
        String q = r.opt("msgName", null);
        List<JsonObject> list = newest(where(st.pushMsgs, m -> s(u, "userId").equals(s(m, "userId"))
                && (q == null || String.valueOf(s(m, "msgTitle")).contains(q))), "createTime");
        int[] p = r.paging(20);
        r.extra = obj("paging", obj("pageNo", p[0], "pageSize", p[1], "totalSize", list.size(),
                "hasMore", (long) p[0] * p[1] < list.size()));
        return BackendServer.slice(list, p);
    }
}
