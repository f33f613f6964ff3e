/*
 * Singleton for doctor-related requests, using two transports. Retrofit ApiService calls return
 * LiveData for doctor lists and details. OkHttpClientManager async GETs handle care messages and
 * team lists, building a parameter map and a URL from HttpIp constants. Those OkHttp methods
 * return nothing, so their results reach the caller only through the ResultCallbackListener it
 * passes in.
 */
package bf.medical.vclient.data.net.repository;

import androidx.lifecycle.LiveData;

import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.net.RetrofitClient;
import bf.medical.vclient.data.net.service.ApiService;

import com.zenlevio.toolslib.network.HttpIp;
import com.zenlevio.toolslib.network.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorRepository {

    private ApiService apiService;


    private DoctorRepository() {
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    private static class DoctorRepositoryHolder {
        private static final DoctorRepository INSTANCE = new DoctorRepository();
    }

    public static DoctorRepository getInstance() {
        return DoctorRepositoryHolder.INSTANCE;
    }

    public LiveData<BaseRes<List<DoctorModel>>> getDoctorList() {
        return apiService.doctorList(1, 100);
    }

    public LiveData<BaseRes<List<DoctorModel>>> getDoctorVisitorList() {
        return apiService.doctorVisitorList(1, 20, null);
    }

    public LiveData<BaseRes<DoctorModel>> getDoctor(String id) {
        return apiService.doctor(id);
    }

    public LiveData<BaseRes<DoctorModel>> getDoctorTeam(String id) {
        // Issues exactly the same doctor(id) request as getDoctor.
        return apiService.doctor(id);
    }

    public void getDoctorCareDetail(String msgId, OkHttpClientManager.ResultCallbackListener resultCallbackListener) {
        Map<String, String> map = new HashMap();
        map.put("msgId", msgId);
        // The path is appended to HttpIp.BaseUrl, and msgId is the only parameter sent.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/v2/userPatientChatCare/message", resultCallbackListener, map);
    }

    /**
     * 分页查询关怀消息列表
     */
    public void getDoctorCareList(int currentPage, OkHttpClientManager.ResultCallbackListener resultCallbackListener) {
        Map<String, String> map = new HashMap();
        map.put("currentPage", String.valueOf(currentPage));
        // Page size is fixed at 100, so only currentPage varies between calls. For example,
        // currentPage 2 sends "2" and "100".
        map.put("pageSize", "100");
        OkHttpClientManager.getInstance().getAsyn(HttpIp.BaseUrl + "/v2/userPatientChatCare/list", resultCallbackListener, map);
    }

    /**
     * 查询团队列表
     *
     * @param userId          用户Id
     * @param currentPage     当前页
     * @param pageSize        每页条数
     */
    public void getTeamList(String userId, String currentPage, String pageSize, OkHttpClientManager.ResultCallbackListener onResultFromNet) {
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        // Unlike the other OkHttp calls here, the full URL comes from HttpIp.TEAM_LIST_GET, and
        // all three paging values pass through as the caller's strings, unchanged.
        OkHttpClientManager.getInstance().getAsyn(HttpIp.TEAM_LIST_GET, onResultFromNet, map);
    }
}
