/*
 * Builds the request for each server endpoint and hands it to the shared OkHttpClientManager
 * instance, with each result reported to the caller's ResultCallbackListener. Each method fills a
 * LinkedHashMap, or the caller's own HashMap, and then sends it in one of four ways: as a map to
 * getAsyn, as a fastjson JSON string to the five-argument postAsyn, as a map to the three-argument
 * postAsyn, or as files to the file overloads of postAsyn. Many methods add the user id that
 * SharedPreferencesUtils holds under Key_userId, with an empty string as the default, so they
 * depend on that id having been saved beforehand. Most calls are chained through
 * showDialog(context) before sending, and the held Context also serves the preference lookup.
 * UploadImgTask runs image compression on its own thread and then uploads the result.
 */
package com.zenlevio.toolslib.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlevio.toolslib.PictureScale;
import com.zenlevio.toolslib.network.OkHttpClientManager.ResultCallbackListener;
import com.zenlevio.toolslib.tools.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Http接口请求
 */
public class HttpInterface {
    /**
     * Used both for showDialog and for SharedPreferencesUtils.getInstance; it is held for this
     * object's whole lifetime.
     */
    private Context context;

    /**
     * Construction sends nothing; each public method issues exactly one request when it is called.
     */
    public HttpInterface(Context context) {
        this.context = context;
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber 区号：电话号码
     * @param type        1：注册，2：登录，3：修改密码，4:修改手机号码，5：第三方未绑定手机号（已验证）
     * @param callback    回调
     */
    public void getCode(String phoneNumber, String type, ResultCallbackListener callback) {
        // The type string is passed through unchecked, so a value outside the documented codes
        // still reaches the server; the body becomes a JSON object with phoneNumber and type.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("type", type);
        // The five-argument postAsyn takes the URL, the callback, an empty string, the JSON body
        // and null; every JSON-posting method in this class uses this same form.
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.getCode, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 检测验证码
     *
     * @param phoneNumber      区号：电话号码
     * @param type             1：注册，2：登录，3：修改密码，4:修改手机号码，5：第三方未绑定手机号（已验证）
     * @param verificationCode 验证码
     * @param callback         回调
     */
    public void checkCode(String phoneNumber, String type, String verificationCode, ResultCallbackListener callback) {
        // Only checks the code: the login and bind calls take the verification code again as their
        // own parameter, so this call does not sign the user in.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("type", type);
        params.put("verificationCode", verificationCode);
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.checkCode, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 短信登录
     *
     * @param deviceToken   设备ID 推送使用
     * @param account       手机号
     * @param code          短信验证码
     * @param appVersion    App版本号
     * @param deviceBrand   设备品牌
     * @param deviceVersion 系统版本号
     * @param uuid          设备唯一ID
     * @param callback      回调
     */
    public void doLoginSMS(String deviceToken, String account, String code, String appVersion, String deviceBrand, String deviceVersion, String uuid, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("deviceToken", deviceToken);
        // deviceType is fixed to "0" in doLoginSMS, doLoginWX and doLoginBindWX alike; callers
        // cannot change it.
        params.put("deviceType", "0");
        params.put("account", account);
        // The parameter named code is sent under the key verificationCode, whereas doLoginWX sends
        // its code under the key "code".
        params.put("verificationCode", code);
        params.put("appVersion", appVersion);
        params.put("deviceBrand", deviceBrand);
        params.put("deviceVersion", deviceVersion);
        params.put("uuid", uuid);
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_login_sms, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 微信登录
     *
     * @param deviceToken   设备ID 推送使用
     * @param code          登录code
     * @param appVersion    App版本号
     * @param deviceBrand   设备品牌
     * @param deviceVersion 系统版本号
     * @param uuid          设备唯一ID
     * @param callback      回调
     */
    public void doLoginWX(String deviceToken, String code, String appVersion, String deviceBrand, String deviceVersion, String uuid, ResultCallbackListener callback) {
        // Sends the same device fields as doLoginSMS (token, app version, brand, system version,
        // uuid) but neither account nor verificationCode; the WeChat code goes in their place.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("deviceToken", deviceToken);
        params.put("code", code);
        params.put("deviceType", "0");
        params.put("appVersion", appVersion);
        params.put("deviceBrand", deviceBrand);
        params.put("deviceVersion", deviceVersion);
        params.put("uuid", uuid);
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_login_wx, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 微信登录绑定
     *
     * @param deviceToken      设备ID 推送使用
     * @param phoneNumber      手机号
     * @param unionId          微信登录成功后获取的unionId
     * @param verificationCode 验证码
     * @param callback         回调
     */
    public void doLoginBindWX(String deviceToken, String phoneNumber, String unionId, String verificationCode, ResultCallbackListener callback) {
        // Unlike the two login calls, no appVersion, deviceBrand, deviceVersion or uuid is sent;
        // the unionId must come from an earlier WeChat login reply.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("deviceToken", deviceToken);
        params.put("deviceType", "0");
        params.put("phoneNumber", phoneNumber);
        params.put("unionId", unionId);
        params.put("verificationCode", verificationCode);
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_login_wxbind, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 修改手机号
     *
     * @param phoneNumber      手机号
     * @param verificationCode 验证码
     * @param callback         回调
     */
    public void doChagePhone(String phoneNumber, String verificationCode, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("verificationCode", verificationCode);
        // The user id is read from stored preferences, not passed in; if no id has been saved, the
        // request goes out with an empty userId.
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_changephone, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 区域列表
     *
     * @param callback 回调
     */
    public void getDirectListData(ResultCallbackListener callback) {
        // GET calls pass the map itself to getAsyn rather than a JSON string; this method and
        // getPUserInfo send only the stored user id.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_gerAreaList, callback, params);
    }

    /**
     * 获取用户有限信息
     *
     * @param callback 回调
     */
    public void getPUserInfo(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_gerUserInfo, callback, params);
    }

    /**
     * 更新用户协议是否阅读
     *
     * @param callback 回调
     */
    public void updateUser(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The stored user id is sent under the key "id", not "userId", and isReadAgreement is
        // always "1", so this call can only mark the agreement as read.
        params.put("id", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        params.put("isReadAgreement", "1");
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_updateUser, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 医生、医助列表
     *
     * @param currentPage 当前页
     * @param pageSize    每页数量
     * @param callback    回调
     */
    public void getDoctorList(String currentPage, String pageSize, ResultCallbackListener callback) {
        // Paging values are strings that are passed through unchanged; getVersion and
        // getBannerList request page "1" for their first page.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.urlDoctorList_V2, callback, params);
    }

    /**
     * 医生、医助详情
     *
     * @param doctorId 医生ID
     * @param callback 回调
     */
    public void getDoctorInfo(String doctorId, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The doctor id is sent under the key userId; getDoctorInfoByCode looks a doctor up by
        // search code under the key "code" instead.
        params.put("userId", doctorId);
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_DoctorInfo, callback, params);
    }

    /**
     * 医生、医助详情
     *
     * @param userCode 医生搜索ID
     * @param callback 回调
     */
    public void getDoctorInfoByCode(String userCode, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("code", userCode);
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_getDoctorInfoByCode, callback, params);
    }

    /**
     * 医生团队列表
     *
     * @param DoctorId    医生ID
     * @param currentPage 当前页
     * @param pageSize    每页数量
     * @param callback    回调
     */
    public void getDoctorTeamList(String DoctorId, String currentPage, String pageSize, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // auditStatus is fixed at "1", so only teams with that status are requested; the DoctorId
        // argument goes under userId.
        params.put("auditStatus", "1");
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("userId", DoctorId);
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_DoctorTeamList, callback, params);
    }

    /**
     * 团队详情
     *
     * @param teamId      团队ID
     * @param currentPage 当前页
     * @param pageSize    每页数量
     * @param callback    回调
     */
    public void getTeamListInfo(String teamId, String currentPage, String pageSize, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("teamId", teamId);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_DTeamMemList, callback, params);
    }

    /**
     * 更新用户信息
     *
     * @param data     map{key:{name/icon/sex}}
     * @param callback 回调
     */
    public void updateUserInfo(HashMap<String, String> data, ResultCallbackListener callback) {
        // Writes userId into the caller's own map before serializing it, so the caller's HashMap
        // is changed and any userId it already held is overwritten with the stored id.
        data.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_updateInfo, callback, "", JSON.toJSONString(data), null);
    }

    /**
     * 添加医生
     *
     * @param userDoctorId 医生ID
     * @param extra        申请信息
     * @param callback     回调
     */
    public void doAddDoctor(String userDoctorId, String extra, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The current user goes in as userPatientId and the chosen doctor as userDoctorId; extra
        // carries the application text unchanged.
        params.put("userPatientId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        params.put("userDoctorId", userDoctorId);
        params.put("extra", extra);
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_PatientDoctorSave, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 获取患者信息统计
     *
     * @param callback 回调
     */
    public void getPatientsCount(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        // Skips showDialog, unlike getPatientCount, and sends the stored id under "id", where
        // getPatientCount uses "userId" at a different URL.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.url_PatientsCount, callback, params);
    }

    /**
     * 是否有未读消息
     *
     * @param callback 回调
     */
    public void getUserMessageCount(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        // Also skips showDialog; only the stored user id is sent.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.url_getUserMessageCount, callback, params);
    }

    /**
     * 获取患者列表
     *
     * @param currentPage 当前页
     * @param pageSize    每页条数
     * @param callback    回调
     */
    public void getPatients(String currentPage, String pageSize, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_PatientsList, callback, params);
    }

    /**
     * 获取患者信息
     *
     * @param patientId 患者档案卡ID
     * @param callback  回调
     */
    public void getPatientDetail(String patientId, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The patientId argument is an archive card id and goes under archivesId, the same key
        // that getPatientFile uses.
        params.put("archivesId", patientId);
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_PatientDetail, callback, params);
    }

    /**
     * 保存患者信息
     *
     * @param data     map
     * @param callback 回调
     */
    public void doSavePatient(HashMap<String, String> data, ResultCallbackListener callback) {
        // Posts the caller's map as is, with no stored userId added, so the caller must supply
        // every field the server expects.
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_PatientSave, callback, "", JSON.toJSONString(data), null);
    }

    /**
     * 更新患者信息
     *
     * @param data     map
     * @param callback 回调
     */
    public void doUpdatePatient(HashMap<String, String> data, ResultCallbackListener callback) {
        // This endpoint is not a HttpIp constant: its path is joined to HttpIp.BaseUrl here.
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.BaseUrl + "/v2/userPatientArchives/update", callback, "", JSON.toJSONString(data), null);
    }

    /**
     * 删除患者信息
     *
     * @param patientId 患者IDA
     * @param callback  回调
     */
    public void doRemovePatient(String patientId, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The record is removed by POSTing its id under the key "id" in a JSON body.
        params.put("id", patientId);
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_PatientRemove, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 获取患者档案
     *
     * @param patientId   患者ID
     * @param currentPage 当前页
     * @param pageSize    每页条数
     * @param callback    回调
     */
    public void getPatientFile(String patientId, String currentPage, String pageSize, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        // patientId goes under archivesId; paging keys come first because a LinkedHashMap keeps
        // insertion order.
        params.put("archivesId", patientId);
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_getArchivesList, callback, params);
    }

    /**
     * 保存订单
     *
     * @param data     map
     * @param callback 回调
     */
    public void doMakeOrder(HashMap<String, String> data, ResultCallbackListener callback) {
        // Changes the caller's map by adding userId, and posts without showDialog, unlike
        // doOrderPay and the other order calls.
        data.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().postAsyn(HttpIp.url_SaveOrder, callback, "", JSON.toJSONString(data), null);
    }

    /**
     * 订单支付
     *
     * @param data     map
     * @param callback 回调
     */
    public void doOrderPay(HashMap<String, String> data, ResultCallbackListener callback) {
        // Posts the whole caller map, including the userId just added, to url_PayOrder;
        // doOrderPay2 builds a different, nested body instead.
        data.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_PayOrder, callback, "", JSON.toJSONString(data), null);
    }

