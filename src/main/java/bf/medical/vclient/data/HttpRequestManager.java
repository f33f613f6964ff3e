/*
 * Wraps each server endpoint in a static method that builds its parameters and hands them, with
 * the caller's callback, to the shared OkHttpClientManager instance. Nothing is returned, so
 * results arrive only through the callback. Read-style calls collect string parameters in a map
 * for getAsyn, while refund, thanks, order and payment submissions serialize a map or fastjson
 * JSONObject to a JSON string for postAsyn. Several methods take the user id from the UserLiveData
 * singleton instead of a parameter, so they need a logged-in user recorded there first.
 */
package bf.medical.vclient.data;

import android.text.TextUtils;

import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.common.OrderType;
import bf.medical.vclient.util.AndroidUuidUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlevio.toolslib.network.HttpIp;
import com.zenlevio.toolslib.network.OkHttpClientManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * http请求
 */
public class HttpRequestManager {
    /**
     * 刷新推送token
     */
    public static void refreshUmengToken(String umengToken, String userId, OkHttpClientManager.ResultCallbackListener callback) {
        // LinkedHashMap keeps insertion order, so the parameters reach the client manager in the
        // order they are put here.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("umengToken", umengToken);
        map.put("userId", userId);
        map.put("deviceType", "0"); // 0 安卓，1苹果

        OkHttpClientManager.getInstance().getAsyn(HttpIp.umengTokenRefresh, callback, map);
    }

    /**
     * 获取推送消息列表
     *
     * @param userId      用户id
     * @param msgName     消息搜索，为空不传
     * @param currentPage 第几页
     */
    public static void getPushMsgList(String userId, String msgName, int currentPage, OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("userId", userId);
        // TextUtils.isEmpty is true for both null and "", so in either case the msgName key is
        // left out entirely instead of being sent blank.
        if (!TextUtils.isEmpty(msgName)) {
            map.put("msgName", msgName);
        }
        map.put("currentPage", String.valueOf(currentPage));
        // Page size is fixed at 20, and currentPage is converted as given with no check for zero
        // or negative values.
        map.put("pageSize", "20");

        OkHttpClientManager.getInstance().getAsyn(HttpIp.getPushMsgList, callback, map);
    }

    /**
     * 获取订单退款原因
     */
    public static void getRefundReasonList(OkHttpClientManager.ResultCallbackListener callback) {
        // An empty map is passed, so the request carries no parameters.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        OkHttpClientManager.getInstance().getAsyn(HttpIp.getRefundReasonList, callback, map);
    }

    /**
     * 提交订单退款
     *
     * @param orderNumber    订单号
     * @param refundReasonId 退款原因id
     * @param remark         备注
     */
    public static void submitOrderRefund(String userId, String orderNumber, int refundReasonId, String remark,
                                         OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userId", userId);
        map.put("orderNumber", orderNumber);
        // The map holds Objects, but the reason id is converted to a string first, so it
        // serializes as a JSON string, for example "5" rather than 5.
        map.put("refundReasonId", String.valueOf(refundReasonId));
        map.put("remark", remark);

        // The whole map is serialized to one JSON string and passed to postAsyn rather than sent
        // as separate parameters.
        OkHttpClientManager.getInstance().postAsyn(HttpIp.postOrderRefund, callback, "", JSON.toJSONString(map), null);
    }

    /**
     * 测评结果获取
     */
    public static void getAssessResult(String id, boolean isRead, OkHttpClientManager.ResultCallbackListener callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // String.valueOf turns the flag into "true" or "false".
        map.put("isRead", String.valueOf(isRead));

        OkHttpClientManager.getInstance().getAsyn(HttpIp.getAssess, callback, map);
    }

    /**
     * 测评结果已阅读
     */
    public static void setAssessResultRead(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("isRead", "true");

        // This uses the same endpoint as getAssessResult with isRead forced to "true", but no
        // callback is given, so the caller never sees the response.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.getAssess, null, map);
    }

    /**
     * 团队消息获取
     */
    public static void getTeamList(String userId, String currentPage, String pageSize, OkHttpClientManager.ResultCallbackListener callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The paging values arrive as strings and are passed through unchanged; a HashMap gives no
        // fixed parameter order.
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        OkHttpClientManager.getInstance().getAsyn(HttpIp.TEAM_LIST_GET, callback, map);
    }

