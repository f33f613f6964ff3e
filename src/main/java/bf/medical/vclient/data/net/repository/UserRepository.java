/*
 * Singleton for account requests, all made through a Retrofit ApiService and returned as LiveData
 * wrapping BaseRes. The verification-code and login methods build a Map of fields, then turn it
 * into a JSON request body with RetrofitUtil.createJsonRequest before calling the service. The
 * remaining methods pass the user id straight through. The three login variants share the device
 * fields: token, fixed type "0", app version, brand, the iMEI argument under deviceVersion, and
 * uuid.
 */
package bf.medical.vclient.data.net.repository;

import androidx.lifecycle.LiveData;

import bf.medical.vclient.bean.AssessModel;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.net.RetrofitClient;
import bf.medical.vclient.data.net.service.ApiService;

import java.util.HashMap;
import java.util.Map;

public class UserRepository {

    private ApiService apiService;


    private UserRepository() {
        apiService =  RetrofitClient.getInstance().createService(ApiService.class);
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    private static class UserRepositoryHolder {
        private static final UserRepository INSTANCE = new UserRepository();
    }

    public static UserRepository getInstance() {
        return UserRepositoryHolder.INSTANCE;
    }

    public LiveData<BaseRes<Boolean>> sendCode(String phoneNumber, int type) {
        // Values keep their Java types in the Object map, so type goes in as an Integer, while
        // phoneNumber stays a String.
        Map<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("type", type);
        return apiService.sendCode(RetrofitUtil.createJsonRequest(map));
    }

    public LiveData<BaseRes<UserInfoModel>> login(String phoneNumber, String code, String deviceToken, String appVersion, String brand, String iMEI, String uuid) {
        Map<String, Object> map = new HashMap<>();
        // Phone login sends the number under "account". loginBindWechat sends it under
        // "phoneNumber" instead.
        map.put("account",phoneNumber);
        map.put("verificationCode",code);
        map.put("deviceToken", deviceToken);
        // deviceType is the fixed string "0" in all three login builders, not a number.
        map.put("deviceType", "0");
        map.put("appVersion", appVersion);
        map.put("deviceBrand", brand);
        map.put("deviceVersion", iMEI);
        map.put("uuid", uuid);
        return apiService.login(RetrofitUtil.createJsonRequest(map));
    }

    public LiveData<BaseRes<UserInfoModel>> loginBindWechat(String unionId, String phoneNumber, String code, String deviceToken, String appVersion, String brand, String iMEI, String uuid) {
        Map<String, Object> map = new HashMap<>();
        // Same fields as phone login, plus the WeChat unionId, with the phone under "phoneNumber".
        map.put("unionId", unionId);
        map.put("phoneNumber",phoneNumber);
        map.put("verificationCode",code);
        map.put("deviceToken", deviceToken);
        map.put("deviceType", "0");
        map.put("appVersion", appVersion);
        map.put("deviceBrand", brand);
        map.put("deviceVersion", iMEI);
        map.put("uuid", uuid);
        return apiService.loginBindWechat(RetrofitUtil.createJsonRequest(map));
    }

    public LiveData<BaseRes<UserInfoModel>> loginWechat(String code, String deviceToken, String appVersion, String brand, String iMEI, String uuid) {
        Map<String, Object> map = new HashMap<>();
        // There is no phone number or verification code here; the WeChat code is the only
        // credential sent.
        map.put("code", code);
        map.put("deviceToken", deviceToken);
        map.put("deviceType", "0");
        map.put("appVersion", appVersion);
        map.put("deviceBrand", brand);
        map.put("deviceVersion", iMEI);
        map.put("uuid", uuid);
        return apiService.loginWechat(RetrofitUtil.createJsonRequest(map));
    }

    public LiveData<BaseRes<UserInfoModel>> getUserInfo(String id) {
        return apiService.userInfo(id);
    }

    public LiveData<BaseRes<AssessModel>> getAssess(String id, boolean isRead) {
        // LiveData form of the assessment lookup. OrderRepository.getAssessResult takes the same
        // id and isRead inputs, but reports its result through a callback.
        return apiService.assess(id, isRead);
    }

    public LiveData<BaseRes<Boolean>> checkArchive(String id) {
        return apiService.checkArchive(id);
    }

    /**
     * The archive count comes back as a String, not a number.
     */
    public LiveData<BaseRes<String>> getArchiveCount(String id) {
        return apiService.archiveCount(id);
    }

}