    /**
     * 订单支付 V2
     *
     * @param data     map
     * @param callback 回调
     */
    public void doOrderPay2(HashMap<String, String> data, ResultCallbackListener callback) {
        // The body is built fresh from named keys: imei, ipAddr and a nested orderBasicVO. No
        // other entry of data is copied into it, the userId written on this line included.
        data.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imei", data.get("imei"));
        // ipAddr is a fixed literal here, whereas doOrderPay2Alipay reads it from
        // data.get("ipAddr").
        jsonObject.put("ipAddr", "203.0.113.42");
        JSONObject orderBasicVOJSON = new JSONObject();
        // A missing or empty createAt falls back to System.currentTimeMillis(). A supplied value
        // stays a string, so "123" is sent as "createAt":"123", while the fallback is sent as an
        // unquoted number.
        if (!TextUtils.isEmpty(data.get("createAt"))) {
            orderBasicVOJSON.put("createAt", data.get("createAt"));
        } else {
            orderBasicVOJSON.put("createAt", System.currentTimeMillis());
        }
        // orderType and payAmount are copied as the strings the caller stored, without checks; a
        // missing key puts null.
        orderBasicVOJSON.put("orderType", data.get("orderType"));
        orderBasicVOJSON.put("payAmount", data.get("payAmount"));
        // docRealName wins when it is non-empty. Otherwise userDoctorName is copied whatever it
        // holds, so with both empty or absent the field carries that empty or null value.
        if (!TextUtils.isEmpty(data.get("docRealName"))) {
            orderBasicVOJSON.put("userDoctorName", data.get("docRealName"));
        } else if (!TextUtils.isEmpty(data.get("userDoctorName"))) {
            orderBasicVOJSON.put("userDoctorName", data.get("userDoctorName"));
        } else {
            orderBasicVOJSON.put("userDoctorName", data.get("userDoctorName"));
        }
        // orderBasicVO is attached only after all its fields are set, and the outer object is then
        // serialized once by JSON.toJSONString.
        orderBasicVOJSON.put("orderNumber", data.get("orderNumber"));
        jsonObject.put("orderBasicVO", orderBasicVOJSON);
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_PayOrder2, callback, "", JSON.toJSONString(jsonObject), null);
    }

    /**
     * 订单支付 V2 Alipay
     *
     * @param data     map
     * @param callback 回调
     */
    public void doOrderPay2Alipay(HashMap<String, String> data, ResultCallbackListener callback) {
        // Builds the same body as doOrderPay2, except that ipAddr comes from data and the URL is
        // url_PayOrder2Alipay; a change to one builder needs the same change in the other.
        data.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imei", data.get("imei"));
        jsonObject.put("ipAddr", data.get("ipAddr"));
        JSONObject orderBasicVOJSON = new JSONObject();
        if (!TextUtils.isEmpty(data.get("createAt"))) {
            orderBasicVOJSON.put("createAt", data.get("createAt"));
        } else {
            orderBasicVOJSON.put("createAt", System.currentTimeMillis());
        }
        orderBasicVOJSON.put("orderType", data.get("orderType"));
        orderBasicVOJSON.put("payAmount", data.get("payAmount"));
        if (!TextUtils.isEmpty(data.get("docRealName"))) {
            orderBasicVOJSON.put("userDoctorName", data.get("docRealName"));
        } else if (!TextUtils.isEmpty(data.get("userDoctorName"))) {
            orderBasicVOJSON.put("userDoctorName", data.get("userDoctorName"));
        } else {
            orderBasicVOJSON.put("userDoctorName", data.get("userDoctorName"));
        }
        orderBasicVOJSON.put("orderNumber", data.get("orderNumber"));
        jsonObject.put("orderBasicVO", orderBasicVOJSON);
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_PayOrder2Alipay, callback, "", JSON.toJSONString(jsonObject), null);
    }

    /**
     * 订单开始服务
     *
     * @param data     map
     * @param callback 回调
     */
    public void doStart(HashMap<String, String> data, ResultCallbackListener callback) {
        // Adds the stored userId to the caller's map before posting, as doFinish and doClose also
        // do.
        data.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_OnService, callback, "", JSON.toJSONString(data), null);
    }

    /**
     * 订单结束服务
     *
     * @param data     map
     * @param callback 回调
     */
    public void doFinish(HashMap<String, String> data, ResultCallbackListener callback) {
        data.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_Orderfinish, callback, "", JSON.toJSONString(data), null);
    }

    /**
     * 订单评价、取消
     *
     * @param data     数据
     * @param callback 回调
     */
    public void doCancle(String data, ResultCallbackListener callback) {
        // data is a JSON string that is posted unchanged, so the caller builds the whole body,
        // including any user id, with no key added here.
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_OrderCancle, callback, "", data, null);
    }

    /**
     * 关闭订单
     *
     * @param data     map
     * @param callback 回调
     */
    public void doClose(HashMap<String, String> data, ResultCallbackListener callback) {
        data.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_OrderClose, callback, "", JSON.toJSONString(data), null);
    }

    /**
     * 删除订单
     *
     * @param orderNum 订单编号
     * @param callback 回调
     */
    public void doDelete(String orderNum, ResultCallbackListener callback) {
        // Builds its own map, so the caller passes only the order number; the stored userId is
        // added beside it.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("orderNumber", orderNum);
        data.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_OrderDelete, callback, "", JSON.toJSONString(data), null);
    }

    /**
     * 获取订单列表
     *
     * @param orderStatue 订单状态：1：待付款  2：待服务（待接单） 3：服务中（已接单） 4：待评价（已完成） 5：已完成（已评价） 6：已关闭（退款中） 7：已退款（已关闭） 8:正在计算
     * @param currentPage 当前页
     * @param pageSize    每页数量
     * @param callback    回调
     */
    public void getOrders(String orderStatue, String currentPage, String pageSize, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // "0" means all orders: the orderStatus key is left out rather than sent as "0". For
        // example, getOrders("0","1","10",cb) sends only currentPage, pageSize and userId, while
        // any other value, even one outside 1 to 8, is sent as is.
        if (!"0".equals(orderStatue)) {
            params.put("orderStatus", orderStatue);
        }
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_OrderList, callback, params);
    }

    /**
     * 获取订单详情
     *
     * @param orderNumber 订单编号
     * @param callback    回调
     */
    public void getOrderDetail(String orderNumber, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Sends the stored userId with the order number, so only orders the server links to that
        // user can be returned.
        params.put("orderNumber", orderNumber);
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_OrderDetail, callback, params);
    }

    /**
     * 随访建议
     *
     * @param orderNumber 订单编号
     * @param currentPage 当前页
     * @param pageSize    每页数量
     * @param callback    回调
     */
    public void getDrugsSuggestion(String orderNumber, String currentPage, String pageSize, ResultCallbackListener callback) {
        // No user id is sent; the order number and paging alone select the suggestions.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("orderNumber", orderNumber);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_drugsSuggestion, callback, params);
    }

    /**
     * 获取用户信息统计
     *
     * @param callback 回调
     */
    public void getPatientCount(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_PatientCount, callback, params);
    }

    /**
     * 获取群组信息
     *
     * @param orderNumber 订单
     * @param callback    回调
     */
    public String getGroupInfo(String orderNumber, ResultCallbackListener callback) {
        // Always returns an empty string; the group data reaches the caller only through callback,
        // and no dialog is chained.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("orderNumber", orderNumber);
        OkHttpClientManager.getInstance().getAsyn(HttpIp.url_getGroup, callback, params);
        return "";
    }

    /**
     * 获取聊天人员信息
     *
     * @param userId   用户UID
     * @param callback 回调
     */
    public String getChatUserInfo(String userId, ResultCallbackListener callback) {
        // Like getGroupInfo, returns "" and skips showDialog; the userId argument is sent, not the
        // stored one.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        OkHttpClientManager.getInstance().getAsyn(HttpIp.url_getChatUserInfo, callback, params);
        return "";
    }

    /**
     * 获取版本信息
     *
     * @param callback 回调
     */
    public void getVersion(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Fixed to the first page of ten entries with appType "0"; getVersionNew is the lookup
        // keyed by version number.
        params.put("appType", "0");
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_getVersion, callback, params);
    }

    /**
     * 获取版本信息
     *
     * @param versionCode versionCode
     * @param callback     回调
     */
    public void getVersionNew(String versionCode, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Sends versionCode as versionNumber, with appPort and appType both "0", and skips
        // showDialog.
        params.put("appPort", "0");
        params.put("appType", "0");
        params.put("versionNumber", versionCode);
        OkHttpClientManager.getInstance().getAsyn(HttpIp.url_getVersionNew, callback, params);
    }

    /**
     * 首页Banner
     *
     * @param callback 回调
     */
    public void getBannerList(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Fixed query: banner position "0", first page, ten items; callers choose nothing.
        params.put("bannerPosition", "0");
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_getBannerList, callback, params);
    }

    /**
     * 获取新闻分类
     *
     * @param callback 回调
     */
    public void getNewsCate(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_news_cate, callback, params);
    }

    /**
     * 获取新闻列表
     *
     * @param columnId    分类参数
     * @param ISROTATION  是否轮播 1是 0否
     * @param currentPage 当前页
     * @param pageSize    每页数量
     * @param callback    回调
     */
    public void getNewsList(String columnId, String ISROTATION, String currentPage, String pageSize, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("columnId", columnId);
        // The ISROTATION flag is sent under the key "type".
        params.put("type", ISROTATION);
        params.put("articleType", "0");//0：文章 1：视频
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_news_list, callback, params);
    }

    /**
     * 新闻列表
     *
     * @param currentPage 当前页
     * @param pageSize    每页数量
     * @param callback    回调
     */
    public void getNewsDetail(String currentPage, String pageSize, ResultCallbackListener callback) {
        // Despite the name, this pages through a list with the stored userId rather than fetching
        // one item by id.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_news_detail, callback, params);
    }

    /**
     * 获取系统消息
     *
     * @param currentPage 当前页
     * @param pageSize    每页数量
     * @param callback    回调
     */
    public void getUserMessage(String currentPage, String pageSize, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).getAsyn(HttpIp.url_getUserMessage, callback, params);
    }

    /**
     * 读取所有系统消息
     *
     * @param callback 回调
     */
    public void getUserMessageRead(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        // Despite the get prefix, this is a POST with a JSON body holding the stored userId, and
        // it skips showDialog.
        OkHttpClientManager.getInstance().postAsyn(HttpIp.url_updateUserMessageRead, callback, "", JSON.toJSONString(params), null);
    }

    /**
     * 删除系统消息
     *
     * @param msgId    消息ID
     * @param callback 回调
     */
    public void deleteSysMsg(String msgId, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("messageId", msgId);
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        // Uses the three-argument postAsyn, which takes the map itself rather than a JSON string,
        // as deleteAllSysMsg and saveFile also do.
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_deleteSysMsgOne, callback, params);
    }

    /**
     * 删除全部系统消息
     *
     * @param callback 回调
     */
    public void deleteAllSysMsg(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_deleteSysMsgAll, callback, params);
    }

    /**
     * 上传头像(先压缩)
     *
     * @param file     file文件
     * @param fileName fileName文件名称
     * @param data     自定义数据
     * @param callback 回调
     */
    public void uploadImg(File file, String fileName, HashMap<String, String> data, ResultCallbackListener callback) {
        // Returns at once: compression and the upload call run on a new UploadImgTask thread, and
        // no showDialog is chained on that path.
        new UploadImgTask(file, fileName, data, callback).start();
    }

    /**
     * 上传头像
     *
     * @param file     file文件
     * @param fileName fileName文件名称
     * @param data     自定义数据
     * @param callback 回调
     */
    public void uploadImgNoScale(File file, String fileName, HashMap<String, String> data, ResultCallbackListener callback) {
        // postAsyn with a File can throw IOException; it is turned into callback.onError(null, e)
        // on the calling thread, so callers get every failure through the callback.
        try {
            OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_uploadsimple, callback, file, fileName, data);
        } catch (IOException e) {
            callback.onError(null, e);
        }
    }

    /**
     * 上传头像
     *
     * @param file     file文件
     * @param fileName fileName文件名称
     * @param data     自定义数据
     * @param callback 回调
     */
    public void uploadImgNoScaleWithoutDialog(File file, String fileName, HashMap<String, String> data, ResultCallbackListener callback) {
        // Same as uploadImgNoScale without showDialog; errors take the same onError(null, e) path.
        try {
            OkHttpClientManager.getInstance().postAsyn(HttpIp.url_uploadsimple, callback, file, fileName, data);
        } catch (IOException e) {
            callback.onError(null, e);
        }
    }

    /**
     * 上传多张图片
     *
     * @param file     file文件
     * @param fileName fileName文件名称
     * @param data     自定义数据
     * @param callback 回调
     */
    public void uploadImgsNoScale(File[] file, String[] fileName, HashMap<String, String> data, ResultCallbackListener callback) {
        // The file and name arrays are passed unchanged to url_uploadmult; their lengths are not
        // checked against each other here.
        try {
            OkHttpClientManager.getInstance().postAsyn(HttpIp.url_uploadmult, callback, file, fileName, data);
        } catch (IOException e) {
            callback.onError(null, e);
        }
    }

    /**
     * 获取病历档案
     *
     * @param callback 回调
     */
    public void checkArchives(ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The stored user id is sent under patientId; no dialog is chained.
        params.put("patientId", SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, ""));
        OkHttpClientManager.getInstance().getAsyn(HttpIp.url_checkArchives, callback, params);
    }

    /**
     * 上传文件
     *
     * @param file     需要上传的文件
     * @param fileKey  参数
     * @param data     参数
     * @param callback 回调
     */
    public void uploadFile(File file, String fileKey, HashMap<String, String> data, ResultCallbackListener callback) {
        try {
            // Same IOException handling as the image uploads, but to url_uploadFile; the overload
            // below sends arrays to the same URL.
            OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_uploadFile, callback, file, fileKey, data);
        } catch (IOException e) {
            callback.onError(null, e);
        }
    }

    /**
     * 上传文件
     *
     * @param file     需要上传的文件
     * @param fileKy   参数
     * @param data     参数
     * @param callback 回调
     */
    public void uploadFile(File[] file, String[] fileKy, HashMap<String, String> data, ResultCallbackListener callback) {
        try {
            OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_uploadFile, callback, file, fileKy, data);
        } catch (IOException e) {
            callback.onError(null, e);
        }
    }

    /**
     * 保存上传文件
     *
     * @param DrugsId  处方ID
     * @param fileName 文件名称
     * @param linkUrl  文件URL
     * @param fileType 文件类型（未使用，固定为pdf）
     * @param callback 回调
     */
    public void saveFile(String DrugsId, String fileName, String linkUrl, String fileType, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The user id is read once into a local; DrugsId goes under archivesId and the user id
        // under patientId.
        String userId = SharedPreferencesUtils.getInstance(context).getString(App_Constants.Key_userId, "");
        params.put("archivesId", DrugsId);
        params.put("patientId", userId);
        params.put("fileType", "pdf");
        params.put("fileName", fileName);
        params.put("linkUrl", linkUrl);
        // Sent through the three-argument postAsyn as a map, not as a JSON string.
        OkHttpClientManager.getInstance().showDialog(context).postAsyn(HttpIp.url_saveFiles, callback, params);
    }

    /**
     * 删除上传文件
     *
     * @param DrugsId  处方ID
     * @param fileId   文件ID
     * @param callback 回调
     */
    public void deleteFile(String DrugsId, String fileId, ResultCallbackListener callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The delete is sent as a GET carrying archivesId and fileId, without showDialog.
        params.put("archivesId", DrugsId);
        params.put("fileId", fileId);
        OkHttpClientManager.getInstance().getAsyn(HttpIp.url_deleteFile, callback, params);
    }

    /**
     * 图片上传线程，先压缩图片，压缩失败时上传原图
     */
    public class UploadImgTask extends Thread {
        /**
         * Source image; run() compresses it by its absolute path and falls back to it if
         * compression yields nothing.
         */
        File file;
        /**
         * Form field name for the upload; uploadImg passes its fileName argument in here.
         */
        String fileKey;
        /**
         * Extra fields sent with the upload; the reference is stored, so later changes by the
         * caller before run() are seen.
         */
        HashMap<String, String> params;
        /**
         * Gets the upload result, or onError when postAsyn throws IOException, on this worker
         * thread.
         */
        ResultCallbackListener callback;

        /**
         * Only stores its arguments; nothing happens until start() runs run() on a new thread.
         */
        public UploadImgTask(File file, String fileKey, HashMap<String, String> params, ResultCallbackListener callback) {
            this.file = file;
            this.fileKey = fileKey;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // If PictureScale.getImage returns null or a path that is not on disk, the
                // original file is uploaded instead, so a failed compression still uploads; only
                // IOException is caught below.
                File newFile = PictureScale.getImage(file.getAbsolutePath());
                if (newFile == null || !newFile.exists()) {
                    newFile = file;
                }
                // Logs the source path as the tag and the chosen upload path as the message, at
                // error level.
                Log.e("key:" + file.getAbsolutePath(), "value:" + newFile.getAbsolutePath());
                // postAsyn is called from this worker thread, not from the thread that called
                // uploadImg, and without showDialog.
                OkHttpClientManager.getInstance().postAsyn(HttpIp.url_uploadsimple, callback, newFile, fileKey, params);
            } catch (IOException e) {
                // onError runs on this worker thread, so a callback that touches views must post
                // back to the main thread itself.
                callback.onError(null, e);
                e.printStackTrace();
            }
        }
    }
}
