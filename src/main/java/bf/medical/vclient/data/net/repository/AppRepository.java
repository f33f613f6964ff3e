/*
 * Lazily created singleton giving access to app-level endpoints through a Retrofit ApiService
 * built once in the constructor. Most methods hand back the service's LiveData unchanged, filling
 * in fixed arguments the UI does not supply. getSystemDict instead reduces the dictionary response
 * to a single Boolean flag.
 */
package bf.medical.vclient.data.net.repository;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import bf.medical.vclient.bean.ActivityConfig;
import bf.medical.vclient.bean.BannerModel;
import bf.medical.vclient.bean.CustomerService;
import bf.medical.vclient.bean.PopularGroupModel;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.net.RetrofitClient;
import bf.medical.vclient.data.net.service.ApiService;

import com.zenlevio.toolslib.tools.Tools;

import java.util.List;
import java.util.Map;

public class AppRepository {
    private ApiService apiService;

    private AppRepository() {
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
    }

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call,
     * which creates the only AppRepository.
     */
    private static class AppRepositoryHolder {
        private static final AppRepository INSTANCE = new AppRepository();
    }

    public static AppRepository getInstance() {
        return AppRepositoryHolder.INSTANCE;
    }

    public LiveData<BaseRes<BasePagin<List<BannerModel>>>> getBanner() {
        return apiService.banner(0, 1, 10);
    }

    public LiveData<BaseRes<CustomerService>> getCustomerServiceRoom() {
        // The client identifier is fixed, so every caller requests the same room.
        return apiService.customServiceRoom("androidPatient");
    }

    public LiveData<BaseRes<List<PopularGroupModel>>> getPopularList(String id) {
        return apiService.popularList(id);
    }

    public LiveData<BaseRes<ActivityConfig>> getActivityConfig() {
        return apiService.activityConfig();
    }

    public LiveData<Boolean> getSystemDict() {
        // Transformations.map reapplies the function each time the source LiveData emits, so the
        // Boolean follows every new dictionary response.
        return Transformations.map(apiService.getSystemDict(), new Function<BaseRes<Map<String, String>>, Boolean>() {
            @Override
            public Boolean apply(BaseRes<Map<String, String>> input) {
                // Any missing piece gives false: a null response, a failed response, null data or
                // an absent key. An empty value also gives false, via the check below.
                if (input != null && input.isSuccess() && input.data != null && input.data.containsKey("huawei")) {
                    String huawei = input.data.get("huawei");
                    if (TextUtils.isEmpty(huawei)) {
                        return false;
                    }
                    // Only the sign of Tools.compareVersion matters here: a result of zero or
                    // less, with "2.2.1" as the first argument and the server value as the second,
                    // yields true.
                    return Tools.compareVersion("2.2.1", huawei) <= 0;
                }
                return false;
            }
        });
    }
}
