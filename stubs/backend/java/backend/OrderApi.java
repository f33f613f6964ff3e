/*
 * Builds the WeChat and Alipay app-pay parameters entirely on this server: wechat() and alipay()
 * make no call to either payment service and check no answer from them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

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

/**
 * Consultation orders and refunds (O1-O9), payment parameters (P1-P6), coupons (C1-C3), the one
 * test-only call that marks an order paid (POST /test/pay) and a test-only stand-in for the doctor's
 * side (POST /test/serve). Real payments can't happen here: every pay endpoint hands out parameters
 * and the order stays unpaid.
 */
final class OrderApi {

    static final String[] TITLES = {"", "待支付", "待服务", "服务中", "已完成", "已取消", "已关闭", "退款中", "已退款"};
    static final String PLATFORM_DOCTOR = "85";

    private final Store st;

    OrderApi(BackendServer s) {
        st = s.store;
        s.post("order/save", this::create);
        s.get("order/list/patient", this::list);
        s.get("order/get", r -> st.order(r.user(), r.need("orderNumber")));
        s.post("order/cancel", this::cancel);
        s.post("order/patient/delete", this::delete);
        s.get("order/count/patient", this::count);
        s.get("v2/refund/refundResonList", r -> array(st.refundReasons));
        s.post("v2/refund/patient", this::refund);
        s.get("orderMedicationAdvice/list", r -> BackendServer.page(
                rows(st.order(r.user(), r.need("orderNumber")).getAsJsonArray("_advice")), r));

        s.get("app/pay", r -> payParams(r, payable(r, r.need("orderNumber")), r.num("payType", -1)));
        s.post("order/pay012", this::pay012);
        s.get("huifu/pay", this::huifuPay);
        s.get("huifu/cashier", this::cashierPage);
        s.get("huifu/pay/qryOrderStatus", r -> st.order(r.user(), r.need("orderNumber")));
        s.get("drugOrder/getOrderDetail", r -> drugOrder(r));
        s.get("drugOrder/pay", this::drugPay);

        s.get("coupon/getUserCouponAll", this::myCoupons);
        s.get("coupon/getUserCoupon", this::couponsFor);
        s.get("coupon/sendCouponByWxShare", this::shareCoupon);

        s.post("/test/pay", this::testPay);
        s.post("/test/serve", this::testServe);
    }

    private static List<JsonObject> rows(JsonArray a) {
        return StreamSupport.stream(a.spliterator(), false).map(e -> e.getAsJsonObject()).collect(Collectors.toList());
    }

    static void setStatus(JsonObject o, int status) {
        put(o, "orderStatus", status);
        put(o, "title", TITLES[status]);
    }

    /** The doctor's price in fen for an order type, or -1 when the service is not offered. */
    static int price(JsonObject d, int type) {
        switch (type) {
            case 0:
                return i(d, "isImageConsult") == 1 ? i(d, "imageConsultPrice") : -1;
            case 1:
                return i(d, "isVoiceConsult") == 1 ? i(d, "voiceConsultPrice") : -1;
            case 5:
                return d.has("durgConsultPrice") ? i(d, "durgConsultPrice") : -1;
            default:
                return -1;
        }
    }

