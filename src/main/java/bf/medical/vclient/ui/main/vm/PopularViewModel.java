/*
 * Backs the popular tab's column group list: asyncPopularList asks AppRepository for the current
 * user's groups and makes that request the source of one shared field, which the screen observes
 * through getPopularObserve.
 */
package bf.medical.vclient.ui.main.vm;

import android.app.Application;

import androidx.lifecycle.LiveData;

import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.PopularGroupModel;
import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.BasicViewModel;
import bf.medical.vclient.data.net.repository.AppRepository;
import bf.medical.vclient.util.live.SingleSourceLiveData;

import java.util.List;

/**
 * The column groups of the popular (health science) tab.
 */
public class PopularViewModel extends BasicViewModel {

    /**
     * Kept private as the mutable holder; only the read-only LiveData view leaves the class.
     */
    private SingleSourceLiveData<BaseRes<List<PopularGroupModel>>> popularObserve = new SingleSourceLiveData<>();

    public PopularViewModel(Application application) {
        super(application);
    }

    public LiveData<BaseRes<List<PopularGroupModel>>> getPopularObserve() {
        return popularObserve;
    }

    public void asyncPopularList() {
        // The user id is read from UserLiveData at call time, so each call asks for whichever user
        // is current then.
        popularObserve.setSource(AppRepository.getInstance().getPopularList(UserLiveData.getInstance().getUserId()));
    }
}