    /**
     * 主治医生关怀列表
     */
    public static void getDoctorCareList(int currentPage, OkHttpClientManager.ResultCallbackListener callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        // Page size is fixed at 100, while currentPage comes from the caller.
        map.put("pageSize", "100");
        // The URL is built by appending the path to HttpIp.BaseUrl at call time.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/v2/userPatientChatCare/list", callback, map);
    }

    /**
     * 主治医生关怀详情
     */
    public static void getDoctorCareDetail(String msgId, OkHttpClientManager.ResultCallbackListener callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("msgId", msgId);
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/v2/userPatientChatCare/message", callback, map);
    }

    /**
     * 患者感谢医生
     *
     * @param toUserId  收取贺卡的用户id
     * @param orderNo   订单号
     * @param archiveId 档案id
     * @param context   留言信息
     */
    public static void putPatientThanks(String toUserId, String archiveId, String orderNo, String context, OkHttpClientManager.ResultCallbackListener callback) {
        // The signature takes archiveId before orderNo, and the archive id is sent under the key
        // archivesId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("toUserId", toUserId);
        map.put("archivesId", archiveId);
        // orderNumber is added only when non-empty, while the other three values are put even when
        // null.
        if (!TextUtils.isEmpty(orderNo)) {
            map.put("orderNumber", orderNo);
        }
        map.put("context", context);
        OkHttpClientManager.getInstance().postAsyn(HttpIp.BaseUrl + "/v2/userPatientChatCare/addMessage", callback, "", JSON.toJSONString(map), null);
    }

    /**
     * 获取im客服房间信息
     */
    public static void getImCustomerServiceRoom(OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The only parameter is a fixed channel string, so the call takes no input from the
        // caller.
        map.put("channel", "androidPatient");
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/v2/kefu/getKefuInfo", callback, map);
    }