    static int fen(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).intValue();
    }

    static String yuan(int fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    // ---- orders

    /** O1: an order priced from the doctor's service (or the card), less the coupon. */
    private Object create(BackendServer.Req r) {
        JsonObject u = r.user();
        int type = r.num("orderType", -1);
        JsonObject d = st.doctor(r.need("userDoctorId"));
        JsonObject a = st.archive(u, r.need("archivesId"));
        int amount;
        String cardId = null;
        if (type == 2) {
            cardId = r.need("cardId");
            JsonObject card = Store.find(st.cards, "cardId", cardId);
            if (card == null) {
                throw fail("贺卡不存在");
            }
            amount = i(card, "cardAmount") * 100;
        } else if (type == 0 || type == 1 || type == 5) {
            amount = price(d, type);
            if (amount < 0) {
                throw fail("该医生暂未开通此项服务");
            }
        } else {
            throw fail("订单类型错误");
        }
        long t = now();
        int id = st.next("order");
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t)) + String.format("%04d", id % 10000);
        JsonObject o = obj("id", id, "orderNumber", number, "orderType", type,
                "archivesId", Integer.parseInt(s(a, "id")), "realName", s(a, "realName"),
                "sex", s(a, "sex"), "birthday", s(a, "birthday"),
                "userDoctorId", s(d, "userId"), "userDoctorName", s(d, "realName"), "docRealName", s(d, "realName"),
                "docHeadImage", s(d, "headImage"), "headImage", s(d, "headImage"), "department", s(d, "belongDepartment"),
                "hospital", s(d, "belongHospital"), "job", i(d, "jobTitle"), "goodAt", s(d, "goodAt"),
                "introduction", s(d, "introduction"), "userPatientId", s(u, "userId"), "userPatientName", s(u, "nickName"),
                "orderAmout", amount, "discountAmount", 0, "payAmount", amount, "createAt", t,
                "rongcloudGroupName", number, "orderMedicationAdviceCount", 0, "cardId", cardId,
                "aiOrderNo", r.opt("aiOrderNo", null), "_advice", new JsonArray());
        for (String k : new String[]{"currentSymptoms", "medicationSituation", "consultationQuestion", "intentionPeriod", "conditionPhoto"}) {
            put(o, k, r.opt(k, ""));
        }
        String couponId = r.opt("couponId", null);
        if (couponId != null) {
            JsonObject c = Store.find(st.couponsOf(s(u, "userId")), "userCouponId", couponId);
            if (c == null) {
                throw fail("优惠券不存在");
            }
            String why = unusable(c, s(d, "userId"), type, amount);
            if (why != null) {
                throw fail(why);
            }
            int discount = Math.min(amount, fen(s(c, "couponAmout")));
            put(c, "_used", true);
            put(c, "couponUseDate", Store.day(t));
            put(c, "_orderNumber", number);
            put(o, "_couponId", couponId);
            put(o, "discountAmount", discount);
            put(o, "payAmount", amount - discount);
        }
        setStatus(o, 1);
        st.orders.add(o);
        if (i(o, "payAmount") == 0) {
            paid(o, 0);
        } else {
            st.message(s(u, "userId"), "订单待支付", "您的" + typeName(type) + "订单已提交，请尽快完成支付。", number);
        }
        return o;
    }

    private static String typeName(int type) {
        return type == 0 ? "图文问诊" : type == 1 ? "语音问诊" : type == 2 ? "祝福贺卡" : "药品咨询";
    }

    /** O2: the caller's orders, newest first, by status when one is given. */
    private Object list(BackendServer.Req r) {
        String me = s(r.user(), "userId");
        int status = r.num("orderStatus", 0);
        return BackendServer.page(newest(where(st.orders, o -> me.equals(s(o, "userPatientId")) && !is(o, "_deleted")
                && (status == 0 || i(o, "orderStatus") == status)), "createAt"), r);
    }

    /** O4: the body is the whole OrderModel; only orderNumber counts. The coupon is given back. */
    private Object cancel(BackendServer.Req r) {
        JsonObject o = st.order(r.user(), r.need("orderNumber"));
        if (i(o, "orderStatus") != 1) {
            throw fail("只有待支付的订单可以取消");
        }
        setStatus(o, 5);
        JsonObject c = Store.find(st.coupons, "userCouponId", s(o, "_couponId"));
        if (c != null) {
            put(c, "_used", false);
            put(c, "couponUseDate", null);
            put(c, "_orderNumber", null);
        }
        st.message(s(o, "userPatientId"), "订单已取消", "订单" + s(o, "orderNumber") + "已取消。", s(o, "orderNumber"));
        return null;
    }

    /** O5: hides a finished, cancelled, closed or refunded order from the patient. */
    private Object delete(BackendServer.Req r) {
        JsonObject o = st.order(r.user(), r.need("orderNumber"));
        int status = i(o, "orderStatus");
        if (status != 4 && status != 5 && status != 6 && status != 8) {
            throw fail("当前订单状态不能删除");
        }
        put(o, "_deleted", true);
        return true;
    }

    /** O6: OrderCountModel, counts as strings. */
    private Object count(BackendServer.Req r) {
        String me = s(r.user(), "userId");
        int[] n = new int[9];
        where(st.orders, o -> me.equals(s(o, "userPatientId")) && !is(o, "_deleted")).forEach(o -> n[i(o, "orderStatus")]++);
        return obj("waitPay", String.valueOf(n[1]), "waitService", String.valueOf(n[2]), "onService", String.valueOf(n[3]));
    }

    /** O8: a refund request for a paid order that waits for service. */
    private Object refund(BackendServer.Req r) {
        JsonObject o = st.order(r.user(), r.need("orderNumber"));
        JsonObject reason = Store.find(st.refundReasons, "refundReasonId", r.need("refundReasonId"));
        if (reason == null) {
            throw fail("请选择退款原因");
        }
        if (i(o, "orderStatus") != 2 || i(o, "payAmount") <= 0) {
            throw fail("当前订单状态不能申请退款");
        }
        setStatus(o, 7);
        o.add("_refund", obj("refundReasonId", i(reason, "refundReasonId"), "refundReason", s(reason, "refundReason"),
                "remark", r.opt("remark", ""), "createAt", now()));
        st.message(s(o, "userPatientId"), "退款申请已提交", "订单" + s(o, "orderNumber") + "的退款申请已提交，请耐心等待审核。", s(o, "orderNumber"));
        return null;
    }

    /** Marks an order paid (the test call, or an order that costs nothing). */
    private void paid(JsonObject o, int payType) {
        setStatus(o, 2);
        put(o, "payTime", String.valueOf(now()));
        put(o, "payType", payType);
        String user = s(o, "userPatientId");
        st.message(user, "支付成功", "订单" + s(o, "orderNumber") + "已支付，医生将尽快为您服务。", s(o, "orderNumber"));
        st.push(user, "订单支付成功", "您的订单已支付，" + s(o, "docRealName") + "将尽快为您服务",
                s(st.config, "pushOrderUrl") + s(o, "orderNumber"), i(o, "archivesId"));
        DoctorApi.careFor(st, o);
    }

    // ---- payment parameters (the order stays unpaid)

    private JsonObject payable(BackendServer.Req r, String orderNumber) {
        JsonObject o = st.order(r.user(), orderNumber);
        if (i(o, "orderStatus") != 1) {
            throw fail("订单不是待支付状态");
        }
        return o;
    }

    /** P5/P2: WeChat app-pay parameters (payType 0) or an Alipay order string (payType 1). */
    private Object payParams(BackendServer.Req r, JsonObject o, int payType) {
        String number = o.has("drugOrderNo") ? s(o, "drugOrderNo") : s(o, "orderNumber");
        String subject = o.has("drugOrderNo") ? "药品订单" : typeName(i(o, "orderType"));
        put(o, "_payType", payType);
        if (payType == 0) {
            return wechat(number, i(o, "payAmount"));
        }
        if (payType == 1) {
            return obj("payInfo", alipay(number, i(o, "payAmount"), subject));
        }
        throw fail("不支持的支付方式");
    }

    /** P6: the body holds orderBasicVO.orderNumber; answers WeChat parameters. */
    private Object pay012(BackendServer.Req r) {
        JsonObject vo = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().getAsJsonObject("orderBasicVO") : null;
        if (vo == null || s(vo, "orderNumber") == null) {
            throw BackendServer.lost("orderNumber");
        }
        return payParams(r, payable(r, s(vo, "orderNumber")), 0);
    }

    /** WechatPayModel: appid, partnerid, prepayid, noncestr, timestamp, package, sign. */
    private JsonObject wechat(String number, int fen) {
        JsonObject pay = st.config.getAsJsonObject("pay");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("appid", s(pay, "wechatAppId"));
        p.put("noncestr", st.hex(16));
        p.put("package", "Sign=WXPay");
        p.put("partnerid", s(pay, "wechatMchId"));
        // The prepayid is made up here from the day, the time and a SHA-256 of the order number,
        // amount and nonce. WeChat Pay issues a prepay_id only through its own unified-order call,
        // so WeChat would not recognise this one.
        p.put("prepayid", "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + Store.digest("SHA-256", number + fen + p.get("noncestr")).substring(0, 22));
        p.put("timestamp", String.valueOf(now() / 1000));
        String signed = p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        JsonObject out = new JsonObject();
        p.forEach(out::addProperty);
        out.addProperty("wechatPackage", p.get("package"));
        out.addProperty("sign", Store.digest("MD5", signed + "&key=" + s(pay, "wechatKey")).toUpperCase());
        return out;
    }

    /** An Alipay app-pay order string (signed with a digest here: no merchant key exists). */
    private String alipay(String number, int fen, String subject) {
        JsonObject pay = st.config.getAsJsonObject("pay");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("app_id", s(pay, "alipayAppId"));
        p.put("biz_content", BackendServer.GSON.toJson(obj("out_trade_no", number, "total_amount", yuan(fen),
                "subject", subject, "product_code", "QUICK_MSECURITY_PAY")));
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        p.put("version", "1.0");
        String content = p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        p.put("sign", Base64.getEncoder().encodeToString(Store.digest("SHA-256", content + s(pay, "alipayKey")).getBytes(StandardCharsets.UTF_8)));
        return p.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }

    /** P3: Huifu's Alipay route for an ordinary doctor's order; jump_url is this server's cashier page. */
    private Object huifuPay(BackendServer.Req r) {
        JsonObject o = payable(r, r.need("orderNumber"));
        int type = i(o, "orderType");
        if (PLATFORM_DOCTOR.equals(s(o, "userDoctorId")) || type > 2) {
            throw fail("该订单不支持此支付方式");
        }
        put(o, "_payType", r.num("payType", 1));
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return obj("hf_seq_id", "0029" + st.hex(12), "req_date", day, "req_seq_id", s(o, "orderNumber") + "-" + st.next("huifu"),
                "resp_code", "00000000", "resp_desc", "交易处理中", "huifu_id", s(st.config.getAsJsonObject("pay"), "huifuId"),
                "trans_amt", yuan(i(o, "payAmount")), "trade_type", "A_NATIVE", "bank_code", "", "bank_message", "",
                "qr_code", "", "trans_stat", "P", "jump_url", r.base() + "/huifu/cashier?orderNumber=" + s(o, "orderNumber"));
    }

    /** The page jump_url opens: shows the order, which stays unpaid (no payment can happen here). */
    private Object cashierPage(BackendServer.Req r) {
        JsonObject o = Store.find(st.orders, "orderNumber", r.need("orderNumber"));
        String body = o == null ? "订单不存在" : "订单 " + s(o, "orderNumber") + "<br>金额 ￥" + yuan(i(o, "payAmount"))
                + "<br>状态：" + (i(o, "orderStatus") == 1 ? "未支付（本地替身不进行真实支付）" : s(o, "title"));
        return new BackendServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + body + "</body></html>");
    }

    /** P1: a drug order made by the H5 pages (seeded here). */
    private JsonObject drugOrder(BackendServer.Req r) {
        r.user();
        JsonObject d = Store.find(st.drugOrders, "drugOrderNo", r.need("drugOrderNo"));
        if (d == null) {
            throw fail("药品订单不存在");
        }
        return d;
    }

    private Object drugPay(BackendServer.Req r) {
        JsonObject d = drugOrder(r);
        if (is(d, "_paid")) {
            throw fail("订单已支付");
        }
        return payParams(r, d, r.num("payType", -1));
    }

    /** The only way to mark an order paid: for tests. orderNumber (or drugOrderNo), payType (default: last asked). */
    private Object testPay(BackendServer.Req r) {
        String number = r.need("orderNumber");
        JsonObject d = Store.find(st.drugOrders, "drugOrderNo", number);
        if (d != null) {
            if (is(d, "_paid")) {
                throw fail("订单已支付");
            }
            put(d, "_paid", true);
            put(d, "payTime", String.valueOf(now()));
            return d;
        }
        JsonObject o = Store.find(st.orders, "orderNumber", number);
        if (o == null) {
            throw fail("订单不存在");
        }
        if (i(o, "orderStatus") != 1) {
            throw fail("订单不是待支付状态");
        }
        paid(o, r.num("payType", i(o, "_payType")));
        return o;
    }

    /**
     * For tests, the doctor's side: a paid order goes into service (orderStatus 3, the default) or is
     * finished (4); a JSON list in the body is the doctor's medication advice, added to the order's.
     */
    private Object testServe(BackendServer.Req r) {
        JsonObject o = Store.find(st.orders, "orderNumber", r.need("orderNumber"));
        int status = r.num("orderStatus", 3);
        if (o == null) {
            throw fail("订单不存在");
        }
        if ((i(o, "orderStatus") != 2 && i(o, "orderStatus") != 3) || (status != 3 && status != 4)) {
            throw fail("订单状态不能变更");
        }
        setStatus(o, status);
        if (r.json != null && r.json.isJsonArray()) {
            o.getAsJsonArray("_advice").addAll(r.json.getAsJsonArray());
        }
        put(o, "orderMedicationAdviceCount", o.getAsJsonArray("_advice").size());
        return o;
    }

    // ---- coupons

    /** Why a coupon can't pay for this order, or null when it can. */
    private static String unusable(JsonObject c, String doctorId, int type, int amount) {
        if (Store.couponState(c) != 0) {
            return "优惠券不可用";
        }
        if (c.has("_orderTypes") && StreamSupport.stream(c.getAsJsonArray("_orderTypes").spliterator(), false)
                .noneMatch(e -> e.getAsInt() == type)) {
            return "该优惠券不适用于此类订单";
        }
        int couponType = i(c, "couponType");
        if ((couponType == 1 || couponType == 3) && !String.valueOf(doctorId).equals(s(c, "doctorUserId"))) {
            return "该优惠券仅限指定医生使用";
        }
        if (couponType == 2 || couponType == 3) {
            return "该优惠券仅限会员使用";
        }
        if (amount >= 0 && amount < fen(s(c, "couponCondition") == null ? "0" : s(c, "couponCondition"))) {
            return "订单金额未满足优惠券使用条件";
        }
        return null;
    }

    /** C1: the caller's coupons in one state (0 unused, 1 used, 2 expired, 3 not yet valid). */
    private Object myCoupons(BackendServer.Req r) {
        int state = r.num("couponStatus", 0);
        return array(newest(where(st.couponsOf(s(r.user(), "userId")), c -> i(c, "couponStatus") == state), "userCouponId"));
    }

    /** C2: the caller's usable-now coupons, each marked isAvailable 0 (fits this order) or 1. */
    private Object couponsFor(BackendServer.Req r) {
        JsonObject u = r.user();
        String doctorId = r.need("doctorUserId");
        int type = r.num("orderType", -1);
        int amount = price(st.doctor(doctorId), type);
        JsonArray out = new JsonArray();
        for (JsonObject c : newest(st.couponsOf(s(u, "userId")), "userCouponId")) {
            if (i(c, "couponStatus") == 0) {
                JsonObject v = c.deepCopy();
                put(v, "isAvailable", unusable(c, doctorId, type, amount) == null ? 0 : 1);
                out.add(v);
            }
        }
        return out;
    }

    /** C3: the sharing reward, once per campaign template. */
    private Object shareCoupon(BackendServer.Req r) {
        String me = s(r.user(), "userId");
        boolean granted = false;
        for (JsonObject t : where(st.couponTemplates, t -> "share".equals(s(t, "_grant")))) {
            if (where(st.coupons, c -> me.equals(s(c, "userId")) && s(t, "couponId").equals(s(c, "couponId"))).isEmpty()) {
                st.grant(me, t);
                granted = true;
            }
        }
        return granted;
    }
}
