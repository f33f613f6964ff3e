/*
 * Order, coupon, refund and assessment requests. The singleton instance offers Retrofit LiveData
 * calls and one OkHttp coupon call. The static helpers call OkHttpClientManager directly, so they
 * need no instance. getCouponUse reads the user id from UserLiveData at call time, so the request
 * carries whatever id is stored there at that moment. Results of the OkHttp calls arrive only
 * through the listener passed in.
 */
package bf.medical.vclient.data.net.repository;

import androidx.lifecycle.LiveData;

import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.CouponModel;
import bf.medical.vclient.bean.OrderCountModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.net.RetrofitClient;
import bf.medical.vclient.data.net.service.ApiService;

import com.alibaba.fastjson.JSON;
import com.zenlevio.toolslib.network.HttpIp;
import com.zenlevio.toolslib.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderRepository {

    private ApiService apiService;


    private OrderRepository() {
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance call.
     */
    private static class OrderRepositoryHolder {
        private static final OrderRepository INSTANCE = new OrderRepository();
    }

    public static OrderRepository getInstance() {
        return OrderRepositoryHolder.INSTANCE;
    }

    public LiveData<BaseRes<OrderCountModel>> getOrderCount(String id) {
        return apiService.orderCount(id);
    }

    public LiveData<BaseRes<List<CouponModel>>> getCouponList(String id, int orderType) {
        return apiService.couponList(id, orderType);
    }

    public void getCouponUse(String doctorUserId, int orderType, OkHttpClientManager.ResultCallbackListener listener) {
        // The user id is read here, not passed by the caller. A null id is put into the map as is.
        String userId = UserLiveData.getInstance().getUserId();
        // LinkedHashMap iterates in insertion order, so the parameters are handed over as userId,
        // doctorUserId, orderType.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("doctorUserId", doctorUserId);
        params.put("orderType", String.valueOf(orderType));
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/coupon/getUserCoupon", listener, params);
    }

    public static void submitOrderRefund(String orderNumber, String id, int refundReasonId, String remark, OkHttpClientManager.ResultCallbackListener resultCallbackListener) {
        // fastjson serializes the map in insertion order. For example, refundReasonId 3 becomes
        // the string "3" in the JSON body. Under fastjson's default settings, a null remark is
        // left out of the JSON.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userId", orderNumber);
        map.put("orderNumber", id);
        map.put("refundReasonId", String.valueOf(refundReasonId));
        map.put("remark", remark);
        OkHttpClientManager.getInstance().postAsyn(HttpIp.postOrderRefund, resultCallbackListener, "", JSON.toJSONString(map), null);
    }

    public static void getRefundReasonList(OkHttpClientManager.ResultCallbackListener resultCallbackListener) {
        Map<String, String> map = new LinkedHashMap<>();
        // The map stays empty, so the request carries no parameters.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.getRefundReasonList, resultCallbackListener, map);
    }

    public static void getAssessResult(String id, boolean isRead, OkHttpClientManager.ResultCallbackListener resultCallbackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // String.valueOf sends isRead as the text "true" or "false".
        map.put("isRead", String.valueOf(isRead));
        OkHttpClientManager.getInstance().getAsyn(HttpIp.getAssess, resultCallbackListener, map);
    }

    /**
     * 将评测结果标记为已读
     */
    public static void setAssessResultRead(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("isRead", "true");
        // Same endpoint as getAssessResult, with isRead fixed to "true". No listener is passed, so
        // nothing here receives the reply.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.getAssess, null, map);
    }

    public void getOrderList() {
    }

    public void getCardList() {
    }
}