    /**
     * 获取im聊天用户头像缓存
     */
    public static void getImUserInfo(String id, OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id);
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/v2/kefu/getUserInfo", callback, map);
    }

    /**
     * 获取疾病标签
     */
    public static void getDiseaseLabel(OkHttpClientManager.ResultCallbackListener callback) {
        // null is passed in place of a map, so no parameters are sent.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/v2/userPatientArchives/diseaseLable", callback, null);
    }

    /**
     * 图文/语音支付（微信）
     *
     * @param couponId 优惠卷id
     */
    public static void payOrderWechat(String orderNumber, int orderType, int payAmount, String userDoctorName, String couponId, long payMin, OkHttpClientManager.ResultCallbackListener callback) {
        JSONObject jsonObject = new JSONObject();    // {}
        // The top-level body holds a device id from AndroidUuidUtils and a fixed ipAddr string,
        // and the order fields go in a nested orderBasicVO object.
        jsonObject.put("imei", AndroidUuidUtils.androidUUID());
        jsonObject.put("ipAddr", "203.0.113.10");

        JSONObject orderBasicVO = new JSONObject();
        // createAt is payMin when it is positive and otherwise the current time in milliseconds.
        // For example, payMin 0 sends System.currentTimeMillis(), and payMin 1700 sends 1700.
        if (payMin > 0) {
            orderBasicVO.put("createAt", payMin); // 支付时间最小值
        } else {
            orderBasicVO.put("createAt", System.currentTimeMillis());// 支付时间最小值
        }
        // payAmount is the int as passed in, and couponId and userDoctorName are put as given with
        // no null check.
        orderBasicVO.put("orderType", orderType); // 0，1，2，3
        orderBasicVO.put("payAmount", payAmount); // 金额
        orderBasicVO.put("couponId", couponId); // 优惠卷id
        orderBasicVO.put("userDoctorName", userDoctorName); // 医生名称
        orderBasicVO.put("orderNumber", orderNumber);
        jsonObject.put("orderBasicVO", orderBasicVO);

        OkHttpClientManager.getInstance().postAsyn(HttpIp.url_PayOrder2, callback, "",
                JSON.toJSONString(jsonObject), null);
    }


    /**
     * 图文/语音支付（支付宝）
     *
     * @param couponId 优惠卷id
     */
    public static void payOrderAliPay(String orderNumber, int payAmount, String userDoctorName, String couponId, OkHttpClientManager.ResultCallbackListener callback) {
        // The body has the same shape as in payOrderWechat but no orderType, and createAt is
        // always the current time because no minimum is accepted.
        JSONObject jsonObject = new JSONObject();    // {}
        jsonObject.put("imei", AndroidUuidUtils.androidUUID());
        jsonObject.put("ipAddr", "203.0.113.10");

        JSONObject orderBasicVO = new JSONObject();
        orderBasicVO.put("createAt", System.currentTimeMillis());// 支付时间最小值
        orderBasicVO.put("payAmount", payAmount); // 金额
        orderBasicVO.put("couponId", couponId); // 优惠卷id
        orderBasicVO.put("userDoctorName", userDoctorName); // 医生名称
        orderBasicVO.put("orderNumber", orderNumber);
        jsonObject.put("orderBasicVO", orderBasicVO);

        // Posted to the Alipay pay endpoint instead of url_PayOrder2.
        OkHttpClientManager.getInstance().postAsyn(HttpIp.url_PayOrder2Alipay, callback, "",
                JSON.toJSONString(jsonObject), null);
    }

    /**
     * 图文/语音支付（支付宝）
     */
    public static void payOrderAliPayV2(String orderNumber, OkHttpClientManager.ResultCallbackListener callback) {
        // Sends only the order number with three fixed codes, where payType "1" matches
        // PayType.ZHIFUBAO; amount, coupon and doctor are not sent at all.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("orderNumber", orderNumber);
        map.put("sysType", "0");
        map.put("payType", "1");
        map.put("osType", "0");
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/huifu/pay", callback, map);
    }

    /**
     * 查询贺卡数据列表
     */
    public static void getCardList(OkHttpClientManager.ResultCallbackListener callback) {
        // Uses the getAsyn overload that takes no parameter map.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/greetingCard/list", callback);
    }

    /**
     * 创建祝福语订单
     *
     * @param cardId       卡的id
     * @param archivesId   档案id
     * @param userDoctorId 医生id
     */
    public static void createOrderByCard(String cardId, String archivesId, String userDoctorId, String aiOrderNo, OkHttpClientManager.ResultCallbackListener callback) {
        // The patient id comes from UserLiveData, not from the arguments, so without a logged-in
        // user the request sends whatever getUserId returns.
        String userId = UserLiveData.getInstance().getUserId();
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("cardId", cardId);
        param.put("archivesId", archivesId);
        param.put("userDoctorId", userDoctorId);
        param.put("userPatientId", userId);
        // aiOrderNo is included only when non-empty.
        if (!TextUtils.isEmpty(aiOrderNo)) {
            param.put("aiOrderNo", aiOrderNo);
        }
        // OrderType.BLESS_CARD is 2, so orderType is sent as the string "2", and every value in
        // the posted JSON is a string.
        param.put("orderType", String.valueOf(OrderType.BLESS_CARD));
        OkHttpClientManager.getInstance().postAsyn(HttpIp.url_SaveOrder, callback, "", JSON.toJSONString(param), null);
    }

    /**
     * 查询用户的优惠券-列表
     *
     * @param couponStatus 优惠券状态
     */
    public static void getCouponList(int couponStatus, OkHttpClientManager.ResultCallbackListener callback) {
        String userId = UserLiveData.getInstance().getUserId();
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("userId", userId);
        // The status int is sent as its decimal string, for example CouponState.NOT_USED becomes
        // "0".
        param.put("couponStatus", String.valueOf(couponStatus));

        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/coupon/getUserCouponAll", callback, param);
    }

    /**
     * 查询用户的优惠券-可用卷
     *
     * @param orderType 订单类型
     */
    public static void getCouponUse(String doctorUserId, int orderType, OkHttpClientManager.ResultCallbackListener callback) {
        String userId = UserLiveData.getInstance().getUserId();
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("userId", userId);
        param.put("doctorUserId", doctorUserId);
        // The order type goes out as its decimal string, for example OrderType.VOICE becomes "1".
        param.put("orderType", String.valueOf(orderType));

        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/coupon/getUserCoupon", callback, param);
    }

    /**
     * 获取订单使用的优惠卷
     *
     * @param orderNumber 订单号
     */
    public static void getCouponByOrder(String orderNumber, OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("orderNumber", orderNumber);

        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/coupon/getUserCouponListByOrderNumber", callback, param);
    }

    /**
     * 领取优惠卷
     * source 优惠券领取渠道，1、微信 2、APP 3、微信公众号 4、淘宝 5、拼多多
     */
    public static void getCouponShare() {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // source is fixed to "1", and no callback is given, so the outcome of the claim is never
        // reported to the caller.
        param.put("source", "1");
        param.put("userId", UserLiveData.getInstance().getUserId());

        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/coupon/sendCouponByWxShare", null, param);
    }

    /**
     * 获取高级会员信息
     */
    public static void getVipInfo(OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("userId", UserLiveData.getInstance().getUserId());
        // couponStatus is fixed to "0" in this membership query as well.
        param.put("couponStatus", "0");

        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/member/isMember", callback, param);
    }

    /**
     * 上传图片
     */
    public static void uploadImg(File file, HashMap<String, String> param, OkHttpClientManager.ResultCallbackListener callback) {
        try {
            // Any exception from starting the upload goes to callback.onError with a null first
            // argument, so the callback must not be null here.
            OkHttpClientManager.getInstance().postAsyn(HttpIp.url_uploadsimple, callback, file, "file", param);
        } catch (Exception e) {
            callback.onError(null, e);
        }

    }

    /**
     * 上传多张图片，用于诊断图片上传
     */
    public static void uploadMultiImage(File files[], String fileKeys[], HashMap<String, String> param, OkHttpClientManager.ResultCallbackListener callback) {
        try {
            // Both arrays are passed through unchanged. Only IOException is caught and reported,
            // so unchecked exceptions propagate to the caller.
            OkHttpClientManager.getInstance().postAsyn(HttpIp.url_uploadmult, callback, files, fileKeys, param);
        } catch (IOException e) {
            callback.onError(null, e);
        }

    }

    /**
     * 活动订单判断
     */
    public static void getOrderAction(String orderNo, OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("orderNumber", orderNo);

        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/v2/fukaActivity/getActivityByOrderNumber", callback, param);
    }

    /**
     * 请求用户信息
     */
    public static void getUserInfo(String userId, OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("userId", userId);

        // Unlike several other user calls, the user id here is an argument rather than read from
        // UserLiveData.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.url_gerUserInfo, callback, param);
    }

    /**
     * 获取药品订单详情
     */
    public static void getOrderDetailByDrug(String orderNo, OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // The key is drugOrderNo, not orderNumber as in the other order calls.
        param.put("drugOrderNo", orderNo);

        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/drugOrder/getOrderDetail", callback, param);
    }

    /**
     * 获取药品订单支付参数
     *
     * @param payType {@link bf.medical.vclient.common.PayType}
     */
    public static void getOrderPayByDrug(String orderNumber, int payType, OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("drugOrderNo", orderNumber);
        // payType is sent as its decimal string, so PayType.WECHAT gives "0" and PayType.ZHIFUBAO
        // gives "1".
        param.put("payType", String.valueOf(payType));

        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/drugOrder/pay", callback, param);
    }

    /**
     * 请求订单支付参数
     *
     * @param orderNumber 订单号
     * @param payType     {@link bf.medical.vclient.common.PayType}
     */
    public static void doOrderPay(String orderNumber, int payType, OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // payType is encoded the same way as in getOrderPayByDrug, but the request is keyed by
        // orderNumber and sent to the general ORDER_PAY endpoint.
        param.put("orderNumber", orderNumber);
        param.put("payType", String.valueOf(payType));

        OkHttpClientManager.getInstance().getAsyn(HttpIp.ORDER_PAY, callback, param);
    }

    /**
     * 注销账号
     */
    public static void userLogoutAccount(OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // The account to cancel is the one in UserLiveData, since no user id is taken from the
        // caller.
        param.put("userId", UserLiveData.getInstance().getUserId());

        OkHttpClientManager.getInstance().getAsyn(HttpIp.LOGOUT_ACCOUNT, callback, param);
    }

    /**
     * 获取订单状态
     */
    public static void getOrderStatus(String orderNumber, OkHttpClientManager.ResultCallbackListener callback) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("orderNumber", orderNumber);

        // Queries status on the same huifu path family used by the payment request in
        // payOrderAliPayV2.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/huifu/pay/qryOrderStatus", callback, param);
    }
}
